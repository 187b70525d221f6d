package localllm

import agent.AISdkEngine
import agent.AgentEngine
import app.util.VivoGptLog
import com.vivo.ai.gptagent.taskmanager.client.ITaskClient
import com.vivo.ai.gptagent.taskmanager.util.Utils
import agent.GptAgentHost
import callback.KitCallback

/**
 * Handles the engine management for the LocalLM kit.
 */
class LocalLmImpl: LocalLmKit {
    /**
     * The flag of usage of AIS.
     */
    private var useAis = false
    /**
     * The flag of usage of agent.
     */
    private var useAgent = false
    /**
     * The logs tag.
     */
    private val tag = "LocalLMImpl"

    /**
     * The engine registry.
     */
    private var engines = EngineRegistry()

    /**
     * The name of the LocalLM kit.
     */
    private val kitName = "locallm"

    /**
     * The failed code.
     */
    private val failCode = -1000

    /**
     * Loads the engines selected by "localLMType" with the params.
     *
     * @param kitParams    An HashMap param(maybe used to init) for kit.
     * @param callback     Notified when the init fails.
     */
    override fun load(kitParams: HashMap<String, Any>, callback: KitCallback?) {
        // A missing "localLMType" means "agent". An unknown value matches no branch and leaves
        // both flags as they were.
        val type = kitParams["localLMType"] as String? ?: "agent"
        when (type) {
            "ais" -> {useAis = true;useAgent = false}
            "agent" -> {useAis = false;useAgent = true}
            "ais|agent" -> {useAis = true;useAgent = true}
        }

        // The AIS engine is registered before the agent version check, so it stays registered even
        // when that check fails below.
        if (useAis) {
            engines.addEngine(AISdkEngine().initAISdk(kitParams, callback))
        }
        if (useAgent) {
            // A protocol meta version below 5 reports failCode and returns without an agent
            // engine, so isInit stays false.
            if (Utils.getAgentProtocolMetaVersion(GptAgentHost.getContext()) < 5) {
                val curAgentVersion = Utils.getAgentProtocolMetaVersion(GptAgentHost.getContext())
                val minAgentVersion =  Utils.getMinGptAgentProtocolVersion(GptAgentHost.getContext())
                VivoGptLog.error(
                    tag,
                    "LocalLM initf Fail! GptAgent is low,curAgentVersion = $curAgentVersion , minAgentVersion = $minAgentVersion"
                )
                callback?.onError(failCode, "Init Failed! LocalLM GptAgent need update")
                return
            }
            // Each load appends, so calling it again registers further engine instances.
            engines.addEngine(AgentEngine().initialize(kitParams, callback))
        }
    }

    /**
     * Inits vivo LocalLLM with the params.
     *
     * @param kitParams    An HashMap param(maybe used to init) for kit.
     * @param callback     Notified when the init fails.
     */
    override fun init(kitParams: HashMap<String, Any>, taskClient: ITaskClient, callback: KitCallback?) {
        // taskClient is not used.
        load(kitParams, callback)
    }

    /**
     * Is localllm kit init success ?
     * only the agent engine is checked.
     *
     * @return  true-init success.
     */
    override fun isInit(): Boolean {
        // False whenever no agent engine is registered, even if the AIS engine loaded.
        return engines.isReady
    }

    /**
     * config params from TalbeTorClient to AgentEngine.
     *
     * @param map    the config maps.
     */
    override fun resetConfig(map: HashMap<String, Any>) {
        engines.applyConfig(map)
    }
}
