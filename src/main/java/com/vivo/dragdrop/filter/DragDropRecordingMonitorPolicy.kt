/*
 * Reports whether an app is currently recording audio, used as a drag restriction. It caches an
 * AudioManager from the first context it gets, skips packages on a fixed allow list, and then
 * searches two audio parameter strings for the package name.
 */
package com.vivo.dragdrop.filter

import android.content.ComponentName
import android.content.Context
import android.media.AudioManager
import android.text.TextUtils
import com.vivo.common.dragdrop.utils.LogUtils

/**
 * 判断应用是否处于录音状态
 */
class DragDropRecordingMonitorPolicy private constructor() {

    /**
     * Fetched lazily on the first call with a non-null context and reused afterwards.
     */
    private var audioManager : AudioManager? = null

    /**
     * 录音白名单
     */
    private val whitelistedPackages : MutableList<String> = mutableListOf(
        "com.tencent.map",
        "com.baidu.BaiduMap",
        "com.autonavi.minimap"
    )

    companion object {
        private const val TAG = "DragDropRecordingMonitorPolicy"

        private val sInstance: DragDropRecordingMonitorPolicy by lazy {
            DragDropRecordingMonitorPolicy()
        }

        fun getInstance() : DragDropRecordingMonitorPolicy {
            return sInstance
        }
    }

    /**
     * 应用是否处于录音使用状态
     * @param context
     * @param componentName ComponentName
     * @return true 处于录音使用状态
     */
    fun isRecordRestricted(context: Context?, componentName: ComponentName?): Boolean {
        // Null inputs, listed packages or a missing AudioManager all count as not recording, so
        // the filter rule passes.
        if (context == null || componentName == null) {
            LogUtils.w(TAG, "[isRecordRestricted] param illegal")
            return false
        }
        if (audioManager == null) {
            audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        }

        if(whitelistedPackages.contains(componentName.packageName)) {
            LogUtils.w(TAG, "[isRecordRestricted] isInRecordingWhiteList")
            return false
        }

        var am = audioManager

        if(am == null){
            LogUtils.w(TAG, "[isRecordRestricted] mAudioManager is null")
            return false
        }

        // If either query returns a string that contains the package name, the app counts as
        // recording. Matching is a plain substring test, so a hit on the first query returns true
        // without running the second one.
        val recordPkgNameLists: String? = am.getParameters("audiofeature:getRecordPkgNameLists")
        LogUtils.d(TAG, "[isRecordRestricted] recordPkgNameLists is $recordPkgNameLists")
        if (!TextUtils.isEmpty(recordPkgNameLists) && recordPkgNameLists!!.contains(componentName.packageName)) {
            return true
        }

        val packageNames: String? = am.getParameters("get_active_recording_pkg")
        LogUtils.d(TAG, "[isRecordRestricted] packageNames is $packageNames")
        if (!TextUtils.isEmpty(packageNames) && packageNames!!.contains(componentName.packageName)) {
            return true
        }
        return false
    }
}
