/*
 * Sends a navigation card's content to its target for sharing. skillOperate builds a DataBean
 * through buildBean, serializes it with GsonUtils and hands it to SkillProxy.intentionSkillOpt
 * along with success and failure lambdas. Unlike RecommendIntentionServiceSkill, it does not wrap
 * the data in a RequestBean with rid and timeout, and it fires no loading callback. A success
 * reaches no callback.
 */
package com.vivo.intentservice.skill.recommend

import com.vivo.common.R
import com.vivo.common.dragdrop.data.bean.AIEAppInfo
import com.vivo.common.dragdrop.data.bean.DataBean
import com.vivo.common.dragdrop.data.bean.ParamsBean
import com.vivo.common.dragdrop.data.bean.TransIslandInfo
import com.vivo.common.dragdrop.utils.GsonUtils
import com.vivo.intentservice.IntentionServiceCallback
import com.vivo.intentservice.bean.IntentionService
import com.vivo.intentservice.skill.IntentionServiceSkill
import com.vivo.intentservice.skill.SkillProxy

/**
 * 导航卡片-分享
 */
class NavigationShareIntentionServiceSkill: IntentionServiceSkill {

    private val tag = "NavigationShareIntentionService"

    override fun skillOperate(
        transIslandInfo: TransIslandInfo,
        intentionService: IntentionService,
        callback: IntentionServiceCallback?
    ) {
        val resourceApp = transIslandInfo.resourceApp
        val intentData = buildBean(
            resourceApp, intentionService, transIslandInfo.isDragFromMirror(),
            transIslandInfo
        )
        val intentDataString = GsonUtils.toJson(intentData)
        // The lambdas capture callback and the app info so that the proxy can report the outcome
        // later. Failure maps to onSkillFailed with the generic drop failure text.
        SkillProxy.intentionSkillOpt(intentDataString, intentionService.configs.targetType,intentionService.getAieAppInfo(),resourceApp,
            callback,
            {onSuccess(callback,intentionService.getAieAppInfo())},
            { reportFailure(callback,intentionService.getAieAppInfo())})
    }

    fun onSuccess(callback: IntentionServiceCallback?, aieAppInfo: AIEAppInfo) {
    }

    fun reportFailure(callback: IntentionServiceCallback?, aieAppInfo: AIEAppInfo) {
        callback?.onSkillFailed(aieAppInfo, R.string.drop_result_fail)
    }

    private fun buildBean(resourceApp: String, intentionService: IntentionService, dragFromMirror: Boolean,
                          transIslandInfo: TransIslandInfo): DataBean {
        val dataBean = DataBean()
        val paramsBean = ParamsBean()

        dataBean.pkgName = intentionService.getAieAppInfo().pkgName
        val winShowType = SkillProxy.chooseWinShowType(
            resourceApp, intentionService.getAieAppInfo(), dragFromMirror
        )
        paramsBean.winShowType = winShowType
        // Text comes from the app info's content first, and from the drag request's content only
        // when that is null. The list is copied into a mutable list, and stays null if neither
        // source exists.
        paramsBean.text = (intentionService.getAieAppInfo().contentInfo?.text
            ?: transIslandInfo.aieRequestBean?.contentInfo?.text)?.toMutableList()
        dataBean.params = paramsBean
        val operationName = intentionService.configs.operationId
        // An empty operationId leaves the DataBean's own default in place.
        if (operationName.length > 0) {
            dataBean.operationId = operationName
        }
        return dataBean
    }

}
