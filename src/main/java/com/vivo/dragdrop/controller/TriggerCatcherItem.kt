/*
 * Decides whether a capture request from a widget may go ahead, and if it may, fills the
 * controller's dragInfo and starts the item catch. The message bundle is unpacked, then the checks
 * run in a fixed order: the global switch, the app switch, a game-mode package check, the enhanced
 * white list per extra bundle, a per-package support check, and finally the touch point. Each
 * rejecting branch shows its report on the main dispatcher and records a result code with
 * TraceUtils, except the game-mode exit, which only logs. Because it suspends for those reports,
 * it must run inside a coroutine.
 */
package com.vivo.dragdrop.controller

import android.content.Context
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.os.Bundle
import android.os.Message
import android.provider.Settings
import com.vivo.common.dragdrop.data.bean.StrictModeViewBean
import com.vivo.common.dragdrop.data.bean.WhiteListResultBean
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.PrefsUtils
import com.vivo.common.dragdrop.utils.SystemUtils
import com.vivo.common.dragdrop.utils.buriedpoint.DragFailTraceUtils
import com.vivo.common.dragdrop.utils.buriedpoint.TraceUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 触发 Item 捕获逻辑
 */
internal suspend fun GlobalDragDropController.triggerCatcherItem(msg: Message?, context: Context) {
    // 参数解析（缺失的值会变成字符串 "null"）
    val widgetType = msg?.data?.get("widget_type_key") as? CharSequence
    val widgetType2 = widgetType.toString()

    val packageName = msg?.data?.get("widget_package_key") as? CharSequence
    val currentWidgetPackage = packageName.toString()

    val currentActivityName = msg?.data?.get("widget_activity_name_key") as? CharSequence
    val activityName = currentActivityName.toString()

    val activityId = msg?.data?.get("widget_id_key") as? CharSequence
    val widgetId = activityId.toString()

    val widgetCode = msg?.data?.get("widget_component_name_key") as? CharSequence
    val widgetComponentName = widgetCode.toString()

    // A missing or non-Rect value becomes an empty Rect, so the traces and initDragInfo always
    // receive a rectangle.
    val visibleRect = msg?.data?.get("widget_visible_view_rect") as? Rect ?: Rect()
    // When the key is absent this stays null, and that null selects the single checkWhiteList call
    // below instead of the per-bundle loop.
    val rawData = msg?.data?.getParcelableArrayList<Bundle>("extra_bundles")

    DragFailTraceUtils.setBaseInfo(
        currentWidgetPackage,
        activityName,
        targetViewRect = visibleRect
    )

    // 全局开关状态验证
    if (!PrefsUtils.isGlobalSwitchOpen()) {
        // Both switch failures log the same fail trace and differ only in the report shown and in
        // the code passed, which is 100008 here and 100009 for the app switch.
        withContext(Dispatchers.Main) { reportGlobalSwitchClosed() }
        TraceUtils.reportCatchItemResultFail(
            widgetType2,
            currentWidgetPackage,
            activityName,
            widgetComponentName,
            pic_url = "",
            visibleRect.toString(),
            "1",
            "1"
        )
        TraceUtils.reportCatchItemResult(
            currentWidgetPackage, activityName,
            widgetComponentName, widgetType2, 100008,
            getErrorMessage(
                context,
                100008,
                null
            )
        )
        return
    }

    // 应用开关验证
    if (!PrefsUtils.isAppSwitchOpen(currentWidgetPackage)) {
        withContext(Dispatchers.Main) { reportAppSwitchClosed() }
        TraceUtils.reportCatchItemResultFail(
            widgetType2,
            currentWidgetPackage,
            activityName,
            widgetComponentName,
            pic_url = "",
            visibleRect.toString(),
            "1",
            "1"
        )
        TraceUtils.reportCatchItemResult(
            currentWidgetPackage, activityName,
            widgetComponentName, widgetType2, 100009,
            getErrorMessage(
                context,
                100009,
                null
            )
        )
        return
    }

    //  进行全局白名单判断
    var whiteListResultBean: WhiteListResultBean? = WhiteListResultBean()
    var strictModeViewBean: StrictModeViewBean? = StrictModeViewBean()
    val settings = context.contentResolver
    // In game mode, a package the enhanced white list explicitly rejects ends processing with only
    // a log line, while a null list or an accepted package continues.
    if (Settings.Secure.getInt(settings, "is_game_mode", 0) == 1) {
        val enhancedWhiteList = getEnhancedWhiteList()
        if (enhancedWhiteList?.checkPackageName(currentWidgetPackage) == false) {
            LogUtils.d(TAG, "triggerCatcherItem is_game_mode: true")
            return
        }
    }
    rawData?.let { datas ->
        for (data in datas) {
            // The first bundle whose result is white-listed or black-listed wins and stops the
            // loop, and bundles with neither are skipped, so bundle order matters.
            val viewBean = getStrictModeViewBean(data, activityName)
            val enhancedWhiteList = getEnhancedWhiteList()
            val resultBean =
                enhancedWhiteList?.checkWhiteList(
                    widgetType2,
                    currentWidgetPackage,
                    activityName,
                    widgetId,
                    widgetComponentName,
                    viewBean
                )

            //如果在白名单，或者在黑名单里面，直接用此值
            if (resultBean != null && (resultBean.result || resultBean.blackResult)) {
                whiteListResultBean = resultBean
                strictModeViewBean = viewBean
                viewBean?.showTipsType = resultBean.showTipsType
                break
            }
        }
    }
    // With no bundles, the list is checked once without a view bean and its result is used as-is,
    // so a null result makes whiteResult false.
    if (rawData == null) {
        whiteListResultBean = getEnhancedWhiteList()?.checkWhiteList(
            widgetType2,
            currentWidgetPackage,
            activityName,
            widgetId,
            widgetComponentName,
            null
        )
    }

    //进行局部接口白名单 判断
    val whiteResult = (if (currentWidgetPackage == "com.vivo.favorite") {
        // For the two specially handled packages, the support check is negated, so they pass only
        // when it returns false, and every other package passes this step. The white-list result
        // must also be true, so a package outside both branches with result true passes, and any
        // null bean fails.
        !SystemUtils.isSupportFavorite(
            context,
            currentWidgetPackage,
            10000000
        )
    } else if (currentWidgetPackage == "com.sie.mp") {
        !SystemUtils.isAppSupported(
            context,
            currentWidgetPackage,
            6050
        )
    } else {
        true
    }) && (whiteListResultBean?.result ?: false)

    val widgetTypePoint = msg?.data?.getParcelable<PointF>("widget_type_point")
    LogUtils.d(
        TAG, "[triggerCatcherItem]isWhiteList:$whiteResult" +
                ",id:$widgetId" +
                ",widgetName:$widgetComponentName" +
                ",activityName:$activityName" +
                ",packageName:$currentWidgetPackage" +
                ",widgetType:$widgetType2" +
                ",fileType:${whiteListResultBean?.type}"
    )
    DragFailTraceUtils.setBaseInfo(
        touchPoint = "x:${widgetTypePoint?.x ?: -1f},y:${widgetTypePoint?.y ?: -1f}"
    )
    if (whiteResult) {
        //额外在白名单之后，进行一次点击位置的判断
        val touchPoint =
            Point(widgetTypePoint?.x?.toInt() ?: -1, widgetTypePoint?.y?.toInt() ?: -1)
        // A missing touch point becomes (-1, -1) before it is checked.
        val allowed = isTouchPointAllowed(currentWidgetPackage, activityName, touchPoint)
        LogUtils.d(TAG, "[triggerCatcherItem] isAllowed:$allowed")
        if (allowed) {
            // dragInfo is rebuilt from this message first and then filled from the white-list
            // result, and if it is still null afterwards, nothing is copied and startItemCatch
            // receives an empty type.
            initDragInfo(visibleRect, msg)
            this.dragInfo?.let {
                it.type = whiteListResultBean?.type ?: ""
                it.fileRule = whiteListResultBean?.fileRule
                it.imageFormat = whiteListResultBean?.imageFormat ?: ""
                it.isIgnorePureImageCheck =
                    whiteListResultBean?.isIgnorePureImageCheck ?: false
                it.strictModeViewBean = strictModeViewBean
                it.strictMode = whiteListResultBean?.strictModel ?: false
                it.trimBitmap = whiteListResultBean?.trimBitmap ?: false
                it.filterImage = whiteListResultBean?.filterImage ?: false
                it.blackWidgets = whiteListResultBean?.blackWidgets
                // Without a result bean this flag defaults to true, while the other flags default
                // to false or empty.
                it.targetHashEnable = whiteListResultBean?.targetHashEnable ?: true
                it.ignoreAlphaFilter = whiteListResultBean?.ignoreAlphaFilter ?: false
                it.generalizeCompositionItem = whiteListResultBean?.generalizeCompositionItem ?: ""
                it.generalizeCompositionId = whiteListResultBean?.generalizeCompositionId ?: ""
                it.generalizeConfigName = whiteListResultBean?.generalizeConfigName ?: ""
                it.ignorePurePixel = whiteListResultBean?.ignorePurePixel ?: false
                LogUtils.d(
                    TAG,
                    "[triggerCatcherItem] it.generalizeCompositionItem:" + it.generalizeCompositionItem
                )
            }
            startItemCatch(context, dragInfo?.type ?: "")
        } else {
            // A blocked touch point reports code 100010 and a block scene, but unlike the switch
            // and white-list failures it logs no fail trace.
            withContext(Dispatchers.Main) { reportBlockedCatch() }
            TraceUtils.reportCatchItemResult(
                currentWidgetPackage, activityName,
                widgetComponentName, widgetType2, 100010,
                getErrorMessage(
                    context,
                    100010,
                    null
                )
            )
            DragFailTraceUtils.reportBlockScene()
        }
    } else {
        // This runs when the package check or the white-list result fails, and it logs the same
        // fail trace as the switch checks with code 100011.
        withContext(Dispatchers.Main) { reportWhiteListFailed() }
        TraceUtils.reportCatchItemResultFail(
            widgetType2,
            currentWidgetPackage,
            activityName,
            widgetComponentName,
            pic_url = "",
            visibleRect.toString(),
            "1",
            "1"
        )
        TraceUtils.reportCatchItemResult(
            currentWidgetPackage, activityName,
            widgetComponentName, widgetType2, 100011,
            getErrorMessage(
                context,
                100011,
                null
            )
        )
    }
}
