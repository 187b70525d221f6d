/*
 * Keeps process-wide drag-failure tracing state in a singleton and turns it into sampled event
 * reports. As a drag proceeds, setters fill the shared base info, catch timing, white-list result,
 * request id and target hash. Each report method asks checkNeedReport whether to send. Only then
 * does it fetch an event point from TraceUtils and pass the collected fields.
 * calculateCatchTotalTime closes a drag: it derives the durations and, when the needed timestamps
 * are present, reports them and clears the per-drag timing and white-list type.
 */
package com.vivo.common.dragdrop.utils.buriedpoint

import android.graphics.Rect

import com.vivo.common.dragdrop.data.bean.DragInfo
import com.vivo.common.dragdrop.utils.LogUtils

import java.util.Random

import kotlin.Pair
import kotlin.math.min

object DragFailTraceUtils {
    const val TAG = "DragFailTraceUtils"
    /**
     * Area threshold in square pixels, 110 × 110; checkNeedReport declines targets whose rect area
     * is smaller than this.
     */
    private const val minArea = 12100
    /**
     * Lower bound for the shorter side of the target rect, checked before the area.
     */
    private const val minWidth = 100
    private const val percentNumber = 10000
    /**
     * Shared by every report method and filled field by field through setBaseInfo, so values from
     * earlier calls stay until overwritten.
     */
    var baseInfo = BaseDragInfo()
    private var viewTreeInfo: String? = null
    private var catchMomentInfo = CatchMomentInfo()
    var notPassWhiteListInfo = NotPassWhiteListInfo()

    private var dragInfo: DragInfo? = null
    /**
     * First is the request id, second whether a report has already gone out for it; setReqId sets
     * second to false and checkNeedReport sets it to true.
     */
    var reqIdPair: Pair<String, Boolean>? = null
    private var currentTargetHash: Int = 0
    /**
     * Holds the hash seen on the previous checkNeedReport call; becomes null after a matching pair
     * has passed.
     */
    var lastTargetViewHashcode: Int? = null
    // 10024事件的开关，默认false不上报，需要上报后改为 true
    var isNotIgnoreReportEvent24 = false


    // 设置基础参数
    fun setBaseInfo(
        packageName: String? = null,
        activityName: String? = null,
        targetViewClassName: String? = null,
        targetViewRect: Rect? = null,
        touchPoint: String? = null,
        targetVersionName: String? = null
    ) {
        // Each argument left null keeps the current field value, so callers can update one field
        // at a time.
        packageName?.let {
            baseInfo.packageName = it
        }
        activityName?.let {
            baseInfo.activityName = it
        }
        targetViewClassName?.let {
            baseInfo.targetViewClassName = it
        }
        targetViewRect?.let {
            baseInfo.targetViewRect = it
        }
        touchPoint?.let {
            baseInfo.touchPoint = it
        }
        targetVersionName?.let {
            baseInfo.targetVersionName = it
        }
    }

    fun setViewTreeInfo(info: String?) {
        viewTreeInfo = info
    }

    // 更新catch时REQ_ID
    fun setReqId(reqId: String) {
        LogUtils.d(TAG, "init reqId:$reqId")
        // A new id re-enables reporting, since checkNeedReport lets only one report through per
        // id.
        reqIdPair = Pair(reqId, false)
    }

    fun setDragInfo(dragInfo: DragInfo) {
        DragFailTraceUtils.dragInfo = dragInfo
    }


    // 更新catch影响关键事件时的信息
    fun setCatchMomentInfo(
        catchMomentType: Int? = null,
        touchTimestamp: Long? = null,
        catchBeforeTimeStamp: Long? = null,
        catchTimeStamp: Long? = null
    ) {
        catchMomentType?.let {
            catchMomentInfo.catchMomentType = it
        }
        catchBeforeTimeStamp?.let {
            catchMomentInfo.catchBeforeTimeStamp = it
        }
        catchTimeStamp?.let {
            catchMomentInfo.catchTimeStamp = it
        }
        touchTimestamp?.let {
            catchMomentInfo.touchTimestamp = it
        }
    }

    fun setCurrentTargetHash(targetHash: Int? = null) {
        // A null argument leaves the previous hash in place.
        targetHash?.let {
            currentTargetHash = it
        }
    }
    // 设置白名单拦截信息
    fun updateNotPassWhiteList(notPassType: Int, passOptionInfo: String? = null) {
        // Zero always overwrites, acting as a reset. A nonzero type is stored only if it is at
        // least the stored one, so the highest type wins. Example: with 2 stored, 1 is ignored and
        // 3 replaces it. A null passOptionInfo keeps the previous text in either branch.
        if (notPassType == 0) {
            notPassWhiteListInfo.notPassType = notPassType
            passOptionInfo?.let {
                notPassWhiteListInfo.passOptionInfo = it
            }
        } else if (notPassType >= notPassWhiteListInfo.notPassType) {
            notPassWhiteListInfo.notPassType = notPassType
            passOptionInfo?.let {
                notPassWhiteListInfo.passOptionInfo = it
            }
        }
    }

    // 计算抓拍影响关键事件的耗时
    fun calculateCatchTotalTime(cancelTime: Long) {
        // Falls back to the current time when no touch timestamp was set. Example: touch 1000 and
        // cancel 2000 give "1000".
        catchMomentInfo.totalTime =
            (cancelTime - (catchMomentInfo.touchTimestamp ?: System.currentTimeMillis()))
                .toString()

        // Type 2 needs only the gap from touch to the pre-catch moment; with before at 1300 the
        // example gives catchBefore "300".
        if (catchMomentInfo.catchMomentType == 2) {
            if (catchMomentInfo.catchBeforeTimeStamp == null || catchMomentInfo.touchTimestamp == null) {
                // Returning here skips both the report and the reset below, so the stored timing
                // carries into the next call.
                return
            }
            catchMomentInfo.catchBefore =
                (catchMomentInfo.catchBeforeTimeStamp!! - catchMomentInfo.touchTimestamp!!).toString()
        }

        // Type 3 also records the catch duration; with catch at 1500 the example yields catchTime
        // "200".
        if (catchMomentInfo.catchMomentType == 3) {
            if (catchMomentInfo.catchBeforeTimeStamp == null || catchMomentInfo.touchTimestamp == null || catchMomentInfo.catchTimeStamp == null) {
                return
            }
            catchMomentInfo.catchBefore =
                (catchMomentInfo.catchBeforeTimeStamp!! - catchMomentInfo.touchTimestamp!!).toString()
            catchMomentInfo.catchTime =
                (catchMomentInfo.catchTimeStamp!! - catchMomentInfo.catchBeforeTimeStamp!!).toString()
        }
        // Any other type is reported with only totalTime; a missing type is sent as scene 0.
        reportMoveInterruptFail(
            catchMomentInfo.catchMomentType ?: 0,
            catchMomentInfo.totalTime ?: "0",
            catchMomentInfo.catchBefore,
            catchMomentInfo.catchTime,
            notPassWhiteListInfo.passOptionInfo
        )
        // 初始化并等待下次拖拽
        notPassWhiteListInfo.notPassType = 0
        // A fresh object drops every timestamp so the next drag starts empty; passOptionInfo is
        // not cleared here.
        catchMomentInfo = CatchMomentInfo()
    }

    fun checkNeedReport(): Boolean {
        LogUtils.d(TAG, "checkNeedReport reqIdPair: $reqIdPair, lastTargetViewHashcode:$lastTargetViewHashcode")

        val targetViewRect = baseInfo.targetViewRect
        targetViewRect?.let {
            // The smaller of width and height; a 150 × 80 rect gives 80 and is skipped.
            val maxEdge = min(it.right - it.left, it.bottom - it.top)
            if (minWidth > maxEdge) {
                LogUtils.i(TAG, "Skip report if width/height < 100")
                return false
            }
            // Both sides can pass yet the area fail: 100 × 120 = 12000, below 12100.
            val area = (it.right - it.left) * (it.bottom - it.top)
            if (minArea > area) {
                LogUtils.i(TAG, "Skip report if area < 110x110")
                return false
            }
        }

        // Prefers the hash from the strict-mode bean of the last DragInfo given to setDragInfo,
        // else the one from setCurrentTargetHash.
        val targetHash = if (dragInfo?.strictModeViewBean != null) {
            dragInfo?.strictModeViewBean?.targetHash
        } else {
            currentTargetHash
        }
        targetHash?.let {
            LogUtils.d(TAG, "targetHash : $it lastTargetViewHashcode : $lastTargetViewHashcode")
            // A hash must appear on two consecutive calls. The first call stores it and declines;
            // the second matches, clears the stored value and continues. A third call with the
            // same hash is declined again.
            if (it != lastTargetViewHashcode) {
                lastTargetViewHashcode = it
                return false
            } else {
                lastTargetViewHashcode = null
            }
        }

        if (Random().nextInt(percentNumber) > percentNumber) {
            return false
        }
        // With no request id set this step passes; otherwise only the first call per id that
        // reaches here reports.
        reqIdPair?.let {
            if (it.second) {
                LogUtils.d(TAG, "reqIdPair : ${it.first} is already report")
                return false
            } else {
                reqIdPair = Pair(it.first, true)
            }
        }
        return true
    }

    // 辅助兼容性拖拽
    fun reportAssistFail(errorCode: Int, desc: String) {
        if (!checkNeedReport()) {
            return
        }
        // If no event point is returned nothing is sent, though checkNeedReport has already
        // updated its state.
        val appEventPoint = TraceUtils.getAppEventPoint("F820|10022")

        appEventPoint?.run {
            reportEvent_10022(
                baseInfo = baseInfo,
                failScene = 4,
                catchErrorCode = errorCode,
                catchErrorInfo = desc,
                passOptionInfo = notPassWhiteListInfo.passOptionInfo
            )
        }
    }

    // 拖拽被其他场景block
    fun reportBlockScene() {
        if (!checkNeedReport()) {
            return
        }
        val appEventPoint = TraceUtils.getAppEventPoint("F820|10022")

        appEventPoint?.run {
            reportEvent_10022(
                baseInfo = baseInfo,
                failScene = 6
            )
        }
    }

    // 捕获未知异常导致拖拽中断
    fun reportUncaughtException(desc: String) {
        if (!checkNeedReport()) {
            return
        }
        val appEventPoint = TraceUtils.getAppEventPoint("F820|10022")

        appEventPoint?.run {
            reportEvent_10022(
                baseInfo = baseInfo,
                failScene = 5,
                catchErrorInfo = desc
            )
        }
    }

    fun reportDragDataError(dataErrorCode: Int, desc: String) {
        // Unlike the 10022 and 10023 reports, this one skips checkNeedReport and is gated only by
        // the switch.
        if (!isNotIgnoreReportEvent24){
            LogUtils.d(TAG, "isNotIgnoreReportEvent24 : $isNotIgnoreReportEvent24")
            return
        }
        val appEventPoint = TraceUtils.getAppEventPoint("F820|10024")

        appEventPoint?.run {
            reportEvent_10024(
                baseInfo = baseInfo,
                dataErrorCode = dataErrorCode,
                dataErrorDesc = desc
            )
        }
    }


    // 上报拖拽中断事件及各阶段耗时
    fun reportMoveInterruptFail(
        failScene: Int, totalTime: String, catchBefore: String?,
        catchTime: String?, passOptionInfo: String?
    ) {
        if (!checkNeedReport()) {
            return
        }
        val appEventPoint = TraceUtils.getAppEventPoint("F820|10022")

        appEventPoint?.run {
            reportEvent_10022(
                baseInfo = baseInfo,
                failScene = failScene,
                totalTime = totalTime,
                catchBefore = catchBefore,
                catchTime = catchTime,
                passOptionInfo = passOptionInfo
            )
        }
    }

    // 上报不在白名单内事件
    fun reportNotPassWhiteList() {
        if (!checkNeedReport()) {
            return
        }

        val appEventPoint = TraceUtils.getAppEventPoint("F820|10023")

        appEventPoint?.run {
            reportEvent_10023(
                baseInfo = baseInfo,
                notPassType = notPassWhiteListInfo.notPassType,
                passOptionInfo = notPassWhiteListInfo.passOptionInfo ?: "",
                viewTreeInfo = viewTreeInfo
            )
        }
    }
}
