package agent

import callback.KitCallback

/**
 * Stands in for the kit SDK's engine on the phone's on-device AI service. initAISdk keeps the params
 * and answers the engine; it reports only failures, and has none here.
 */
class AISdkEngine : Engine {
    val params = HashMap<String, Any>()

    fun initAISdk(params: HashMap<String, Any>, callback: KitCallback?): Engine {
        this.params.putAll(params)
        return this
    }
}
