/*
 * Chooses the request target by reading an integer meta-data flag from the notes app's selector
 * activity. A flag above zero points the target at that activity; otherwise the parent's target
 * code is kept.
 */
package com.vivo.intentservice.skill.general

import android.content.ComponentName
import android.content.pm.PackageManager
import com.vivo.common.dragdrop.CommonApplication
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.intentservice.bean.IntentionServiceBaseConfig

class NotesIntentionServiceSkill : IntentRuleSkill() {

    override fun resolveTargetCode(configs: IntentionServiceBaseConfig): String =
        // 笔记声明支持自定义分享选择器时，target 指向选择器页面
        if (readMetaInt(configs.packageName, "com.android.notes.share.selector.SelectorActivity", "notes_custom_share_selector_supported") > 0) {
            // For example, package "p" with flag 1 gives
            // "p/com.android.notes.share.selector.SelectorActivity".
            configs.packageName + "/com.android.notes.share.selector.SelectorActivity"
        } else {
            super.resolveTargetCode(configs)
        }

    /**
     * Returns 0 whenever the value cannot be read. An unknown package or activity, a null
     * meta-data bundle and any other exception are caught and logged, and a missing key also gives
     * 0 from Bundle.getInt.
     */
    fun readMetaInt(packageName: String, activity: String, metaKey: String): Int {
        var metaVal = 0
        try {
            val component = ComponentName(packageName, activity)
            metaVal = CommonApplication.getInstance().getPackageManager().getActivityInfo(component, PackageManager.GET_META_DATA).metaData.getInt(metaKey)
            LogUtils.d(
                "GeneralNotesIntentionService", "packageName[" + packageName + "] read meta versionByMeta is: " + metaVal
            )
        } catch (e: Exception) {
            LogUtils.e("GeneralNotesIntentionService", "packageName[" + packageName + "] read meta failed by " + e.message)
        }
        return metaVal
    }
}
