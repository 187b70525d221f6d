package com.vivo.ai.gptagent.standin

import com.vivo.ai.gptagent.taskmanager.aidl.TaskRequest
import com.vivo.ai.gptagent.taskmanager.aidl.TaskResponse
import com.vivo.ai.gptagent.taskmanager.api.ITaskClientCallback
import com.vivo.ai.gptagent.taskmanager.client.ITaskClient
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Stands in for the GptAgent app (com.vivo.ai.gptagent) as the kit's task client sees it. It answers
 * each TaskRequest from its op and body. "extractSlots" and "recall" take the intent in either
 * shape the app sends, under "data" beside the drag's "context" (a RequestBean), or as the body
 * itself (a DataBean), and answer it with code 200 and the request's rid. "extractSlots" fills the
 * intent's params with the slots found in the context's text: the text as "content" (unless the
 * params have one) and each six-digit stock code in it as an "_items" entry {"stockNum"}.
 * "memory/post_memory" keeps the chat histories; "media/create_index" keeps the indexes by id and
 * answers them; "media/get_index" answers the kept indexes for the ids asked. A body that is not
 * JSON, an intent that names no app, interface or intent id, or an unknown op fails with code 400.
 * Every request is kept in [requests].
 */
class GptAgentStandIn : ITaskClient {
    val requests = mutableListOf<TaskRequest>()
    val memories = JSONArray()
    private val indexes = LinkedHashMap<String, JSONObject>()

    override fun send(request: TaskRequest, callback: ITaskClientCallback) {
        synchronized(this) { requests.add(copy(request)) }
        val answer = try {
            answer(request.op, request.body)
        } catch (e: JSONException) {
            null
        }
        if (answer == null) {
            val body = JSONObject().put("code", 400).put("message", "cannot handle ${request.op}")
            callback.onFail("bad request", TaskResponse(400, body.toString()))
        } else {
            callback.onSuccess(TaskResponse(200, answer))
        }
    }

    @Synchronized
    private fun answer(op: String?, body: String?): String? {
        return when (op) {
            "extractSlots", "recall" -> {
                val request = JSONObject(body ?: "")
                val intent = request.optJSONObject("data") ?: request
                if (INTENT_KEYS.none { intent.has(it) }) return null
                val text = request.optJSONObject("context")?.optString("text").orEmpty()
                if (op == "extractSlots" && text.isNotEmpty()) {
                    val params = intent.optJSONObject("params") ?: JSONObject().also { intent.put("params", it) }
                    if (!params.has("content")) params.put("content", text)
                    val stocks = JSONArray()
                    STOCK_CODE.findAll(text).forEach { stocks.put(JSONObject().put("stockNum", it.value)) }
                    if (stocks.length() > 0) params.put("_items", stocks)
                }
                intent.put("code", 200).put("rid", request.optString("rid")).put("message", op).toString()
            }
            "memory/post_memory" -> {
                val list = JSONArray(body ?: "")
                for (i in 0 until list.length()) memories.put(list.get(i))
                JSONObject().put("code", 200).toString()
            }
            "media/create_index" -> {
                val list = JSONArray(body ?: "")
                for (i in 0 until list.length()) {
                    val index = list.getJSONObject(i)
                    indexes[index.optString("id")] = index
                }
                list.toString()
            }
            "media/get_index" -> {
                val ids = JSONObject(body ?: "").optJSONArray("ids") ?: JSONArray()
                val found = JSONArray()
                for (i in 0 until ids.length()) indexes[ids.optString(i)]?.let { found.put(it) }
                found.toString()
            }
            else -> null
        }
    }

    private companion object {
        /** What names an intent: the app, its interface or the intent id. */
        val INTENT_KEYS = listOf("pkgName", "serviceId", "operationId", "intentId")
        val STOCK_CODE = Regex("(?<!\\d)\\d{6}(?!\\d)")
    }

    private fun copy(request: TaskRequest): TaskRequest {
        val builder = TaskRequest.Builder().to(request.to)
        request.headParams.forEach { (k, v) -> builder.addHeadParams(k, v) }
        return builder.build().apply {
            from = request.from
            uniqueID = request.uniqueID
            op = request.op
            body = request.body
            extendBundleParams = request.extendBundleParams
        }
    }
}
