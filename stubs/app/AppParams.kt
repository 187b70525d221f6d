package app

/**
 * Stands in for the cloud-config SDK's parameter store: the kit's settings (appId, openId, appKey,
 * businessName, protocolVersion, vivoToken, ...) as the app gave them when it set up the kit.
 */
class AppParams private constructor() {
    private val params = HashMap<String, Any?>()

    fun params(): HashMap<String, Any?> = params

    companion object {
        @JvmStatic
        val instance = AppParams()
    }
}
