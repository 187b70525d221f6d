/*
 * Reports whether the TalkBack screen reader is running by reading two secure settings: the global
 * accessibility switch and the colon-separated list of enabled service components.
 */
package com.vivo.common.dragdrop.utils

import android.content.ComponentName
import android.content.Context
import android.provider.Settings
import android.text.TextUtils
import com.vivo.common.dragdrop.CommonApplication

object TalkBackUtils {
    private const val TAG = "TalkBackUtils"
    const val PACKAGE_NAME_VIVO_TALKBACK = "com.google.android.marvin.talkback"
    private const val SERVICE_NAME_VIVO_TALKBACK = "com.google.android.marvin.talkback.TalkBackService"

    //获取所有已启用的无障碍服务
    private fun getEnabledServicesFromSettings(context: Context): Set<ComponentName> {
        val enabledServicesSetting = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
        ) ?: return emptySet()
        val enabledServices = HashSet<ComponentName>()
        val colonSplitter = TextUtils.SimpleStringSplitter(':')
        colonSplitter.setString(enabledServicesSetting)
        while (colonSplitter.hasNext()) {
            val componentNameString = colonSplitter.next()
            // Entries that do not parse as a flattened component name are skipped, and duplicates
            // collapse in the set.
            val enabledService = ComponentName.unflattenFromString(componentNameString)
            if (enabledService != null) {
                enabledServices.add(enabledService)
            }
        }
        return enabledServices
    }

    fun isTalkBackOpen(): Boolean {
        val mContext = CommonApplication.getInstance()
        val accessibilityEnabled =
            Settings.Secure.getInt(mContext.contentResolver, Settings.Secure.ACCESSIBILITY_ENABLED, 0) == 1
        val enabledServices = getEnabledServicesFromSettings(mContext)
        // Both conditions must hold. The master switch must equal 1, and the exact TalkBack
        // service component, not just its package, must be in the enabled list.
        return accessibilityEnabled && enabledServices.contains(
            //notTalkbackService  判断包名判断是否可用，如果要判读是否开启判断servicename
            ComponentName(PACKAGE_NAME_VIVO_TALKBACK, SERVICE_NAME_VIVO_TALKBACK)
        )
    }
}
