package agent

import callback.KitCallback

/**
 * Stands in for the kit SDK's agent engine, which runs LocalLM requests through the GptAgent app.
 * initialize keeps the params as head params, becomes ready and reports success.
 */
class AgentEngine : Engine {
    @Volatile
    private var ready = false
    val headParams = HashMap<String, Any>()

    fun initialize(params: HashMap<String, Any>, callback: KitCallback?): Engine {
        headParams.putAll(params)
        ready = true
        callback?.onSuccess()
        return this
    }

    fun isReady(): Boolean = ready

    fun addExtendHeadParams(params: HashMap<String, Any>) {
        headParams.putAll(params)
    }
}
