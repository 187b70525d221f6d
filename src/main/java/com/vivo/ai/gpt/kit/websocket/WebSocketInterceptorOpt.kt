/*
 * Tracks the last server message and its idx so a multi-part task can be resumed or stopped.
 * onMessageReceived stores each message and its idx, resetting idx to 0 when multi_task_end is
 * true. checkTaskRunning reports a task in progress when idx is at least 1 and protocolVersion
 * parses to at least 412. The two message builders copy the last message's top-level fields, drop
 * data and idx, and add a cmd request with a fresh request_id. A coroutine scope runs 30-second
 * countdowns that stopCountDown cancels.
 */
package com.vivo.ai.gpt.kit.websocket

import app.AppParams
import app.util.VivoGptLog
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

class WebSocketInterceptorOpt {

    /**
     * idx of the last received message; 0 after clear or after a task end.
     */
    private var idx = 0
    /**
     * Starts as "{}" so the builders parse valid JSON before any message arrives.
     */
    private var lastOptMessage = "{}"

    fun clear() {
        idx = 0
        lastOptMessage = "{}"
    }

    fun checkTaskRunning(): Boolean {
        val protocolVersion =
            AppParams.instance.params()["protocolVersion"] as String?
        val protocolVersionInt = protocolVersion?.toIntOrNull()
        val isSupport =
            idx >= 1 &&
                protocolVersionInt != null &&
                protocolVersionInt >= 412
        VivoGptLog.debug("OkWebSocket", "taskRunning:$isSupport")
        return isSupport
    }

    fun createReconnectMessage(): String {
        // 构建重连入参

        val jsonObject = JSONObject(lastOptMessage)
        jsonObject.remove("data")
        jsonObject.remove("idx")

        val innerJsonObject =
            JSONObject().apply {
                // Requests the next part: a last idx of 2 yields 3.
                put("idx", idx + 1)
                put("text", "")
            }

        jsonObject.put("data", innerJsonObject)
        jsonObject.put("main_type", "cmd")
        jsonObject.put("subs_type", "get_session_cache")
        jsonObject.put("request_id", UUID.randomUUID().toString())

        return jsonObject.toString()
    }

    /**
     * Unlike the reconnect message, no data object is added.
     */
    fun createStopMessage(): String {
        val jsonObject = JSONObject(lastOptMessage)
        // 移除data、idx
        jsonObject.remove("data")
        jsonObject.remove("idx")
        // 再添加cmd、stop、uuid
        jsonObject.put("main_type", "cmd")
        jsonObject.put("subs_type", "stop")
        jsonObject.put("request_id", UUID.randomUUID().toString())
        return jsonObject.toString()
    }

    fun onMessageReceived(message: String) {
        // Non-JSON input throws here, before either field changes.
        val jsonObject = JSONObject(message)

        lastOptMessage = message
        // A missing idx reads as 0.
        idx = jsonObject.optInt("idx")

        // 后端返回True 过滤
        if (jsonObject.optBoolean("multi_task_end")) {
            idx = 0
        }
    }

    /**
     * Default dispatcher, so the countdown callback runs off the main thread.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.Default)

    fun startCountDown(function: () -> Unit) {
        // Each call launches an independent countdown; several can be pending, and each fires
        // unless stopCountDown runs first.
        scope.launch {
            VivoGptLog.debug("OkWebSocket", "startCountDown")
            delay(30 * 1000)
            function.invoke()
        }
    }

    fun stopCountDown() {
        VivoGptLog.debug("OkWebSocket", "stopCountDown")
        // Cancels every pending countdown; the scope stays usable for the next one.
        scope.coroutineContext.cancelChildren()
    }
}
