package com.vivo.ai.gpt.kit.websocket

/**
 * The kit's server addresses. The chat server's websocket base URL is a setting: the system
 * property "gptkit.ws_url"; unset, it is this machine.
 */
object HttpApi {
    const val WS_URL_SETTING = "gptkit.ws_url"

    @JvmStatic
    fun wsUrl(): String = System.getProperty(WS_URL_SETTING, "ws://localhost")!!.trimEnd('/')
}
