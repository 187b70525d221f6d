/*
 * Finishes the skill once file info is ready. It tells the callback, if there is one, that the
 * skill finished, then saves the icon resource, package name, service ID and the possibly null
 * file list through IslandResultManager.saveGalleryResult.
 */
package com.vivo.intentservice.skill.general

import com.vivo.common.dragdrop.data.bean.AIEAppInfo
import com.vivo.common.dragdrop.data.bean.FileInfoBean
import com.vivo.intentservice.IntentionServiceCallback
import com.vivo.intentservice.manager.IslandResultManager

/**
 * 通用Appicon意图识别能力动作适配实现
 */
class AppIconIntentionServiceSkill : IntentRuleSkill() {

    override fun onFileInfoReady(
        callback: IntentionServiceCallback?, aieAppInfo: AIEAppInfo, fileInfoList: MutableList<FileInfoBean>?
    ) {
        if (callback != null) {
            callback.onSkillSuccessSkillFinished()
        }
        // 保存结果
        IslandResultManager.saveGalleryResult(
            aieAppInfo.iconRes, aieAppInfo.pkgName, aieAppInfo.serviceId, fileInfoList
        )
    }
}
