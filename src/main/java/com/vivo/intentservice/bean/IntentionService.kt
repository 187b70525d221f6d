/*
 * Pairs one base config with its service info, and adds two mutable fields, a cached icon and a
 * share-support status, that live outside the constructor.
 */
package com.vivo.intentservice.bean

import android.graphics.drawable.Drawable
import com.vivo.common.dragdrop.config.ServiceConstant
import com.vivo.common.dragdrop.data.bean.AIEAppInfo

/**
 * 意图服务总体信息
 */
data class IntentionService(
    var configs: IntentionServiceBaseConfig = IntentionServiceBaseConfig(),
    var intentionServiceInfo: IntentionServiceInfo = IntentionServiceInfo()
) {
    // icon
    var cacheIconRes: Drawable? = null

    // 是否可作为分享目标出现
    var canSupportShare: Int = ServiceConstant.SupportShareStatus.NOT_INIT

    /**
     * The new instance gets copy() of both constructor parts, while cacheIconRes resets to null
     * and canSupportShare to NOT_INIT.
     */
    fun copy(): IntentionService {
        return IntentionService(
            configs = configs.copy(),
            intentionServiceInfo = intentionServiceInfo.copy()
        )
    }

    /**
     * Reads aieAppInfo from intentionServiceInfo.
     */
    fun getAieAppInfo(): AIEAppInfo {
        return intentionServiceInfo.aieAppInfo
    }
}
