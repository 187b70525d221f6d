/*
 * Runs a navigation intent for a dragged item. The request is built from the service configs and
 * the AIE app info, and SkillProxy extracts an intention from it. The returned params get window,
 * version-fallback and mirror fields, and the skill is then launched asynchronously. Both outcomes
 * report the rid that buildRequest stored on the AIE app info and notify the optional callback.
 */
package com.vivo.intentservice.skill.navigation

import android.os.Bundle
import com.vivo.common.R
import com.vivo.common.dragdrop.data.bean.AIEAppInfo
import com.vivo.common.dragdrop.data.bean.DataBean
import com.vivo.common.dragdrop.data.bean.RequestBean
import com.vivo.common.dragdrop.data.bean.TransIslandInfo
import com.vivo.common.dragdrop.utils.GsonUtils
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.intentservice.IntentionServiceCallback
import com.vivo.intentservice.bean.IntentionService
import com.vivo.intentservice.bean.IntentionServiceBaseConfig
import com.vivo.intentservice.skill.IntentCallback
import com.vivo.intentservice.skill.IntentionServiceSkill
import com.vivo.intentservice.skill.SkillClientCallback
import com.vivo.intentservice.skill.SkillProxy
import com.vivo.intentservice.skill.recommend.NavigationShareIntentionServiceSkill
import java.util.UUID

abstract class AbstractNavigationIntentionServiceSkill : IntentionServiceSkill {

    private val tag = "AbstractNavigationIntentionService"

    override fun skillOperate(
        transIslandInfo: TransIslandInfo,
        intentionService: IntentionService,
        callback: IntentionServiceCallback?,
    ) {
        // These are read before the asynchronous extraction, so the callbacks use the drag's
        // values from the time of the call.
        val resourceApp = transIslandInfo.resourceApp
        val isMirror = transIslandInfo.isDragFromMirror()

        // This call changes the shared AIE app info: it may set its rid and it sets its context
        // action to "2".
        val requestBean = buildRequest(intentionService)

        // On failure or exception, fall back to the share skill
        SkillProxy.extractIntention(
            requestBean,
            intentionService.configs.targetType,
            IntentCallback(
                onSuccess = { result ->
                    val rawParams = applyParams(result, resourceApp, intentionService.getAieAppInfo(), isMirror)
                    runAsyncCall(resourceApp, intentionService.getAieAppInfo(), intentionService.configs, rawParams, callback)
                },
                onFail = {
                    NavigationShareIntentionServiceSkill().skillOperate(transIslandInfo, intentionService, callback)
                },
                onError = {
                    NavigationShareIntentionServiceSkill().skillOperate(transIslandInfo, intentionService, callback)
                },
            ),
        )
    }

    private fun buildRequest(intentionService: IntentionService): RequestBean {
        val params = DataBean()
        val aceInfo = intentionService.getAieAppInfo()
        val configs = intentionService.configs

        // pkgName: 优先使用 operationPkgName
        if (configs.operationPkgName.isNotEmpty()) {
            params.pkgName = configs.operationPkgName
        } else {
            params.pkgName = configs.packageName
        }

        // When operationId is empty, the field keeps whatever default DataBean gives it.
        if (configs.operationId.isNotEmpty()) {
            params.operationId = configs.operationId
        }

        // intentId
        val intentId = aceInfo.intentId
        // A non-empty intentId on the AIE app info wins. For example, "" falls back to
        // configs.intentId.
        params.intentId = if (intentId.isNotEmpty()) intentId else configs.intentId

        params.intentName = aceInfo.appName.toString()

        // rid: 从 AIEAppInfo 获取，默认生成 UUID
        var rid = aceInfo.rid
        // A generated rid is also stored on aieAppInfo, and that is the value the later report uses.
        if (rid.isEmpty()) {
            rid = UUID.randomUUID().toString()
            aceInfo.rid = rid
        }
        val context = aceInfo.context
        // The request takes a copy made before the action is set to "2", so only the stored
        // context gets the new action.
        val requestContext = context?.copy()
        aceInfo.context?.action = "2"
        return RequestBean(rid, null, params, requestContext)
    }

    /**
     * When the inner params are null, none of the three fields is set and rawParams is returned as
     * it came.
     */
    private fun applyParams(rawParams: DataBean, resourceApp: String, aieAppInfo: AIEAppInfo, isMirror: Boolean): DataBean {
        val paramsInner = rawParams.params
        // The isMirror argument comes from the drag info and is used only for choosing the window
        // show type.
        paramsInner?.winShowType = SkillProxy.chooseWinShowType(resourceApp, aieAppInfo, isMirror)
        paramsInner?.versionFallbackPolicy = 1
        // The mirror type comes from the AIE app info's own flag, not from the isMirror argument.
        // For example, a mirror drag whose app info is not mirrored still gets 0.
        paramsInner?.mirrorType = if (aieAppInfo.isMirror) 1 else 0
        return rawParams
    }

    private fun runAsyncCall(
        resourceApp: String,
        aieAppInfo: AIEAppInfo,
        configs: IntentionServiceBaseConfig,
        rawParams: DataBean,
        callback: IntentionServiceCallback?,
    ) {
        val serviceId = aieAppInfo.serviceId

        LogUtils.d(
            tag,
            "TransIsland-intentionSkillOpt:$serviceId:$rawParams",
        )
        // A loading state is shown only for target type 0 with a non-general config. Other
        // launches go straight to the result callbacks.
        if (configs.targetType == 0 && !configs.general) {
            callback?.onSkillLoading(aieAppInfo)
        }

        val bundle = SkillProxy.makeLaunchBundle(configs.targetType)

        // The params go out as JSON. The bundle built for the target type selects how the skill is
        // launched.
        SkillProxy.callSkillAsync(
            GsonUtils.toJson(rawParams),
            bundle,
            SkillClientCallback(
                onSuccess = { _, output ->
                    // 上报意图执行结果——success
                    SkillProxy.reportEventTransmit(
                        aieAppInfo.rid,
                        resourceApp,
                        serviceId,
                        aieAppInfo.appName,
                    )
                    callback?.onSkillSuccessStopLoading(aieAppInfo)
                    val info = output?.getString("output")
                    LogUtils.d(tag, "asyncCall info-succ:$info")
                },
                onFail = { _, output ->
                    SkillProxy.reportEventTransmit(
                        aieAppInfo.rid,
                        resourceApp,
                        serviceId,
                        aieAppInfo.appName,
                    )
                    callback?.onSkillFailed(aieAppInfo, R.string.drop_result_fail)
                    val info = output?.getString("log")
                    LogUtils.d(tag, "asyncCall info-fail:$info")
                },
                onCompleted = { _, _ ->
                    LogUtils.d(tag, "onCompleted -------")
                    callback?.onSkillFinish()
                },
            ),
        )
    }
}
