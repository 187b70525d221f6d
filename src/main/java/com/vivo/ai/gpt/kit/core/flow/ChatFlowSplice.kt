/*
 * Paces chat results to a consumer callback through a FIFO queue. processResult sends results
 * without a positive stream_interval straight to the callback; other results are queued, and those
 * of an allowed subs_type are first split into one message per code point. A single coroutine on
 * the Default dispatcher drains the queue, with one delay after each message. The lock on
 * pendingQueue guards both the queue and the check-then-start of that coroutine, so only one drain
 * loop runs. stop ends the loop and drops whatever is still queued.
 */
package com.vivo.ai.gpt.kit.core.flow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONObject

class ChatFlowSplice(private val outPutFlow: (json: String, isLast: Boolean) -> Unit) {
    companion object {

        private val RECOMMEND_TYPE = "recommend"
        val SUBS_TYPE_KEY = "subs_type"
        val REQUEST_ID_KEY = "request_id"
        val MULTI_TASK_END_KEY = "multi_task_end"
        val MAIN_TYPE_KEY = "main_type"
        val SID_KEY = "sid"
        val TRACE_ID_KEY = "trace_id"
    }

    /**
     * The SupervisorJob keeps the scope usable after stop cancels its children, so a later
     * processResult can launch a new loop.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val pendingQueue = ArrayDeque<String>()
    @Volatile
    private var processing = false

    private val allowedSubTypes =
        arrayListOf<String>("writing", "talk", "web_search", "doc_summary")

    /**
     * Each positive stream_interval overwrites this, and the running loop reads the latest value
     * between messages.
     */
    private var intervalMillis = 30L

    // 对输入流拼接的特定type的拆分
    private var lastGptGenerate = 0;


    /**
     * 启动顺序处理协程
     */
    private fun startProcessingLoop() {
        processing = true
        scope.launch {
            while (processing) {
                val json = synchronized(pendingQueue) {
                    if (pendingQueue.isNotEmpty()) {
                        pendingQueue.removeAt(0)
                    } else {
                        // The flag is cleared under the same lock that processResult uses to test
                        // it, so a result queued after this point starts a fresh loop.
                        processing = false
                        null
                    }
                }

                json?.let {
                    emitResult(it)
                    delay(intervalMillis)
                }
            }
        }
    }

    fun processResult(result: String) {
        val json = JSONObject(result)
        val subsType = json.optString("subs_type")
        val streamInterval = json.optLong("stream_interval")
        if (streamInterval > 0) {
            intervalMillis = streamInterval
            if (allowedSubTypes.contains(subsType)) {
                splitAndQueue(result)
            } else {
                synchronized(pendingQueue) {
                    pendingQueue.add(result)
                }
            }
            // 启动协程处理队列
            synchronized(pendingQueue) {
                if (!processing) {
                    startProcessingLoop()
                }
            }
        } else {
            // This result can reach the callback before items that are still waiting in the queue.
            emitResult(result)
        }
    }

    /**
     * 将文本按字符拆分存入队列
     */
    private fun splitAndQueue(result: String) {
        val json = JSONObject(result);
        val isLast = json.optBoolean("is_last");
        val dataObj = json.optJSONObject("data");
        val text = dataObj.optString("text");
        val gptGenerate = dataObj.optInt("gpt_generate");
        // A second parse gives a copy whose text field is overwritten for each piece, while text
        // keeps the full string.
        val json1 = JSONObject(result);
        val dataObj1 = json1.optJSONObject("data");
        if (isLast) {
            synchronized(pendingQueue) {
                dataObj1.put("gpt_generate", lastGptGenerate);
                json1.put("data", dataObj1)
                pendingQueue.add(json1.toString());
            }
        } else {
            var i = 0
            while (i < text.length) {
                // charCount keeps surrogate pairs together, so "a😀" becomes two messages: "a" and
                // then the two-unit emoji.
                val end = i + Character.charCount(text.codePointAt(i))
                dataObj1.put("text", text.substring(i, end));
                i = end
                dataObj1.put("gpt_generate", lastGptGenerate);
                synchronized(pendingQueue) {
                    pendingQueue.add(json1.toString());
                }
            }
            // The flag latches at 1 and is never reset here. Pieces of the message that first
            // reports 1 still carry the old 0, and later messages carry 1.
            if (gptGenerate == 1) {
                lastGptGenerate = gptGenerate;
            }
        }
    }

    /**
     * 追加sub_type列表
     */
    fun appendSubTypes(subTypes: ArrayList<String>) {
        if (subTypes.isNotEmpty()) {
            // Duplicates are not removed, and an empty list changes nothing.
            allowedSubTypes.addAll(subTypes)
        }
    }

    /**
     * 输出数据
     */
    private fun emitResult(json: String) {
        val isLast = JSONObject(json).optBoolean("is_last")
        outPutFlow.invoke(json, isLast)
    }

    /**
     * 停止继续处理
     */
    fun stop() {
        processing = false
        scope.coroutineContext.cancelChildren()
        synchronized(pendingQueue) {
            pendingQueue.clear()
        }
    }

}
