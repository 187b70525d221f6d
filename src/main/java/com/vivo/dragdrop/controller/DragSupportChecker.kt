/*
 * Answers two yes/no questions for drag handling. One is whether a ClipData description carries
 * the enhanced-download extra set to the string "true". The other is whether the global setting
 * system_navigation_wake_up_switch equals 1.
 */
package com.vivo.dragdrop.controller

import android.content.ClipData
import android.content.ContentResolver
import android.content.Context
import android.provider.Settings
import com.vivo.common.dragdrop.utils.LogUtils

object DragSupportChecker {

    /**
     * A null at any step, a missing extra, or any value other than exactly "true" gives false.
     */
    fun isDownloadDragEnhanced(data: ClipData?) =
        data?.description?.extras?.getString("vivo.dragdrop.extra.isDownloadDragEnhanced") == "true"

    fun isCopilotBarSupported(context: Context?): Boolean {
        var result = false
        var settings: ContentResolver? = null
        // A null context or resolver, an absent setting (read as 0), or any thrown error all give
        // false, and errors are only logged.
        try {
            if (context != null) {
                settings = context.contentResolver
                if (settings != null) {
                    val globalValue = Settings.Global.getInt(
                        settings,
                        "system_navigation_wake_up_switch",
                        0
                    )
                    if (globalValue == 1) {
                        result = true
                    } else {
                        result = false
                    }
                }
            }
        } catch (tr: Throwable) {
            LogUtils.e(
                "supportCopilotBar",
                java.lang.String.valueOf(tr.message)
            )
        }
        return result
    }
}
