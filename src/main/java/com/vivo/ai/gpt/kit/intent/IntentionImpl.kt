/*
 * Connects intent extraction, intent recall and skill execution to a GptAgent task service through
 * an ITaskClient. init stores the client and turns calls on only when isAgentEnable passes. Before
 * that, or after unInit, each operation answers its callback at once with an agent-error result
 * and a failed report. Enabled operations all rewrite one shared companion TaskRequest under its
 * lock (uniqueID, op, body, extras) and then send it. Each outcome is passed to the callback and
 * reported through ReportHelper. intentionSkillOpt adds a second stage, handing the agent's reply
 * body to a SkillClient as a command.
 */
package com.vivo.ai.gpt.kit.intent

import android.os.Bundle
import agent.GptAgentHost
import com.vivo.ai.gpt.kit.intent.bean.IntentResult
import com.vivo.ai.gpt.kit.intent.bean.SkillResult
import com.vivo.ai.gpt.kit.intent.callback.IIntentCallback
import com.vivo.ai.gpt.kit.intent.callback.ISkillCallback
import com.vivo.ai.gptagent.taskmanager.aidl.TaskRequest
import com.vivo.ai.gptagent.taskmanager.aidl.TaskResponse
import com.vivo.ai.gptagent.taskmanager.api.ITaskClientCallback
import com.vivo.ai.gptagent.taskmanager.client.ITaskClient
import com.vivo.ai.gptagent.taskmanager.protocol.TaskConstant
import com.vivo.ai.gptagent.taskmanager.util.Utils
import com.vivo.ai.skillkit.client.StatusCode
import callback.KitCallback
import report.ReportHelper
import skill.SkillCallback
import skill.SkillClient
import skill.SkillRequest
import com.vivo.common.dragdrop.utils.GsonUtils
import app.util.VivoGptLog
import java.util.HashMap
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * Each instance keeps its own throttle timestamps and counter, but the request object lives in the
 * companion, so every instance sends through the same TaskRequest.
 */
class IntentionImpl : IIntention {

    //标记当前初始化状态
    @Volatile
    private var mIsInit = false

    companion object {
        const val TAG = "IntentionImpl"

        /**
         * Destination name given to the builder's to() for every task sent from here.
         */
        const val to = "Intent"

        /**
         * Built once when the companion loads, so GptAgentHost must already have a context by
         * then; it carries the kit protocol version header. Each operation mutates its fields and
         * sends it while holding its monitor, so two calls cannot interleave their field updates.
         */
        private var taskRequest: TaskRequest = TaskRequest.Builder()
            .addHeadParams("kitProtocolVersion", Utils.getCurTalbeTorProtocolVersion(GptAgentHost.getContext()).toString())
            .to(to)
            .build()

    }
    /**
     * Time in ms of the last extractIntention send; it starts at 0, so the first call never waits.
     */
    @Volatile
    var extractLastRequestTime: Long = 0
    /**
     * Counter shared by all three operations and appended to each uniqueID; both init overloads
     * reset it to 0.
     */
    @Volatile
    var intentionOptIndex: Int = 0
    /**
     * Throttle timestamp read and written only by intentionSkillOpt.
     */
    @Volatile
    var lastRequestTime: Long = 0
    /**
     * Throttle timestamp read and written only by recallIntention.
     */
    @Volatile
    var recallLastRequestTime: Long = 0
    /**
     * Assigned in init before mIsInit can turn true, so the non-null sends below are reached only
     * after an init.
     */
    @Volatile
    private var taskClient: ITaskClient? = null

    /**
     * Stores the client and stamps the shared request's sender with the host package name. The
     * agent version is read only here, so an agent upgrade takes effect on the next init.
     */
    override fun init(taskClient: ITaskClient) {

        VivoGptLog.info(TAG, "init IntentionImpl")

        this.taskClient = taskClient

        taskRequest.setFrom(GptAgentHost.getContext().packageName)

        if (isAgentEnable()) {
            mIsInit = true
        } else {
            mIsInit = false
        }
        intentionOptIndex = 0

    }

    /**
     * Works like the other init, but kitParams is not read and initListener gets onSuccess even
     * when the agent is too old, so callers must query isInit for the real state.
     */
    override fun init(kitParams: HashMap<String, String>, taskClient: ITaskClient, initListener: KitCallback?) {
        VivoGptLog.info(TAG, "init IntentionImpl")

        this.taskClient = taskClient

        taskRequest.setFrom(GptAgentHost.getContext().packageName)

        if (isAgentEnable()) {
            mIsInit = true
        } else {
            mIsInit = false
        }

        initListener?.onSuccess()

        intentionOptIndex = 0

    }

    /**
     * Calls are allowed only when the agent's protocol meta version is at least 5. Below that,
     * every operation answers with TalbeTor_Agent_Error without sending.
     */
    private fun isAgentEnable(): Boolean {
        //获取当前Agent的MetaVersion
        val curAgent = Utils.getAgentProtocolMetaVersion(GptAgentHost.getContext())
        //最低版本
        val minAgent = 5
        //比较，是否支持
        if (curAgent < minAgent) {
            VivoGptLog.error(
                TAG,
                "Intent Call Fail! GptAgent is low,curAgentVersion = $curAgent , minAgentVersion = $minAgent"
            )
            return false
        }

        return true
    }

    /**
     * Invalid JSON is logged and yields an empty string, and optString also yields empty when rid
     * is missing, so callers always get a non-null rid.
     */
    private fun parseRId(jsonStr: String): String {
        var rid = ""
        try {
            rid = JSONObject(jsonStr).optString("rid")
        } catch (e: JSONException) {
            e.let { VivoGptLog.errorWithThrowable("WebSocketToAgentImpl", "parseRId error is ", e) }
        }
        return rid
    }

    /**
     * Sends an extractSlots task with the request JSON and extra bundle. The callback receives a
     * code and a JSON string: the agent body as is on success, or a serialized IntentResult
     * otherwise.
     */
    override fun extractIntention(
        requestJson: String,
        extra: Bundle?,
        callback: IIntentCallback
    ) {
        // Nothing is sent on this path; the rid is taken from the caller's own JSON because no
        // agent reply exists.
        if (!mIsInit) {
            //agent不支持，需要reId
            val rId = parseRId(requestJson)
            //构建自己的结果
            val intentResult = IntentResult()
            intentResult.apply {
                code = TaskConstant.StatusCode.TalbeTor_Agent_Error.status
                rid = rId
                message = "GptAgent isLow! GptAgent need update"
            }
            val result = GsonUtils.toJson(intentResult)
            callback.onResult(intentResult.code, result)
            //上报
            ReportHelper.report(rId,"extract",false,intentResult.code.toString())

            VivoGptLog.error(TAG, "extractIntention Call Fail! GptAgent is low")
            return
        }

        intentionOptIndex++
        //距上次请求不足10ms时先等待10ms
        val timeSinceLastRequest: Long = System.currentTimeMillis() - extractLastRequestTime
        // The full 10 ms is slept, not the remainder, and it blocks the calling thread. Example:
        // last send at 1000, now 1004, so the gap is 4, the call sleeps and sends at about 1014. A
        // negative gap, from a clock moved back, skips the wait.
        if (0 <= timeSinceLastRequest && timeSinceLastRequest < 10) {
            VivoGptLog.info(TAG, "extractIntention timeSinceLastRequest = $timeSinceLastRequest,delay 10ms")
            Thread.sleep(10)
        }
        // Stamped after any sleep, so the next call measures from the real send time.
        extractLastRequestTime = System.currentTimeMillis()
        val curTime = System.currentTimeMillis()
        synchronized(taskRequest) {
        taskRequest.apply {
            // Example with counter 3 and curTime 1014: "<random uuid>/1014/3", so ids stay
            // distinct even within one millisecond.
            uniqueID = UUID.randomUUID().toString()+"/"+curTime+"/"+intentionOptIndex
            op = "extractSlots"
            body = requestJson
            setExtendBundleParams(extra)
        }

        taskClient!!.send(taskRequest, object: ITaskClientCallback {
            override fun onSuccess(res: TaskResponse) {
                val rId = parseRId(res.body)
                VivoGptLog.info(TAG, "extractIntention onSuccess rid=$rId")
                VivoGptLog.debug(TAG, "recallIntention onSuccess res=${res.body}")
                // The 200 default survives only when the body is not valid JSON. A JSON body
                // without a code field yields 0 from optInt.
                var resCode = 200;
                try {
                    resCode = JSONObject(res.body).optInt("code");
                } catch (e: JSONException) {
                    VivoGptLog.errorWithThrowable(TAG, "recallIntention error is ", e)
                }
                // The raw agent body is passed on, not wrapped in IntentResult as the failure path
                // does.
                callback.onResult(resCode, res.body)
                //上报，
                ReportHelper.report(rId,"extract",true,"")
            }

            override fun onFail(error: String, res: TaskResponse) {

                VivoGptLog.debug(TAG, "recallIntention onFail res=${res.body}")
                // Starts as the transport code but is replaced by the body's code whenever the
                // body parses, even by 0 when that field is absent.
                var resCode = res.code;
                // The rid comes from the request, since a failed reply may not carry one.
                var rId = parseRId(requestJson)
                try {
                    resCode = JSONObject(res.body).optInt("code");
                } catch (e: JSONException) {
                    VivoGptLog.errorWithThrowable(TAG, "recallIntention error is ", e)
                }
                VivoGptLog.error(TAG, "recallIntention onFail code=$resCode")
                val intentResult = IntentResult()
                intentResult.apply {
                    this.code = resCode
                    this.rid = rId
                    this.message = res.body
                }
                val result = GsonUtils.toJson(intentResult)
                callback.onResult(resCode, result)
                //上报
                ReportHelper.report(rId,"extract",false,resCode.toString())
            }

        })
        }

    }

    /**
     * Runs in two stages: the agent turns the request JSON into a command (op extractSlots), then
     * SkillClient executes that command. The callback receives SkillResult objects, not JSON
     * strings.
     */
    override fun intentionSkillOpt(requestJson: String, extra: Bundle?, callback: ISkillCallback) {
        if (!mIsInit) {
            //agent不支持，需要reId
            val rId = parseRId(requestJson)
            //构建自己的结果
            val skillResult = SkillResult()
            skillResult.apply {
                code = TaskConstant.StatusCode.TalbeTor_Agent_Error.status
                rid = rId
                message = "GptAgent isLow! GptAgent need update"
            }
            // The result object itself is passed here, unlike the intent operations, which
            // serialize it.
            callback.onResult(skillResult.code,skillResult)
            //上报
            ReportHelper.report(rId,"intentionSkill",false,skillResult.code.toString())
            VivoGptLog.error(TAG, "intentionSkillOpt Call Fail! GptAgent is low")
            return
        }

        intentionOptIndex++
        //距上次请求不足10ms时先等待10ms
        val timeSinceLastRequest: Long = System.currentTimeMillis() - lastRequestTime
        if (0 <= timeSinceLastRequest && timeSinceLastRequest < 10) {
            VivoGptLog.info(TAG, "intentionSkillOpt timeSinceLastRequest = $timeSinceLastRequest,delay 10ms")
            Thread.sleep(10)
        }
        lastRequestTime = System.currentTimeMillis()
        val curTime = System.currentTimeMillis()
        synchronized(taskRequest) {
        taskRequest.apply {
            uniqueID = UUID.randomUUID().toString()+"/"+curTime+"/"+intentionOptIndex
        }

        // A new SkillClient is created on every call, from the application context.
        val skillClient = SkillClient.create(GptAgentHost.getContext().applicationContext)

        VivoGptLog.info(TAG, "intentionSkillOpt begin")
        taskRequest.apply {
            op = "extractSlots"
            body = requestJson
            // The caller's extra is not attached to the agent request; it is forwarded to the
            // skill call instead.
            setExtendBundleParams(null)
        }

        taskClient!!.send(taskRequest, object: ITaskClientCallback {
            override fun onSuccess(res: TaskResponse) {
                val rId = parseRId(res.body)
                VivoGptLog.info(TAG, "intentionSkillOpt onSuccess rid=$rId")
                VivoGptLog.debug(TAG, "intentionSkillOpt onSuccess res=${res.body}")

                // Writes the rid into the caller's own bundle so the skill side receives it; when
                // extra is null this does nothing.
                extra?.putString("request_id", rId)

                VivoGptLog.debug(TAG, "intentionSkillOpt skillClient asyncCall cmdJson=${res.body}")


                // The skill call runs on the IO dispatcher in GlobalScope, so the agent callback
                // returns at once and the work is not tied to any lifecycle.
                GlobalScope.launch(Dispatchers.IO) {
                    skillClient.asyncCall(
                        res.body,  //command json
                        extra,  //其它传递的参数
                        object : SkillCallback() {
                            override fun onCompleted(request: SkillRequest?, info: Bundle?) {}
                            override fun onStatusUpdate(
                                request: SkillRequest?,
                                code: StatusCode,
                                info: Bundle?
                            ) {
                                //当状态变每次化时都会被调用，code是状态码
                                VivoGptLog.info("SkillCallback", "intentionSkillOpt onStatusUpdate code=$code")
                                // Only SUCCESS, FAILED and UNKNOWN produce a callback and a
                                // report; every other status code is only logged.
                                when (code) {
                                    StatusCode.SUCCESS -> {
                                        //已经成功，具体查询info
                                        var reqId = request?.getRequestId() ?: rId
                                        VivoGptLog.info("SkillCallback", "intentionSkillOpt skillClient SUCCESS")
                                        val skillResult = SkillResult()
                                        skillResult.apply {
                                            this.code = 200
                                            this.rid = reqId
                                            this.message = ""
                                            // An empty Bundle replaces a null info, so callers can
                                            // read resultBundle without a null check.
                                            resultBundle = info ?: Bundle()
                                        }

                                        VivoGptLog.debug("SkillCallback", "intentionSkillOpt skillClient SUCCESS skillResult=$skillResult")
                                        callback.onResult(200,skillResult)
                                        //上报
                                        ReportHelper.report(rId,"intentionSkill",true,"")
                                    }

                                    StatusCode.FAILED, StatusCode.UNKNOWN -> {
                                        //失败了
                                        var error = info?.getString("log")
                                        var reqId = request?.getRequestId() ?: rId
                                        // 10003 applies only when info is null. A bundle without
                                        // retCode gives Bundle.getInt's default of 0.
                                        var resCode=info?.getInt("retCode") ?: 10003
                                        VivoGptLog.info("SkillCallback", "intentionSkillOpt skillClient FAIL")
                                        VivoGptLog.error("SkillCallback", "recallIntention onFail resCode=$resCode")
                                        val skillResult = SkillResult()
                                        skillResult.apply {
                                            this.code = resCode
                                            this.rid = reqId
                                            // The skill's "log" text becomes the message; "SKILL
                                            // FAIL" is used only when it is absent.
                                            message = error ?: "SKILL FAIL"
                                            resultBundle = info ?: Bundle()
                                        }

                                        VivoGptLog.debug("SkillCallback", "intentionSkillOpt skillClient FAIL skillResult=$skillResult")

                                        callback.onResult(resCode,skillResult)
                                        //上报
                                        ReportHelper.report(rId,"intentionSkill",false,skillResult.code.toString())
                                    }

                                    else -> {}
                                }

                            }
                        })
                }



            }

            // No skill call is made on this path; the result carries the agent code and body, as
            // in the other failure paths.
            override fun onFail(error: String, res: TaskResponse) {
                val rId = parseRId(requestJson)
                VivoGptLog.info(TAG, "intentionSkillOpt onFail rid=$rId")
                VivoGptLog.debug(TAG, "intentionSkillOpt onFail res=${res.body}")
                var resCode = res.code;
                try {
                    resCode = JSONObject(res.body).optInt("code");
                } catch (e: JSONException) {
                    VivoGptLog.errorWithThrowable(TAG, "recallIntention error is ", e)
                }
                VivoGptLog.error(TAG, "recallIntention onFail code=$resCode")
                val skillResult = SkillResult()
                skillResult.apply {
                    this.code = resCode
                    this.rid = rId
                    this.message = res.body
                }
                callback.onResult(resCode,skillResult)
                //上报
                ReportHelper.report(rId,"intentionSkill",false,skillResult.code.toString())
            }

        })
        }

    }

    /**
     * Reflects the version check from the last init, or false after unInit.
     */
    override fun isInit(): Boolean {
        return mIsInit
    }

    /**
     * Same flow as extractIntention, but with op recall and its own throttle timestamp. The
     * declared InterruptedException can come from Thread.sleep.
     */
    @Throws(InterruptedException::class)
    override fun recallIntention(
        recallJson: String,
        extra: Bundle?,
        callback: IIntentCallback
    ) {
        if (!mIsInit) {
            //agent不支持，需要报error
            val rId = parseRId(recallJson)
            //构建自己的结果
            val intentResult = IntentResult()
            intentResult.apply {
                code = TaskConstant.StatusCode.TalbeTor_Agent_Error.status
                rid = rId
                message = "GptAgent isLow! GptAgent need update"
            }
            val result = GsonUtils.toJson(intentResult)
            callback.onResult(intentResult.code, result)
            //上报
            ReportHelper.report(rId, "recall",false, intentResult.code.toString())

            VivoGptLog.error(TAG, "recallIntention Call Fail! GptAgent is low")
            return
        }

        intentionOptIndex++
        //距上次请求不足10ms时先等待10ms
        val timeSinceLastRequest: Long = System.currentTimeMillis() - recallLastRequestTime
        if (0 <= timeSinceLastRequest && timeSinceLastRequest < 10) {
            VivoGptLog.info(TAG, "recallIntention timeSinceLastRequest = $timeSinceLastRequest,delay 10ms")
            Thread.sleep(10)
        }
        recallLastRequestTime = System.currentTimeMillis()
        val curTime = System.currentTimeMillis()
        synchronized(taskRequest) {
        taskRequest.apply {
            uniqueID = UUID.randomUUID().toString()+"/"+curTime+"/"+intentionOptIndex
            op = "recall"
            body = recallJson
            setExtendBundleParams(extra)
        }

        // The safe call means that with no client nothing is sent and no callback runs. mIsInit
        // being true already implies a client was set.
        taskClient?.send(taskRequest, object: ITaskClientCallback {
            override fun onSuccess(res: TaskResponse) {
                val rId = parseRId(res.body)
                VivoGptLog.info(TAG, "recallIntention onSuccess rid=$rId")
                VivoGptLog.debug(TAG, "recallIntention onSuccess res=${res.body}")
                // As in extractIntention, 200 is kept only for a body that fails to parse as JSON.
                var resCode = 200;
                try {
                    resCode = JSONObject(res.body).optInt("code");
                } catch (e: JSONException) {
                    VivoGptLog.errorWithThrowable(TAG, "recallIntention error is ", e)
                }
                callback.onResult(resCode, res.body)
                //上报
                ReportHelper.report(rId, "recall",true, "")
            }

            override fun onFail(error: String, res: TaskResponse) {

                VivoGptLog.debug(TAG, "recallIntention onFail res=${res.body}")
                var resCode = res.code;
                // The rid is taken from the caller's recall JSON, not from the failed reply.
                var rId = parseRId(recallJson)
                try {
                    resCode = JSONObject(res.body).optInt("code");
                } catch (e: JSONException) {
                    VivoGptLog.errorWithThrowable(TAG, "recallIntention error is ", e)
                }
                VivoGptLog.error(TAG, "recallIntention onFail code=$resCode")
                val intentResult = IntentResult()
                intentResult.apply {
                    this.code = resCode
                    this.rid = rId
                    this.message = res.body
                }
                val result = GsonUtils.toJson(intentResult)
                callback.onResult(resCode, result)
                //上报
                ReportHelper.report(rId, "recall",false, resCode.toString())

            }

        })
        }
    }

    /**
     * Adds no behaviour beyond the IIntention implementation it calls.
     */
    override fun resetConfig(params: HashMap<String, String>) {
        super.resetConfig(params)
    }

    /**
     * Clearing the flag first sends later operations down the agent-error path. taskClient is kept
     * until the next init replaces it.
     */
    override fun unInit() {
        mIsInit = false
        super.unInit()
    }

}
