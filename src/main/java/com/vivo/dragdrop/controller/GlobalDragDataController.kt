/*
 * Counts how many drags in a row carried the same content and decides when to show the tip for
 * turning drag off in settings. pendingData holds (request id, drag data) pairs, and neither
 * method here appends to it, so entries are added through the public list. updateDragCount then
 * compares the last two entries and advances or resets dragCount. shouldShowSettingTips runs
 * afterwards: it reports true once the count passes 2, and it resets the count and clears the list
 * when it reports or when either flag is true.
 */
package com.vivo.dragdrop.controller

import com.vivo.common.dragdrop.data.bean.GlobalDragData
import com.vivo.common.dragdrop.utils.LogUtils

/**
 * Description:该类用来判断是否需要展示关闭拖拽的提示（设置页面）
 */
object GlobalDragDataController {
    /**
     * Length of the current run of identical drags; 0 means no run, and reaching 3 triggers the
     * tip.
     */
    private var dragCount = 0
    val pendingData = arrayListOf<Pair<String, GlobalDragData>>()

    /**
     * Two drags match only when app, activity and type agree and the payload for that type is
     * equal; url and file both compare path, and image needs a non-null first bitmap that is
     * sameAs the second.
     */
    private fun isSameData(firstData: GlobalDragData?, secondData: GlobalDragData?): Boolean {
        if (firstData == null || secondData == null) {
            return false
        }
        if (firstData.appName != secondData.appName) {
            return false
        }
        if (firstData.activityName != secondData.activityName) {
            return false
        }
        if (firstData.type != secondData.type) {
            return false
        }
        when (firstData.type) {
            "text" -> {
                LogUtils.d("GlobalDragDataController",
                    "firstData:${firstData.text},secondData:${secondData.text}")
                LogUtils.d("GlobalDragDataController", "text:${(firstData.text == secondData.text)}")
                return firstData.text == secondData.text
            } "url" -> {
                LogUtils.d("GlobalDragDataController", "text:${(firstData.path == secondData.path)}")
                return firstData.path == secondData.path
            } "file" -> {
                LogUtils.d("GlobalDragDataController", "file:${(firstData.path == secondData.path)}")
                return firstData.path == secondData.path
            } "image" -> {
                LogUtils.d("GlobalDragDataController",
                    "image:${firstData.lastBitmap?.sameAs(secondData.lastBitmap) ?: false}")
                return firstData.lastBitmap?.sameAs(secondData.lastBitmap) == true
            } else -> {
                return false
            }
        }
    }

    fun updateDragCount(requestId: String) {
        var pendingKey = arrayListOf<String>()
        var pendingValue = arrayListOf<GlobalDragData>()
        pendingData?.forEach {
            pendingKey.add(it.first)
            pendingValue.add(it.second)
        }
        if (pendingKey.contains(requestId)) {
            // Example with both result flags false each time: three identical drags give 1, then
            // 2, then 3 as each new pair matches. A list holding more than two entries resets the
            // count to 0.
            when (pendingData.size) {
                1 -> {
                    //同一次请求
                    dragCount = 1
                } 2 -> {
                    val firstData = pendingValue[0]
                    val secondData = pendingValue[1]
                    if (isSameData(firstData, secondData)) {
                        dragCount++
                    } else {
                        dragCount = 1
                    }
                    // Dropping the older entry leaves only the newest, so the next drag is
                    // compared with this one.
                    pendingData.remove(pendingData[0])
                } else -> {
                    dragCount = 0
                }
            }
        } else {
            dragCount = 0
        }
    }

    fun shouldShowSettingTips(firstResult: Boolean, secondResult: Boolean): Boolean {
        var needShowSettingTips = false
        if (dragCount > 2) {
            needShowSettingTips = true
            dragCount = 0
        }
        if (firstResult) {
            dragCount = 0
        }
        if (secondResult) {
            dragCount = 0
        }
        if (dragCount == 0) {
            pendingData.clear()
        }
        LogUtils.d("GlobalDragDataController",
            "needShowSettingTips:${needShowSettingTips && !firstResult && !secondResult},time:${dragCount}")
        return needShowSettingTips && !firstResult && !secondResult
    }
}
