/*
 * Implements IMemory by turning each call into a request sent through the ITaskClient stored by
 * init. newRequest stamps every request with the protocol version header, the host package as
 * sender, and the op and body. syncSendRequest suspends until the client's callback fires and
 * returns the response on success and on failure alike. The suspend methods then look only at the
 * response code: 200 means success, and the index calls parse the body into a list of MmIndex.
 * init must run first, because every request goes through the stored client.
 */
package com.vivo.ai.gpt.kit.memory

import agent.GptAgentHost
import androidx.annotation.Keep
import callback.KitCallback
import com.google.gson.reflect.TypeToken
import com.vivo.ai.gpt.kit.memory.bean.ChatHistory
import com.vivo.ai.gpt.kit.memory.bean.MediaGetParams
import com.vivo.ai.gpt.kit.memory.bean.MmIndex
import com.vivo.ai.gptagent.taskmanager.aidl.TaskRequest
import com.vivo.ai.gptagent.taskmanager.aidl.TaskResponse
import com.vivo.ai.gptagent.taskmanager.api.ITaskClientCallback
import com.vivo.ai.gptagent.taskmanager.client.ITaskClient
import com.vivo.ai.gptagent.taskmanager.protocol.business.chat.GsonUtils
import com.vivo.ai.gptagent.taskmanager.util.Utils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.util.VivoGptLog
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

@Keep
class MemoryImpl : IMemory {

    /**
     * Set by both init overloads and read by isInit; neither unInit nor resetConfig here clears
     * it.
     */
    private var mIsInit = false
    /**
     * Same effect as the map-taking init, but there is no listener to notify.
     */
    override fun init(taskClient: ITaskClient) {
        VivoGptLog.debug(TAG, "init")
        this.taskClient = taskClient
        mIsInit = true
    }
    /**
     * Null until one of the init overloads stores the client.
     */
    private var taskClient: ITaskClient? = null

    companion object {
        private const val TAG = "MemoryKit"

        /**
         * Any other code counts as failure in postMemory, createMmIndex and getMmIndex.
         */
        private const val CODE_SUCCESS = 200
        /**
         * Read only when the class loads; each call sends its own request built by newRequest,
         * with the host app's package name as the sender.
         */
        private val kitProtocolVersion: String =
            Utils.getCurTalbeTorProtocolVersion(GptAgentHost.getContext()).toString()

        /**
         * Addresses the request to "Context" and adds the version header, then sets sender, op and
         * body; body may be null because sendMemoryRequest passes params through unchanged.
         */
        private fun newRequest(op: String, body: String?): TaskRequest {
            val request = TaskRequest.Builder()
                .addHeadParams("kitProtocolVersion", kitProtocolVersion)
                .to("Context").build()
            request.setFrom(GptAgentHost.getContext().packageName)
            request.setOp(op)
            request.setBody(body)
            return request
        }
    }

    override fun init(
        paramsMap: HashMap<String, String>,
        taskClient: ITaskClient,
        initListener: KitCallback?
    ) {
        VivoGptLog.debug(TAG, "init")
        this.taskClient = taskClient
        mIsInit = true
        // The listener is told of success right away; this init has no failure path.
        initListener?.onSuccess()
    }

    // 将回调式的请求转为挂起调用，成功或失败都返回响应
    private suspend fun syncSendRequest(request: TaskRequest): TaskResponse {
        return suspendCoroutine { continuation ->
            GlobalScope.launch {
                taskClient?.send(
                    request,
                    object : ITaskClientCallback {
                        override fun onFail(error: String, taskResponse: TaskResponse) {
                            // Failure also resumes with the response, so callers can tell outcomes
                            // apart only by getCode.
                            continuation.resume(taskResponse)
                        }

                        override fun onSuccess(taskResponse: TaskResponse) {
                            continuation.resume(taskResponse)
                        }
                    })
            }
        }
    }

    override suspend fun createMmIndex(list: List<MmIndex>): List<MmIndex> {
        VivoGptLog.debug(TAG, "createMmIndex $list")
        // Each call builds its own request, so concurrent calls do not share op and body.
        val request = newRequest("media/create_index", GsonUtils.toJson(list))
        VivoGptLog.debug(TAG,"syncSendRequest")

        val response = syncSendRequest(request)
        VivoGptLog.debug(TAG, "response $response")
        if (response.getCode() == CODE_SUCCESS) {
            // The body is parsed only on a 200 response; a 500, for example, skips parsing and
            // yields an empty list, the same as an empty result.
            val res = GsonUtils.fromJson<List<MmIndex>>(response.getBody(), object : TypeToken<List<MmIndex?>?>() {}.type)
            VivoGptLog.debug(TAG, "createMmIndex res $res")
            return res
        }
        return emptyList()
    }

    override suspend fun getMmIndex(idList: List<String>): List<MmIndex> {
        VivoGptLog.debug(TAG, "getMmIndex  $idList")

        // The ids are wrapped in MediaGetParams, so the body is that object's JSON rather than a
        // bare list as in createMmIndex.
        val params: MediaGetParams = MediaGetParams()
        params.setIds(idList)
        val request = newRequest("media/get_index", GsonUtils.toJson(params))
        val response = syncSendRequest(request)
        if (response.getCode() == CODE_SUCCESS) {

            val res = GsonUtils.fromJson<List<MmIndex>>(response.getBody(), object : TypeToken<List<MmIndex?>?>() {}.type)
            VivoGptLog.debug(TAG, "getMmIndex res $res")
            return res
        }
        return emptyList()
    }

    override fun isInit(): Boolean {
        return mIsInit
    }

    override suspend fun postMemory(chatHistories: List<ChatHistory>): Boolean? {
        VivoGptLog.debug(TAG, "postMemory $chatHistories")
        val request = newRequest("memory/post_memory", GsonUtils.toJson(chatHistories))
        val response = syncSendRequest(request)
        VivoGptLog.debug(TAG,"response $response")
        // Declared nullable, but here it always returns true or false: true only when the code is
        // 200.
        return response.getCode() == CODE_SUCCESS
    }

    override fun resetConfig(map: HashMap<String, String>) {
        super<IMemory>.resetConfig(map)
    }

    override fun sendMemoryRequest(op: String, params: String?, callback: ITaskClientCallback) {
        VivoGptLog.debug(TAG, "sendMemoryRequest  $op, $params")
        // Unlike the suspend calls, this does not wait; both success and failure go to the
        // caller's callback, and with no client set the request is not sent.
        val request = newRequest(op, params)
        taskClient?.send(request, callback)
    }

    override fun unInit() {
        // Defers to IMemory's default, which calls IntentionModule's; mIsInit and taskClient are
        // left as they are.
        super<IMemory>.unInit()
    }
}
