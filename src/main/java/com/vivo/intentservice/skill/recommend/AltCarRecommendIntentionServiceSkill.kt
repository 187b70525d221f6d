/*
 * Specializes the recommend-card flow for a car-app card: failures report send_fail instead of the
 * default text, and success finishes the skill through the callback before dispatching a car-OK
 * result. Loading is always signalled first, because isDirectTarget returns true whatever the
 * target type.
 */
package com.vivo.intentservice.skill.recommend

import com.vivo.common.R
import com.vivo.common.dragdrop.data.bean.AIEAppInfo
import com.vivo.common.dragdrop.data.bean.ParamsBean
import com.vivo.intentservice.IntentionServiceCallback
import com.vivo.intentservice.bean.IntentionServiceBaseConfig
import com.vivo.intentservice.manager.IslandResultManager

/**
 * 车机应用专属卡片
 */
class AltCarRecommendIntentionServiceSkill  : RecommendIntentionServiceSkill() {
    override fun getFailureResId(): Int {
        return R.string.send_fail
    }
    override fun onSuccess(callback: IntentionServiceCallback?, aieAppInfo: AIEAppInfo) {
        callback?.onSkillSuccessSkillFinished()
        IslandResultManager.dispatchResult(aieAppInfo, R.string.drop_result_car_ok)
    }

    override fun fillParams(paramsBean: ParamsBean, resourceApp: String, aieAppInfo: AIEAppInfo) {
        // Passes 1 as the last setCarData argument, where CarRecommendIntentionServiceSkill passes
        // 2; nothing else differs between the two classes.
        paramsBean.setCarData(aieAppInfo.carId,resourceApp,1)
    }

    override fun isDirectTarget(configs: IntentionServiceBaseConfig): Boolean {
        return true
    }
}
