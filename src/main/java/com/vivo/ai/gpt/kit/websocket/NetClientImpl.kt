package com.vivo.ai.gpt.kit.websocket

/** The kit's network client, which is told whether the chat socket is up. */
object NetClientImpl {
    @Volatile
    private var wsConnected = false

    @JvmStatic
    fun setWsConnect(connected: Boolean) {
        wsConnected = connected
    }
}
