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
 * each TaskRequest from its op and body: "extractSlots" and "recall" answer the request's "data"
 * with code 200 and the request's rid; "memory/post_memory" keeps the chat histories;
 * "media/create_index" keeps the indexes by id and answers them; "media/get_index" answers the kept
 * indexes for the ids asked. A body that is not JSON, or an unknown op, fails with code 400.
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
                val data = request.optJSONObject("data") ?: JSONObject()
                val code = if (op == "extractSlots" && !data.has("intentId")) 404 else 200
                data.put("code", code).put("rid", request.optString("rid")).put("message", op).toString()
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
