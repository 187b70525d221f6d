/*
 * Base skill for recommend cards: it turns a dropped card into a RequestBean, serializes it to
 * JSON and sends it through SkillProxy.intentionSkillOpt, which calls back into onSuccess or
 * notifyFailure. Subclasses customize the flow through open hooks. applyIntentId and fillParams
 * shape the request, isDirectTarget decides whether a loading callback comes first, and onSuccess
 * and getFailureResId shape the outcome. The hooks run in a fixed order inside buildRequest, so
 * fillParams sees the window type and any targetType 0 fields already set.
 */
package com.vivo.intentservice.skill.recommend

import com.vivo.common.R
import com.vivo.common.dragdrop.data.bean.AIEAppInfo
import com.vivo.common.dragdrop.data.bean.AIERequestBean
import com.vivo.common.dragdrop.data.bean.DataBean
import com.vivo.common.dragdrop.data.bean.ParamsBean
import com.vivo.common.dragdrop.data.bean.RequestBean
import com.vivo.common.dragdrop.data.bean.TransIslandInfo
import com.vivo.common.dragdrop.utils.GsonUtils
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.intentservice.IntentionServiceCallback
import com.vivo.intentservice.bean.IntentionService
import com.vivo.intentservice.bean.IntentionServiceBaseConfig
import com.vivo.intentservice.skill.IntentionServiceSkill
import com.vivo.intentservice.skill.SkillProxy
import java.util.UUID

/**
 * 推荐卡片-智能外链
 */
open class RecommendIntentionServiceSkill: IntentionServiceSkill {

    private val tag = "RecommendIntentionService"

    override fun skillOperate(
        transIslandInfo: TransIslandInfo,
        intentionService: IntentionService,
        callback: IntentionServiceCallback?
    ) {
        val resourceApp = transIslandInfo.resourceApp
        val isDragFromMirror = transIslandInfo.isDragFromMirror()
        val intentData = buildRequest(
            transIslandInfo.aieRequestBean,
            resourceApp, intentionService.getAieAppInfo(), intentionService.configs,
            isDragFromMirror
        )
        val service = intentionService.getAieAppInfo().serviceId
        val intentDataString = GsonUtils.toJson(intentData)
        LogUtils.d(tag, "TransIsland-exeSkillOpt:$service,$intentDataString")
        // Loading is signalled before the request is sent, so the caller sees it before either
        // outcome lambda can run.
        if (isDirectTarget(intentionService.configs)) {
            callback?.onSkillLoading(intentionService.getAieAppInfo())
        }
        SkillProxy.intentionSkillOpt(intentDataString, intentionService.configs.targetType,intentionService.getAieAppInfo(),resourceApp,
            callback,
            {onSuccess(callback,intentionService.getAieAppInfo())},
            { notifyFailure(callback,intentionService.getAieAppInfo())})
    }

    /**
     * The default does nothing, so the callback hears nothing on success unless a subclass reports
     * it.
     */
    open fun onSuccess(callback: IntentionServiceCallback?, aieAppInfo: AIEAppInfo) {}

    /**
     * 是否先回调 onStart，默认目标类型为 0 时回调
     */
    open fun isDirectTarget(configs: IntentionServiceBaseConfig): Boolean {
        return configs.targetType == 0
    }
    open fun getFailureResId(): Int {
        return R.string.drop_result_fail
    }

    private fun notifyFailure(callback: IntentionServiceCallback?, aieAppInfo: AIEAppInfo) {
        val resId = getFailureResId()
        callback?.onSkillFailed(aieAppInfo, resId)
    }

    /**
     * The package name prefers operationPkgName and falls back to packageName when that is empty.
     */
    private fun buildRequest(bean: AIERequestBean?, resourceApp: String, aieAppInfo: AIEAppInfo,
                             baseConifg: IntentionServiceBaseConfig, dragFromMirror: Boolean): RequestBean {
        val dataBean = DataBean()

        if (baseConifg.operationPkgName.isNotEmpty()) {
            dataBean.pkgName = baseConifg.operationPkgName
        } else {
            dataBean.pkgName = baseConifg.packageName
        }

        val operationName = baseConifg.operationId
        if (operationName.isNotEmpty()) {
            dataBean.operationId = operationName
        }

        applyIntentId(dataBean, aieAppInfo, baseConifg)

        // A missing rid is replaced by a random UUID, so each such request gets a new id.
        val rid = aieAppInfo.rid.ifEmpty { UUID.randomUUID().toString() }

        val paramsBean = ParamsBean()
        // Writes the target code into the caller's AIERequestBean content in place. With a null
        // bean or content nothing is written, and this value is not part of the returned
        // RequestBean.
        bean?.contentInfo?.target = baseConifg.targetGeneralCode
        val winShowType = SkillProxy.chooseWinShowType(
            resourceApp, aieAppInfo, dragFromMirror
        )
        paramsBean.winShowType = winShowType
        // Only target type 0 sets fallback policy 1, uses the app's package as target, and sets
        // mirrorType 1 for a mirrored app and 0 otherwise.
        if (baseConifg.targetType == 0) {
            paramsBean.versionFallbackPolicy = 1
            paramsBean.mirrorType = if (!aieAppInfo.isMirror) 0 else 1
            paramsBean.targetPkgName = aieAppInfo.pkgName
        }

        fillParams(paramsBean, resourceApp, aieAppInfo)

        dataBean.params = paramsBean
        val timeout = baseConifg.timeout
        val context = aieAppInfo.context
        return RequestBean(rid, timeout, dataBean, context)
    }

    open fun applyIntentId(
        dataBean: DataBean,
        aieAppInfo: AIEAppInfo,
        configs: IntentionServiceBaseConfig
    ) {
        // The app info's intent id wins; the config id is used only when it is empty.
        dataBean.intentId = aieAppInfo.intentId.ifEmpty {
            configs.intentId
        }
    }

    open fun fillParams(paramsBean: ParamsBean, resourceApp: String, aieAppInfo: AIEAppInfo) {}
}
