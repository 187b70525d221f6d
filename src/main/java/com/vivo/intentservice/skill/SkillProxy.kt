/*
 * Connects island requests to the intention agent and the skill client, and maps their result
 * codes onto caller callbacks. Intention calls first build a launch Bundle with makeLaunchBundle,
 * then send JSON through AgentDispatcher; when getIntention() returns null the call is skipped and
 * no callback fires. chooseWinShowType and convertOpenModeToWinShowType pick the window type from
 * device state and openMode bits. The report helpers send paired trace events timed from
 * TraceUtils fields or a passed timestamp. The two async skill calls differ only in thread:
 * callSkillAsync posts to HeavyWorkerThread, while callSkillAsyncEx calls on the caller's thread.
 */
package com.vivo.intentservice.skill

import agent.AgentDispatcher
import android.app.ActivityOptions
import android.content.Context
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.widget.Toast
import callback.AnimationEndCallback
import com.vivo.ai.gpt.kit.intent.bean.SkillResult
import com.vivo.ai.gpt.kit.intent.callback.IIntentCallback
import com.vivo.ai.gpt.kit.intent.callback.ISkillCallback
import com.vivo.ai.skillkit.client.StatusCode
import com.vivo.common.R
import com.vivo.common.dragdrop.CommonApplication
import com.vivo.common.dragdrop.config.ServiceConstant.OpenModeValue
import com.vivo.common.dragdrop.config.ServiceConstant.WinShowType
import com.vivo.common.dragdrop.data.bean.AIEAppInfo
import com.vivo.common.dragdrop.data.bean.DataBean
import com.vivo.common.dragdrop.data.bean.RequestBean
import com.vivo.common.dragdrop.thread.HeavyWorkerThread
import com.vivo.common.dragdrop.utils.GsonUtils
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.ProductUtils
import com.vivo.common.dragdrop.utils.ScreenUtils
import com.vivo.common.dragdrop.utils.TalkBackUtils
import com.vivo.common.dragdrop.utils.buriedpoint.TraceUtils
import com.vivo.intentservice.IntentionServiceCallback
import java.lang.reflect.Method
import java.util.UUID
import skill.SkillCallback
import skill.SkillClient
import skill.SkillRequest
import vivo.app.vivofreeform.VivoFreeformManager

object SkillProxy {

    /**
     * Only openMode 0 produces ActivityOptions with a launch cookie; null or any other mode starts
     * from an empty Bundle. For example, makeLaunchBundle(1, "abc") returns {request_id=abc,
     * extras={from=vivo_island}}. A failing reflective lookup or invoke throws out of this method,
     * because nothing here catches it.
     */
    fun makeLaunchBundle(openMode: Int? = null, requestId: String? = null):Bundle{

        var bundle = Bundle()
        when (openMode) {
            0 -> {
                val ac: ActivityOptions = ActivityOptions.makeBasic()
                // A new Binder is created on every call, so each launch carries its own cookie
                // object.
                var token = Binder("rect")
                // setLaunchCookie is not public API, so it is called through reflection
                val methodODE: Method = Class.forName("android.app.ActivityOptions").getMethod("setLaunchCookie", IBinder::class.java)
                methodODE.invoke(ac,token)
                bundle = ac.toBundle()

            }
        }
        if (requestId != null) {
            bundle.putString("request_id",requestId)

        }
        // The extras Bundle is added after both branches, so every returned Bundle carries the
        // "from" marker.
        var bundleDragdrop = Bundle()
        bundleDragdrop.putString("from","vivo_island")
        bundle.putBundle("extras",bundleDragdrop)
        return bundle
    }

    /**
     * The result code decides the callback: 200 goes to onSuccess and any other code to onFail. A
     * null parse result goes to onError whatever the code. Callbacks run on whichever thread
     * IIntentCallback is delivered on.
     */
    fun extractIntention(requestBean: RequestBean, openMode: Int, callback: IntentCallback){
        val bundle = makeLaunchBundle(openMode)

        AgentDispatcher.instance.getIntention()?.extractIntention(GsonUtils.toJson(requestBean),
                bundle, object : IIntentCallback {
            override fun onResult(resultCode: Int, resultJson: String) {
                LogUtils.d("SkillProxy", "extractIntention onResult:code$resultCode, resultJson:$resultJson")
                val gsonBean = GsonUtils.fromJson(resultJson, DataBean::class.java)
                if (gsonBean != null) {
                    when(resultCode) {
                        200 -> {
                            callback.onSuccess(gsonBean)
                        }

                        else -> {
                            callback.onFail(gsonBean)
                        }

                    }
                } else {
                    LogUtils.e("SkillProxy", "extractIntention gson error")
                    callback.onError()
                }
                // onFinish runs after every outcome, including the parse-error path, so callers
                // can release state here in one place.
                callback.onFinish()
            }
        })
    }

    /**
     * Checks run in a fixed order: multi-task mode, then TalkBack, then the two special service
     * ids, then the openMode mapping. A null return means the caller should keep the current
     * window mode. Any other result is a WinShowType value.
     */
    fun chooseWinShowType(resourceApp: String, aieAppInfo: AIEAppInfo, isMirror: Boolean): Int? {
        val serviceId = aieAppInfo.serviceId

        // 判断是否开启分屏
        if (ScreenUtils.isVivoMultiTaskMode(CommonApplication.getInstance().applicationContext)) {
            return WinShowType.FULL_SCREEN
        }

        // talkback开启时，始终采用全屏弹起
        if (TalkBackUtils.isTalkBackOpen()) {
            return WinShowType.FULL_SCREEN
        }

        // These two service ids skip the openMode mapping and depend only on freeform support for
        // the named package; any exception from that check falls back to FULL_SCREEN.
        if (serviceId == "100078" || serviceId == "100166") {
            try {
                if (VivoFreeformManager.getInstance().isVivoFreeFormSupportsApp("com.vivo.ai.copilot")) {
                    return WinShowType.MINI_WINDOW
                } else {
                    return WinShowType.FULL_SCREEN
                }
            } catch (e: Exception) {
                LogUtils.e("SkillProxy", "check V support mini window error $e")
                return WinShowType.FULL_SCREEN
            }
        } else {
            // 查看识屏窗口模式信息
            if ("" != resourceApp && aieAppInfo.pkgName == resourceApp && aieAppInfo.isMirror==isMirror ) {
                // An empty resourceApp never reaches here, so reusing the current window needs a
                // real package match and the same mirror flag.
                LogUtils.d("SkillProxy", "TransIsland-skill:use current window mode")
                return null
            }
            return convertOpenModeToWinShowType(aieAppInfo.openMode)
        }
    }

    /**
     * Infix and binds tighter than ==, so each test is a bit check: (flag and openMode) == flag.
     * Trace: full-screen bit plus fold-only bit gives FULL_SCREEN on a foldable device and
     * MINI_WINDOW elsewhere. Full-screen bit alone gives FULL_SCREEN, and no full-screen bit gives
     * MINI_WINDOW.
     */
    fun convertOpenModeToWinShowType(openMode: Int): Int{
        LogUtils.d("SkillProxy", "convertOpenModeTypeToWinShowType $openMode")
        return if(OpenModeValue.FLAG_FULL_SCREEN and openMode == OpenModeValue.FLAG_FULL_SCREEN) {
            if(OpenModeValue.FLAG_FOLD_ONLY and openMode == OpenModeValue.FLAG_FOLD_ONLY) {
                if (ProductUtils.isFoldableProduct()) {
                    LogUtils.d("SkillProxy", "convertOpenModeTypeToWinShowType FULL_SCREEN")
                    WinShowType.FULL_SCREEN
                } else {
                    LogUtils.d("SkillProxy", "convertOpenModeTypeToWinShowType MINI_WINDOW")
                    WinShowType.MINI_WINDOW
                }
            }else{
                LogUtils.d("SkillProxy", "convertOpenModeTypeToWinShowType FULL_SCREEN")
                WinShowType.FULL_SCREEN
            }
        } else {
            LogUtils.d("SkillProxy", "convertOpenModeTypeToWinShowType MINI_WINDOW")
            WinShowType.MINI_WINDOW
        }
    }

    /**
     * Reporting and onSkillSuccessStopLoading happen before the code switch, so they run for every
     * result code. Code 200 passes the upstream response to onSkillSuccess, code 12 only shows a
     * toast, and any other code calls onSkillFail.
     */
    fun intentionSkillOpt(requestJson: String, openMode: Int, aieAppInfo: AIEAppInfo, resourceApp: String,
                          intentionServiceCallback: IntentionServiceCallback?, onSkillSuccess:(String?)->Unit, onSkillFail:AnimationEndCallback){
        val serviceId = aieAppInfo.serviceId
        LogUtils.d("SkillProxy", "intentionSkillOpt:$serviceId,$requestJson")
        val bundle = makeLaunchBundle(openMode)
        AgentDispatcher.instance.getIntention()?.intentionSkillOpt(requestJson, bundle,
                object : ISkillCallback {
                    override fun onResult(code: Int, skillResult: SkillResult) {
                        LogUtils.d("SkillProxy", "intentionSkillOpt onResult:code$code, skillResult:$skillResult")
                        //识别出意图 请求意图服务
                        val rid = skillResult.rid
                        // Bundle.getString returns null when the key is absent, so onSkillSuccess
                        // must accept a null response.
                        val rspForUpstream = skillResult.resultBundle.getString("rspForUpstream")

                        reportEventTransmit(rid, resourceApp, serviceId, aieAppInfo.appNameReport)

                        intentionServiceCallback?.onSkillSuccessStopLoading(aieAppInfo)

                        when (code) {
                            200 -> {
                                onSkillSuccess.invoke(rspForUpstream)
                            }
                            12 -> {
                                // The toast is posted to the main thread because showing it needs
                                // a Looper thread, and this binder callback may arrive on another
                                // one.
                                HeavyWorkerThread.getInstance().runOnMainThread {
                                    val context = CommonApplication.getInstance().applicationContext
                                    Toast.makeText(context, context.resources.getString(R.string.skill_low_version_toast),
                                            Toast.LENGTH_SHORT).show()
                                }
                            }
                            else -> {
                                onSkillFail.invoke()
                            }
                        }
                    }
                })
    }

    /**
     * Both events measure time since TraceUtils.dropSkillSuccTime. Each event reads the clock on
     * its own, so the two durations can differ by a few milliseconds.
     */
    fun reportEventTransmit(rid: String?, resourceApp: String, serviceId: String, appNameReport: String?){
        TraceUtils.reportEvent_10014(((System.currentTimeMillis() - TraceUtils.dropSkillSuccTime)).toString(),
                TraceUtils.loadDuringTime.toString(), TraceUtils.island_content, "", resourceApp,
                rid?: UUID.randomUUID().toString(), "transmit")

        TraceUtils.reportEvent_10015(serviceId, appNameReport?:"", ((System.currentTimeMillis() - TraceUtils.dropSkillSuccTime)).toString(), "transmit")
    }

    /**
     * The duration is computed once and shared by both events. A failing resource lookup is logged
     * and leaves intentName empty instead of stopping the report.
     */
    fun reportEventClickIsland(rid: String?, name: String?, content: String, skillSuccessTime: Long){
        var intentName:String = ""
        try {
            intentName = CommonApplication.getInstance().getApplicationContext()
                .getString(R.string.notranslate_intent_name)
        } catch (e: Throwable) {
            LogUtils.e("SkillProxy", "reportEventClickIsland error", e)
        }
        val duration = (System.currentTimeMillis() - skillSuccessTime).toString()
        TraceUtils.reportEvent_10014("", duration,
            content, "", name?:"",
            rid?: UUID.randomUUID().toString(), "click")
        TraceUtils.reportEvent_10015("010807010000",
            intentName, duration, "click")
    }

    /**
     * The SkillClient lookup and asyncCall run on HeavyWorkerThread, so the caller's thread never
     * blocks on connecting to the skill client.
     */
    fun callSkillAsync(requestJson: String, bundle: Bundle, iCallback: SkillClientCallback?):Unit{
        HeavyWorkerThread.getInstance().runThread {
            val context: Context = CommonApplication.getInstance().applicationContext
            SkillClient.getInstance(context).asyncCall(requestJson, bundle, AsyncCallCallback(iCallback))
        }
    }

    /**
     * StatusCode.SUCCESS routes to onSuccess and every other status to onFail. onCompleted is
     * forwarded on its own, so one request can produce both a status callback and a completion
     * callback. With a null callback, only the log lines run.
     */
    class AsyncCallCallback(private val callback: SkillClientCallback?) :SkillCallback(){
        override fun onStatusUpdate(request: SkillRequest?, code: StatusCode, info: Bundle?) {
            LogUtils.d("SkillProxy", "asyncCall onStatusUpdate code:$code, request:$request" + " info:" + info)
            if(code == StatusCode.SUCCESS){
               callback?.onSuccess?.invoke(request, info)
            }else{
               callback?.onFail?.invoke(request, info)
            }
        }

        override fun onCompleted(skillResult2: SkillRequest?, resultBundle: Bundle?) {
            LogUtils.d("SkillCallback", "asyncCall onCompleted:$skillResult2")
            callback?.onCompleted?.invoke(skillResult2,resultBundle)
        }

    }

    /**
     * Unlike callSkillAsync, this calls asyncCall directly on the current thread.
     */
    fun callSkillAsyncEx(requestJson: String, bundle: Bundle, iCallback: SkillClientCallback?):Unit{
        val context: Context = CommonApplication.getInstance().applicationContext
        SkillClient.getInstance(context).asyncCall(requestJson, bundle, SkillAsyncCallExCallback(iCallback))
    }

    /**
     * Maps status and completion the same way as AsyncCallCallback; only the log text differs,
     * which keeps the two call paths apart in logs.
     */
    class SkillAsyncCallExCallback(private val callback: SkillClientCallback?) :SkillCallback(){
        override fun onStatusUpdate(request: SkillRequest?, code: StatusCode, info: Bundle?) {
            LogUtils.d("SkillProxy", "skillAsyncCallEx onStatusUpdate code:$code, request:$request" + " info:" + info)
            if(code == StatusCode.SUCCESS){
                callback?.onSuccess?.invoke(request, info)
            }else{
                callback?.onFail?.invoke(request, info)
            }
        }

        override fun onCompleted(skillResult2: SkillRequest?, resultBundle: Bundle?) {
            LogUtils.d("SkillCallback", "skillAsyncCallEx onCompleted:$skillResult2")
            callback?.onCompleted?.invoke(skillResult2,resultBundle)
        }

    }
}
