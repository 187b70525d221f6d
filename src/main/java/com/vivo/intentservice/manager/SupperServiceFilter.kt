/*
 * Keeps map entries whose service config is enabled and whose share status equals the
 * supported-share constant.
 */
package com.vivo.intentservice.manager

import com.vivo.common.dragdrop.config.ServiceConstant
import com.vivo.intentservice.bean.IntentionService

val supperServiceFilter: (Map.Entry<String, IntentionService>) -> Boolean = {
    ((it.value.configs.enable)
            && it.value.canSupportShare == ServiceConstant.SupportShareStatus.SUPPORT_SHARE)
}
