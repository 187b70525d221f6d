/*
 * Sends chat, intention and recommendation requests to the cloud over a lazily created
 * WebSocketHandler and turns its incoming messages into ChatListener callbacks. The typed send
 * methods wrap their payload in BaseGptParams or BaseRequestParams, serialize it with GsonUtils2
 * and pass the result to sendChat(String), which records the request, checks the network and sends
 * it. Incoming "data" messages go through WebSocketInterceptorOpt and then ChatFlowSplice, whose
 * callback forwards each result and, when a result carries the multi-task end flag, finishes the
 * chat and reports the task end. registerListener sets the listener and subscribes to network
 * changes, and unregisterListener removes that subscription.
 */
package com.vivo.ai.gpt.kit.websocket

import android.content.Context

import app.util.GsonUtils2
import app.util.VivoGptLog

import com.vivo.ai.gpt.kit.core.flow.ChatFlowSplice
import com.vivo.ai.gpt.kit.websocket.bean.BaseRequestParams
import com.vivo.ai.gpt.kit.websocket.bean.base.BaseGptParams
import com.vivo.ai.gpt.kit.websocket.bean.base.BaseMessageExtents
import com.vivo.ai.gpt.kit.websocket.bean.constant.EventConstant
import com.vivo.ai.gpt.kit.websocket.bean.intention.BaseIntentionRequest
import com.vivo.ai.gpt.kit.websocket.bean.recommend.BaseRecommendRequest
import com.vivo.ai.gpt.kit.websocket.bean.recommend.pre.PreRecommendRequest
import com.vivo.ai.gpt.kit.ipc.KitTrackBus
import com.vivo.ai.gptagent.taskmanager.client.ITaskClient
import com.vivo.ai.gptagent.taskmanager.util.LogUtils
import com.vivo.ai.gptagent.taskmanager.util.Utils

import agent.ChatListener
import agent.GptAgentHost

import callback.KitCallback

import com.vivo.common.dragdrop.utils.NetworkUtils

import report.EngineReporter

import java.util.concurrent.atomic.AtomicBoolean

import org.json.JSONException
import org.json.JSONObject

class WebSocketToCloudImpl : IWebSocket {
    companion object {
        const val TAG: String = "WebSocketToCloudImpl"
    }

    /**
     * Always returns null, so the listener stored by registerListener is not available through
     * this accessor.
     */
    override fun getRegisteredListener(): ChatListener? {
        return null
    }

    /**
     * 初始化
     */
    override fun init(
        kitParams: HashMap<String, String?>, taskClient: ITaskClient,
        initListener: KitCallback?,
    ) {
        VivoGptLog.info(TAG, "TalbeTor.init WebSocketToCloudImpl begin")
        // Init opens no connection; it only sets the flag that isInit reads, so EngineReporter
        // always receives true here, and success is reported without any failure path.
        mIsInitAtomic.set(true)
        EngineReporter.reportInit(ENGINE_TYPE, kitParams, mIsInitAtomic.get())
        VivoGptLog.info(TAG, "TalbeTor.init WebSocketToCloudImpl end success")
        initListener?.onSuccess()
    }

    override fun isInit(): Boolean {
        return mIsInitAtomic.get()
    }

    override fun resetConfig(map: HashMap<String, String>) {
        super<IWebSocket>.resetConfig(map)
    }

    /**
     * 注册监听
     */
    override fun registerListener(chatListener: ChatListener) {
        // Replaces any earlier listener; the socket is created on first use, either here or in
        // sendChat(String).
        this.chatListener = chatListener
        if (null == webSocket) {
            webSocket = OkWebSocket.create()
        }
        webSocket?.setWebSocketListener(
            onMessageReceived = {
                when (JSONObject(it).optString("main_type")) {
                    "data" -> {
                        //多意图合并
                        parseRequestId(it)
                        // The interceptor sees each data message before any other handling,
                        // including shortcut messages that are then dropped.
                        interceptorOpt.onMessageReceived(it)
                        // A "shortcut" message on a device where Utils.isAgentSupport returns
                        // false ends the chat at once and never reaches ChatFlowSplice.
                        if (JSONObject(it).optString("subs_type") == "shortcut" && !Utils.isAgentSupport(
                                GptAgentHost.getAppContext(),
                                4
                            )
                        ) {
                            this.chatListener?.onChatFinish()
                            return@setWebSocketListener
                        }
                        // Results reach the listener only through the ChatFlowSplice callback, not
                        // directly from here.
                        chatFlowSplice.processResult(it)
                    }

                    "asr" -> throw NullPointerException()
                    "tts" -> throw NullPointerException()
                    "audio" -> throw NullPointerException()
                }
            },
            onDisconnected = {
                val requestId = parseRequestId(requestMessage)
                if (interceptorOpt.checkTaskRunning()) {
                    // A disconnect has no message of its own, so the request id comes from the
                    // last sent request. While a task is running the error is deferred to the
                    // interceptor's countdown, which networkCallback stops when connectivity
                    // returns.
                    interceptorOpt.startCountDown {
                        this.chatListener?.onChatError(requestId, it.first, it.second)
                    }
                    return@setWebSocketListener
                }
                this.chatListener?.onChatError(requestId, it.first, it.second)
            })
        // Registered on every call; unregisterListener is the only place that removes it.
        NetworkStatusMonitor.getInstance(appContext)
            .registerNetworkCallback(networkCallback)
    }

    /**
     * 取消任务
     */
    override fun cancelChat() {
        // Stopping the splice first keeps any late results from reaching the listener while the
        // stop message is sent and the socket is cancelled.
        chatFlowSplice.stop()
        val stopMessage = interceptorOpt.createStopMessage()
        interceptorOpt.clear()
        webSocket?.sendMessage(stopMessage)
        webSocket?.cancel()
    }

    override fun resetChat() {
        GptAgentHost.reset()
        // With the stored request cleared, later errors carry an empty request id, because
        // parseRequestId falls back to "" when JSONObject cannot parse the text.
        requestMessage = ""
    }

    override fun sendEvent(event: EventConstant.ClientToServer, jsonStr: String) {
        // Only logs; no event is sent to the server.
        VivoGptLog.debug(TAG, "sendEvent")
    }

    /**
     * 取消注册服务
     */
    override fun unregisterListener() {
        // Clears the host, splice, interceptor and stored request before the network subscription
        // and the socket are released.
        GptAgentHost.reset()
        chatFlowSplice.stop()
        interceptorOpt.clear()
        requestMessage = ""
        NetworkStatusMonitor.getInstance(appContext)
            .unregisterNetworkNetworkCallback(networkCallback)
        webSocket?.disconnect()
    }

    override fun unInit() {
        super.unInit()
    }

    /**
     * 重新连接
     */
    override fun resetConnect() {
        // Does nothing if no socket has been created yet.
        webSocket?.resetConnect()
    }

    /**
     * Captured once when the object is built and used for every network-monitor lookup.
     */
    private var appContext: Context = GptAgentHost.getAppContext()

    private var interceptorOpt: WebSocketInterceptorOpt = WebSocketInterceptorOpt()

    private var mIsInitAtomic = AtomicBoolean(false)

    private val ENGINE_TYPE = "websocket"
    /**
     * The last request JSON, kept so that disconnect and network errors can report its request id.
     * It starts as "{}", which parses to an empty request id.
     */
    private var requestMessage: String = "{}"
    private var chatListener: ChatListener? = null

    /**
     * The PreRecommendRequest is nested as a JSON string in extraData under the first intention
     * "rec_system", and then sent as a cmd/intention message.
     */
    override fun requestPreRecommend(recRequest: PreRecommendRequest) {
        val baseIntentionRequest = BaseRecommendRequest()

        // Set the first intention
        baseIntentionRequest.setFirstIntention("rec_system")

        // Convert recRequest to JSON string and set it as extraData
        val extraDataJson = GsonUtils2.toJson(recRequest)
        baseIntentionRequest.setExtraData(extraDataJson)

        // Create BaseGptParams and set the necessary fields
        val baseGptParams = BaseGptParams()
        baseGptParams.setMainType("cmd")
        baseGptParams.setSubsType("intention")
        baseGptParams.setData(baseIntentionRequest)

        // Convert baseGptParams to JSON string
        val jsonBaseGptParams = GsonUtils2.toJson(baseGptParams)

        // Call sendChat with the JSON string
        sendChat(jsonBaseGptParams)
    }

    /**
     * Sets the type and data on the caller's gptParams object itself, so the same instance carries
     * these values afterwards.
     */
    override fun requestPreRecommend(
        recRequest: PreRecommendRequest,
        gptParams: BaseGptParams,
    ) {
        val baseIntentionRequest = BaseRecommendRequest()

        // Set the first intention
        baseIntentionRequest.setFirstIntention("rec_system")

        // Convert recRequest to JSON string and set it as extraData
        val extraDataJson = GsonUtils2.toJson(recRequest)
        baseIntentionRequest.setExtraData(extraDataJson)

        // Set the necessary fields in gptParams
        gptParams.setMainType("cmd")
        gptParams.setSubsType("intention")
        gptParams.setData(baseIntentionRequest)

        // Convert gptParams to JSON string
        val jsonBaseGptParams = GsonUtils2.toJson(gptParams)

        // Call sendChat with the JSON string
        sendChat(jsonBaseGptParams)
    }


    /**
     * 发送请求
     */
    override fun sendChat(requestJson: String) {
        if (null == webSocket) {
            webSocket = OkWebSocket.create()
        }
        // Stored before the network check so that the offline error still carries this request's
        // id.
        requestMessage = requestJson
        // When offline, nothing is sent and checkNetWork notifies the listener of the error.
        if (checkNetWork() != true) {
            return
        }
        // Reaches the track bus only after the network check passes.
        KitTrackBus.sendWsMessage(requestJson)
        // Clears interceptor state from the previous request before the new one goes out.
        interceptorOpt.clear()
        //发送
        val jsonObject = JSONObject(requestJson)
        // Parsing into JSONObject throws JSONException if requestJson is not a JSON object; by
        // then the text is already stored and tracked.
        webSocket?.sendMessage(jsonObject.toString())
    }

    override fun sendIntention(intentionRequest: BaseIntentionRequest) {
        // Create a new instance of BaseGptParams
        val baseGptParams = BaseGptParams()
        // Set the necessary fields in baseGptParams
        baseGptParams.setMainType("cmd")
        baseGptParams.setSubsType("intention")
        baseGptParams.setData(intentionRequest)
        // Convert baseGptParams to JSON string
        val jsonBaseGptParams = GsonUtils2.toJson(baseGptParams)
        // Call sendChat with the JSON string
        sendChat(jsonBaseGptParams)
    }


    /**
     * Like the overload with gptParams above, this changes the caller's object rather than a copy.
     */
    override fun sendIntention(
        intentionRequest: BaseIntentionRequest,
        gptParams: BaseGptParams,
    ) {
        // Set the necessary fields in gptParams
        gptParams.setMainType("cmd")
        gptParams.setSubsType("intention")
        gptParams.setData(intentionRequest)

        val jsonBaseGptParams = GsonUtils2.toJson(gptParams)
        sendChat(jsonBaseGptParams)
    }

    /**
     * Uses the same cmd/intention types as sendIntention; only the data payload differs.
     */
    override fun sendRecommend(recommendRequest: BaseRecommendRequest) {
        val baseIntentionRequest = BaseGptParams()
        baseIntentionRequest.setMainType("cmd")
        baseIntentionRequest.setSubsType("intention")
        baseIntentionRequest.setData(recommendRequest)
        // Convert baseGptParams to JSON string
        val jsonBaseGptParams = GsonUtils2.toJson(baseIntentionRequest)
        sendChat(jsonBaseGptParams)
    }

    override fun sendRecommend(
        recommendRequest: BaseRecommendRequest,
        gptParams: BaseGptParams,
    ) {
        // Set the necessary fields in gptParams
        gptParams.setMainType("cmd")
        gptParams.setSubsType("intention")
        gptParams.setData(recommendRequest)

        // Convert gptParams to JSON string
        val jsonBaseGptParams = GsonUtils2.toJson(gptParams)

        // Call sendChat with the JSON string
        sendChat(jsonBaseGptParams)
    }

    /**
     * Unlike the intention and recommendation paths, no main or sub type is set here;
     * BaseRequestParams is serialized as it is.
     */
    override fun sendChat(messageExtents: BaseMessageExtents) {
        val chatRequestParams = BaseRequestParams()
        chatRequestParams.setData(messageExtents)

        val json = GsonUtils2.toJson(chatRequestParams)
        sendChat(json)
    }

    override fun sendChat(gptParams: BaseRequestParams) {
        // Convert BaseRequestParams to JSON
        val json = GsonUtils2.toJson(gptParams)

        // Call the original sendChat method with the JSON data
        sendChat(json)
    }

    /**
     * 检查网络是否可用
     */
    private fun checkNetWork(errCode: Int = -2): Boolean {
        // Example: when the network is unavailable, the listener gets onChatError(id from
        // requestMessage, -2, "network unavailable") and the caller returns without sending.
        if (NetworkUtils.isNetworkAvailable()) {
            return true
        }
        val requestId = parseRequestId(requestMessage)
        chatListener?.onChatError(requestId, errCode, "network unavailable")
        return false
    }

    private val networkCallback: NetworkStatusMonitor.Callback =
        object : NetworkStatusMonitor.Callback {
            override fun onStatusChanged(isConnected: Boolean) {
                // Resumes only when a task is running and the network has come back. Every other
                // change goes to checkNetWork, which stays silent when online and reports error -2
                // when offline.
                if (interceptorOpt.checkTaskRunning() && isConnected) {
                    interceptorOpt.stopCountDown()
                    val reconnectMessage =
                        interceptorOpt.createReconnectMessage()
                    // The current connection is dropped before the interceptor's reconnect message
                    // is sent.
                    webSocket?.disconnect()
                    VivoGptLog.debug(TAG, "断连续接")
                    webSocket?.sendMessage(reconnectMessage)
                    return
                }
                checkNetWork(-2)
            }
        }

    /**
     * 多意图合并
     */
    private var chatFlowSplice = ChatFlowSplice { result, isError ->
        LogUtils.i("WebSocketToAgentImpl", "chatFlowSplice onChatResult chatListener = $chatListener")
        // Every result is forwarded, including errors, before the end check runs.
        chatListener?.onChatResult(result, isError)
        // A missing flag or unparsable text counts as not ended, so onChatFinish and the end
        // report run only on an explicit true.
        if (parseTaskEnd(result)) {
            chatListener?.onChatFinish()
            val requestId = parseRequestId(result)
            val sId = parseSId(result)
            val traceId = parseTraceId(result)
            EngineReporter.reportTaskEnd(
                ENGINE_TYPE,
                sId,
                traceId,
                requestId,
                true
            )
        }
    }

    /**
     * Returns "" for both invalid JSON and a missing key, so callers cannot tell these apart.
     */
    private fun parseRequestId(rawMessage: String): String {
        return try {
            JSONObject(rawMessage).optString(ChatFlowSplice.REQUEST_ID_KEY)
        } catch (e: JSONException) {
            VivoGptLog.errorWithThrowable("WebSocketToAgentImpl", "parseRequestId error is ", e)
            ""
        }
    }

    private fun parseSId(rawMessage: String): String {
        return try {
            JSONObject(rawMessage).optString(ChatFlowSplice.SID_KEY)
        } catch (e: JSONException) {
            VivoGptLog.errorWithThrowable("WebSocketToAgentImpl", "parseSId error is ", e)
            ""
        }
    }

    /**
     * Unparsable text yields false rather than an exception.
     */
    private fun parseTaskEnd(rawMessage: String): Boolean {
        return try {
            JSONObject(rawMessage).optBoolean(ChatFlowSplice.MULTI_TASK_END_KEY, false)
        } catch (e: JSONException) {
            VivoGptLog.errorWithThrowable("WebSocketToAgentImpl", "parseSubsType error is ", e)
            false
        }
    }

    private fun parseTraceId(rawMessage: String): String {
        return try {
            JSONObject(rawMessage).optString(ChatFlowSplice.TRACE_ID_KEY)
        } catch (e: JSONException) {
            VivoGptLog.errorWithThrowable("WebSocketToAgentImpl", "parseTraceId error is ", e)
            ""
        }
    }

    /**
     * Extends the sub-types that ChatFlowSplice handles.
     */
    override fun addFlowSubTypes(subTypes: ArrayList<String>) {
        chatFlowSplice.appendSubTypes(subTypes)
    }

    /**
     * Null until registerListener or sendChat(String) creates it; every other use is null-safe and
     * skipped until then.
     */
    private var webSocket: WebSocketHandler? = null
}
