/*
 * Checks one whitelist entry against a drop target in a fixed order: activity match, base-view
 * shortcut, empty-list rule, then an id or name hit. Every failure after the null check reports a
 * reason code before returning false.
 */
package com.vivo.common.dragdrop.data.bean

import android.text.TextUtils

import com.vivo.common.dragdrop.utils.DragAndDropConstantUtils
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.buriedpoint.DragFailTraceUtils

/**
 * 实现非严格执行白名单策略
 */
class UnStrictModeWhiteListStrategy() : BaseConfigListStrategy() {
    private val TAG = "UnStrictModeWhiteListStrategy"

    override fun executionStrategy(
        baseEnhancedWhiteListBean: BaseEnhancedWhiteListBean?,
        widgetBean: WidgetBean,
        strictModeViewBean: StrictModeViewBean?,
        resultBean: WhiteListResultBean
    ): Boolean {
        if (baseEnhancedWhiteListBean == null) {
            return false
        }

        //白名单配置的activityName为空时不通过
        if (TextUtils.isEmpty(baseEnhancedWhiteListBean.activityName)) {
            // Code 1 marks an activity-level failure and is shared with the mismatch check below.
            DragFailTraceUtils.updateNotPassWhiteList(1, strictModeViewBean.toString())
            return false
        }

        //配置非通配 且 目标activity与配置及备用列表都不匹配 false
        if (("**" != baseEnhancedWhiteListBean.activityName)
            && (widgetBean.activityName != baseEnhancedWhiteListBean.activityName) && baseEnhancedWhiteListBean.backupActivityList?.contains(widgetBean.activityName) != true
        ) {
            // "**" accepts any activity. Otherwise the target activity must equal the configured
            // one or appear in backupActivityList, and a null backup list counts as no match.
            DragFailTraceUtils.updateNotPassWhiteList(1, strictModeViewBean.toString())
            return false
        }

        //这里判断基类view的情况
        if ((baseEnhancedWhiteListBean?.isBaseView == true) && !strictModeViewBean?.widgetNameList.isNullOrEmpty() && DragAndDropConstantUtils.BASE_VIEW_CLASS.contains(
                strictModeViewBean?.widgetNameList?.firstOrNull())
        ) {
            // The target passes when the entry is marked isBaseView and the first name in
            // widgetNameList is in BASE_VIEW_CLASS.
            LogUtils.d(
                TAG,
                "targetWidget:${strictModeViewBean?.targetWidget}, widget_name_list:${strictModeViewBean?.widgetNameList}, this is base view."
            )
            return true
        }
        //如果widgetId和widgetName都为空 且不是基类，则通过
        if ((baseEnhancedWhiteListBean.widgetIds?.isEmpty() == true) &&
            (baseEnhancedWhiteListBean.widgetNames?.isEmpty() == true)
        ) {
            // Only lists that are present and empty qualify, since for a null list isEmpty() ==
            // true is false. A target in the excluded package, or an isBaseView entry, falls
            // through to the id and name check.
            if ((widgetBean.packageName != "com.vivo.hiboard") && baseEnhancedWhiteListBean.isBaseView != true) {
                return true
            }
        }


        //命中白名单组件id 或者 组件名称
        if ((baseEnhancedWhiteListBean?.widgetIds?.contains(widgetBean?.id) == true)
            || (baseEnhancedWhiteListBean?.widgetNames?.contains(widgetBean?.widgetName) == true)
        ) {
            return true
        }

        // Code 2 marks a target whose id and widget name both miss the configured lists.
        DragFailTraceUtils.updateNotPassWhiteList(2, strictModeViewBean.toString())
        return false
    }

}
