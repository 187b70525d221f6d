/*
 * Contract for a text WebSocket client: connect, send, disconnect, cancel, reset, an availability
 * check and callback registration whose callbacks default to null.
 */
package com.vivo.ai.gpt.kit.websocket

import okhttp3.Response

interface WebSocketHandler {

    fun connect(message: String = "")

    fun disconnect()

    fun sendMessage(message: String)

    fun cancel()

    fun resetConnect()

    fun isAvailable(): Boolean

    fun setWebSocketListener(
        onConnected: ((Response) -> Unit)? = null,
        onMessageReceived: ((String) -> Unit)? = null,
        onDisconnected: ((Pair<Int, String?>) -> Unit)? = null
    )

}
