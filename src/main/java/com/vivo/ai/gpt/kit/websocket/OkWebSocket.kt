/*
 * Manages one OkHttp WebSocket connection through an integer state, queueing outgoing text while
 * the socket is not open and sending it once it opens. connect takes a signed URL and headers from
 * WebSocketConfig, sets CONNECTING and opens the socket. The listener moves the state to CONNECTED
 * or UNCONNECT and forwards events to the handlers stored by setWebSocketListener. sendMessage
 * either sends at once or queues and calls connect, and onOpen drains the queue through
 * retryMessage. Every write to connectState reports the new availability to NetClientImpl.
 */
package com.vivo.ai.gpt.kit.websocket

import android.util.Log
import app.AppParams
import agent.GptAgentHost
import com.vivo.ai.gpt.kit.ipc.KitTrackBus
import java.util.ArrayDeque
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

class OkWebSocket private constructor() : WebSocketHandler {

    /**
     * The current socket, replaced on each successful connect call; onFailure compares against it
     * by identity.
     */
    private var webSocket: WebSocket? = null
    /**
     * FIFO of messages sent while not CONNECTED; its own monitor guards both queueing and
     * draining.
     */
    private val messagesQueue = ArrayDeque<String>()

    /**
     * Handler slots filled by setWebSocketListener; each is invoked only when non-null.
     */
    private var onConnectedHandler: ((Response) -> Unit)? = null
    private var onMessageReceivedHandler: ((String) -> Unit)? = null
    private var onDisconnectedHandler: ((Pair<Int, String?>) -> Unit)? = null
    /**
     * One client is shared by every connection of this instance: it pings every 55 seconds,
     * resolves hosts through OkHttpDns and retries failed connections.
     */
    private val clientRequest =
        OkHttpClient.Builder()
            .pingInterval(55, TimeUnit.SECONDS)
            .dns(OkHttpDns.getInstance(GptAgentHost.getContext()))
            .retryOnConnectionFailure(true)
            .build()

    /**
     * Holds one ConnectState value; the setter pushes isAvailable() on every assignment, so
     * setting CONNECTING reports false and CONNECTED reports true.
     */
    var connectState: Int = 0
        set(value) {
            field = value
            NetClientImpl.setWsConnect(isAvailable())
        }
    private val isConnecting: Boolean
        get() = connectState == ConnectState.CONNECTING

    /**
     * Integer state constants: 0 unconnected, 1 handshake in progress, 2 open, 3 cancelled by the
     * caller.
     */
    annotation class ConnectState {
        companion object {
            @ConnectState
            var UNCONNECT: Int = 0
            var CONNECTING: Int = 1
            var CONNECTED: Int = 2
            var CANCEL: Int = 3
        }
    }

    /**
     * A new socket is opened only when the state is neither CONNECTED nor CONNECTING, so calls
     * during a handshake do nothing; the message argument plays no part in the request.
     */
    override fun connect(message: String) {
        if (!isAvailable() && !isConnecting) {
            // The same timestamp feeds the URL query and the signed headers, so both carry one
            // system_time.
            val systemTime: String = System.currentTimeMillis().toString()
            val url = WebSocketConfig.createWebSocketUrl(systemTime)
            logd("URL", url)
            val headers = WebSocketConfig.heads(systemTime)
            KitTrackBus.sendWsMessage(url)
            val requestBuilder =
                Request.Builder()
                    .url(url)
                    .headers(headers)
            // A missing token yields an empty header value rather than no header.
            val vivoToken = AppParams.instance.params()["vivoToken"] as String?
            val request = requestBuilder.header("vivoToken", vivoToken ?: "")
                .build()
            // Set before newWebSocket so a second connect during the handshake fails the guard
            // above.
            connectState = ConnectState.CONNECTING
            webSocket =
                clientRequest.newWebSocket(request,
                    object : WebSocketListener() {
                        override fun onClosed(
                            webSocket: WebSocket,
                            code: Int,
                            reason: String
                        ) {
                            logd("onClosed", code.toString() + " " + reason)
                            onDisconnected(code, reason)
                        }

                        override fun onFailure(
                            webSocket: WebSocket,
                            t: Throwable,
                            response: Response?
                        ) {
                            logd("onFailure", (response?.code() ?:"") .toString() +" " + (response?.message() ?: "socket close"))
                            // A failure from a socket that has since been replaced is ignored.
                            if (webSocket !== this@OkWebSocket.webSocket) return
                            // In CANCEL state cancel() has already reported code -3, so the
                            // failure is not reported again; without an HTTP response the code is
                            // -100.
                            if (connectState != ConnectState.CANCEL) {
                                onDisconnected(response?.code() ?:-100, t.message)
                            }
                            // Also leaves the CANCEL state, so a later connect can open a new
                            // socket.
                            connectState = ConnectState.UNCONNECT
                        }

                        override fun onMessage(webSocket: WebSocket, text: String) {
                            // Text arriving in any other state is dropped.
                            if (connectState == ConnectState.CONNECTED) {
                                onMessageReceived(text)
                            }
                        }

                        // onConnected sets CONNECTED first, which lets retryMessage pass its
                        // isAvailable check.
                        override fun onOpen(webSocket: WebSocket, response: Response) {
                            onConnected(response)
                            // The queue is flushed on every open, including messages queued
                            // during the handshake.
                            retryMessage()
                        }
                    })
        }
    }

    /**
     * Cancels the socket and resets the state without calling the disconnect handler itself.
     */
    override fun disconnect() {
        logd("disconnect", "断开链接")
        webSocket?.cancel()
        connectState = ConnectState.UNCONNECT
    }

    override fun sendMessage(message: String) {
        logd("sendMessage", message)
        // Checking and sending under the queue lock means a direct send waits for any drain in
        // progress, so queued messages go out before it.
        synchronized(messagesQueue) {
            if (isAvailable()) {
                webSocket?.send(message)
            } else {
                messagesQueue.offerLast(message)
                // 断开连接，重新连接
                connect(message)
            }
        }
    }

    /**
     * Drains in FIFO order only while CONNECTED; for example queued "a" then "b" are sent as "a",
     * "b". When not open, the queue is kept for the next open.
     */
    fun retryMessage() {
        synchronized(messagesQueue) {
            if (isAvailable()) {
                while (messagesQueue.isEmpty().not()) {
                    val message = messagesQueue.removeFirst()
                    logd("retryMessage", message)
                    webSocket?.send(message)
                }
            }
        }
    }

    /** socket是否可用 */
    override fun isAvailable() = connectState == ConnectState.CONNECTED

    /**
     * A null argument keeps the handler already stored in that slot.
     */
    override fun setWebSocketListener(
        onConnected: ((Response) -> Unit)?,
        onMessageReceived: ((String) -> Unit)?,
        onDisconnected: ((Pair<Int, String?>) -> Unit)?
    ) {
        onConnected?.let { onConnectedHandler = it }
        onMessageReceived?.let { onMessageReceivedHandler = it }
        onDisconnected?.let { onDisconnectedHandler = it }
    }

    override fun resetConnect() {
        connectState = ConnectState.UNCONNECT
        // Uses the empty default message; queued messages are still flushed on open.
        connect()
    }

    /**
     * Reports -3 before setting CANCEL; onDisconnected sets UNCONNECT, which the next line
     * overwrites, so a later onFailure sees CANCEL and stays silent.
     */
    override fun cancel() {
        onDisconnected(-3, "")
        connectState = ConnectState.CANCEL
        webSocket?.cancel()
    }

    private fun logd(method: String, log: String) {
        Log.e(TAG, "$method:$log")
    }

    private fun onConnected(response: Response) {
        logd("onConnected", "已连接")
        connectState = ConnectState.CONNECTED
        onConnectedHandler?.invoke(response)
    }

    private fun onMessageReceived(text: String) {
        logd("onMessageReceived", text)
        onMessageReceivedHandler?.invoke(text)
    }

    /**
     * The state is set before the handler runs, so a handler that calls connect or sendMessage
     * passes the connect guard.
     */
    private fun onDisconnected(code: Int, reason: String?) {
        logd("onDisconnected", "code${code}==${reason}")
        connectState = ConnectState.UNCONNECT
        onDisconnectedHandler?.invoke(code to reason)
    }

    companion object {
        private const val TAG = "OkWebSocket"

        /**
         * Each call returns a new instance with its own client, queue and handlers.
         */
        fun create(): WebSocketHandler {
            return OkWebSocket()
        }
    }
}
