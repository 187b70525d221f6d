/*
 * Builds an IntentionServiceInfo from a service config by copying its labels, ids, class name,
 * open mode and icon into the nested app info. It also marks the service as top when the config's
 * id is in a list that each factory reads once, when it is created.
 */
package com.vivo.intentservice

import android.graphics.drawable.Drawable
import com.vivo.common.dragdrop.config.ServiceConstant
import com.vivo.intentservice.bean.IntentionServiceBaseConfig
import com.vivo.intentservice.bean.IntentionServiceInfo
import com.vivo.intentservice.helper.IntentionServiceHelper
import com.vivo.intentservice.manager.IntentionServiceManager

class IntentionServiceInfoFactory {
    /**
     * Read only at construction, so a factory keeps this list even if the top-service list changes
     * later.
     */
    private val topServiceIds = IntentionServiceManager.getTopServices()

    fun createInfo(
        config: IntentionServiceBaseConfig,
        contentType: Int = ServiceConstant.ContentType.ELSE,
        iconDrawable: Drawable? = null,
    ): IntentionServiceInfo {
        return IntentionServiceInfo(config.iconResType).apply {
            aieAppInfo.apply {
                this.contentType = contentType
                pkgName = IntentionServiceHelper.getIconPackageName(config)
                appName = config.label
                // A config with no report label reports its display label instead.
                appNameReport = config.labelReport ?: config.label
                applicationName = config.applicationName
                serviceId = config.serviceId
                className = config.activityName
                // A passed-in drawable wins; only when it is null is the icon looked up from the
                // config.
                iconRes = iconDrawable ?: IntentionServiceHelper.getConfigIcon(config)
                isTopService = topServiceIds.isNotEmpty() && topServiceIds.contains(config.serviceId)
                openMode = config.openMode
            }
            // Stays null when the config has no extra ids; otherwise holds a new mutable copy of
            // them.
            exServiceIds = config.exServiceId?.toMutableList()
            isSpecialGeneral = config.isSpecialGeneral;
        }
    }
}
