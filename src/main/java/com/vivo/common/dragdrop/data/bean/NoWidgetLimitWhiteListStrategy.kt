/*
 * Whitelist strategy that checks only the activity name. On a match it copies the entry's image
 * options into the result bean, logs and returns true. Otherwise it records a failure trace and
 * returns false. The strict-mode view bean is used only in the log and the trace.
 */
package com.vivo.common.dragdrop.data.bean

import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.buriedpoint.DragFailTraceUtils

class NoWidgetLimitWhiteListStrategy : BaseConfigListStrategy() {
    private val TAG = "NoWidgetLimitWhiteListStrategy"

    override fun executionStrategy(
        baseEnhancedWhiteListBean: BaseEnhancedWhiteListBean?,
        widgetBean: WidgetBean,
        strictModeViewBean: StrictModeViewBean?,
        resultBean: WhiteListResultBean
    ): Boolean {
        // A null entry makes the left side null, so the check then passes only when the widget's
        // activity name is also null.
        if (baseEnhancedWhiteListBean?.activityName == widgetBean.activityName) {
            // Overwrites all four options, with the defaults when there is no entry.
            resultBean.apply {
                this.imageFormat = baseEnhancedWhiteListBean?.imageFormat ?: ""
                this.trimBitmap = baseEnhancedWhiteListBean?.trimBitmap ?: false
                this.filterImage = baseEnhancedWhiteListBean?.filterImage ?: false
                this.isIgnorePureImageCheck = baseEnhancedWhiteListBean?.isIgnorePureImageCheck ?: false
            }
            LogUtils.d(
                TAG,
                "executionStrategy-baseEnhancedWhiteListBean:$baseEnhancedWhiteListBean,strictModeViewBean:$strictModeViewBean"
            )
            return true
        }
        // Passes 1 and the view bean as text to the failure trace; a null view bean appears as
        // "null".
        DragFailTraceUtils.updateNotPassWhiteList(1, "$strictModeViewBean")
        return false
    }
}
