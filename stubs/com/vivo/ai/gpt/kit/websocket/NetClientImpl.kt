package com.vivo.ai.gpt.kit.websocket

/** Stands in for the cloud-config SDK's network client, which is told whether the chat socket is up. */
object NetClientImpl {
    @Volatile
    var wsConnected = false
        private set

    @JvmStatic
    fun setWsConnect(connected: Boolean) {
        wsConnected = connected
    }
}
