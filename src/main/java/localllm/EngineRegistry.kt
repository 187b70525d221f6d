package localllm

import agent.AgentEngine
import agent.Engine

/**
 * The LocalLLM engine registry.
 *
 * It manages AgentEngine and other engines.
 */
class EngineRegistry {
    /**
     * The engines can be managed.
     */
    private val engines = mutableListOf<Engine>()

    /**
     * Currently unused.
     */
    private val backlog = mutableListOf<Any>()

    /**
     * Find the engine which is instance of AgentEngine.
     */
    private fun findAgentEngine(): AgentEngine? {
        // Returns the first AgentEngine in insertion order. Later ones are never consulted.
        engines.iterator().forEach {
            if (it is AgentEngine) {
                return it
            }
        }
        return null
    }

    /**
     * Add engine to the engine list.
     *
     * @param engine the specific engine.
     */
    fun addEngine(engine: Engine) {
        // There is no duplicate check, so the same engine type may be added more than once.
        engines.add(engine)
    }

    /**
     *  is the agent engine ready ?
     */
    val isReady: Boolean
        get() = findAgentEngine()?.isReady() ?: false

    /**
     * Passes the config params to the agent engine as extended head params.
     */
    fun applyConfig(map: HashMap<String, Any>) {
        // Without an agent engine the map is dropped silently.
        findAgentEngine()?.addExtendHeadParams(map)
    }

    companion object
}
