/*
 * Sends tracking messages to an IPC manager as prefixed strings under the "chat_send" or
 * "sse_chat" key. Maps and IPCParams are serialized to JSON, while websocket text is sent
 * unchanged. Each send method launches a coroutine on one shared IO scope and returns at once. It
 * then routes through invokeIfOpen, which does nothing unless the test property was "open". Errors
 * are caught and logged both inside each action and around the manager lookup.
 */
package com.vivo.ai.gpt.kit.ipc

import android.util.Log
import agent.GptAgentHost
import app.util.GsonUtils2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import systemproperty.SystemPropertyReader

object KitTrackBus {
    private const val TAG = "TrackBus"

    /**
     * SupervisorJob keeps one failed launch from cancelling the others, and with no parent and no
     * cancel call the scope lives as long as the process.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob(null).plus(Dispatchers.IO))
    /**
     * Read once, when the object is first used, so later property changes have no effect in this
     * process.
     */
    private val isOpen = SystemPropertyReader.get("sys.copilot_test") == "open"

    fun sendKitInit(message: Map<String, String>) {
        scope.launch {
            invokeIfOpen {
                try {
                    // The "KIT-I:", "UCS:" and "KIT-C:" prefixes tell apart the kinds that share
                    // the "chat_send" key.
                    it.addString(
                        "chat_send",
                        "KIT-I:" + GsonUtils2.toJson(message)
                    )
                } catch (e: Throwable) {
                    Log.e(TAG, "Error sending chat message.", e)
                }
            }
        }
    }

    fun sendSse(upInfo: IPCParams) {
        scope.launch {
            invokeIfOpen {
                try {
                    it.addString(
                        "sse_chat",
                        "SSE:" + GsonUtils2.toJson(upInfo)
                    )
                } catch (e: Throwable) {
                    Log.e(TAG, "Error sending chat message.", e)
                }
            }
        }
    }

    fun sendUp(upInfo: IPCParams) {
        scope.launch {
            invokeIfOpen {
                try {
                    it.addString(
                        "chat_send",
                        "UCS:" + GsonUtils2.toJson(upInfo)
                    )
                } catch (e: Throwable) {
                    Log.e(TAG, "Error sending chat message.", e)
                }
            }
        }
    }

    fun sendWsMessage(message: String) {
        scope.launch {
            invokeIfOpen {
                try {
                    it.addString(
                        "chat_send",
                        "KIT-C:$message"
                    )
                } catch (e: Throwable) {
                    Log.e(TAG, "Error sending chat message.", e)
                }
            }
        }
    }

    // Runs the action against the IPC manager only when the test property is enabled
    internal fun invokeIfOpen(action: (IPCInvokerManager) -> Unit) {
        // The context is fetched even when isOpen is false.
        val context = GptAgentHost.getContext()
        if (isOpen) {
            try {
                // The manager is looked up again on every call.
                val instance = IPCInvokerManager.getInstance(context)
                action(instance)
            } catch (e: Throwable) {
                Log.e(TAG, "Error invoking IPC method.", e)
            }
        }

    }
}
