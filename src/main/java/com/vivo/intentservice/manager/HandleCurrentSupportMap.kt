/*
 * Rebuilds the set of services supported for the current drag, running inside the caller's
 * coroutine scope. It first waits for the local data job, then starts the skill-support check. It
 * clears and refreshes the supported map from the given info, then creates service info and hands
 * the check job to the label refresh. Any throwable is logged and swallowed, so the caller never
 * sees a failure.
 */
package com.vivo.intentservice.manager

import com.vivo.intentservice.manager.IntentionServiceManager.TAG
import com.vivo.intentservice.manager.IntentionServiceManager.initLocalDataJob
import com.vivo.intentservice.manager.IntentionServiceManager.launchCheckSkillSupportJob
import com.vivo.intentservice.manager.IntentionServiceManager.checkAddOrRemoveApp
import com.vivo.intentservice.manager.IntentionServiceManager.supperServiceMap
import com.vivo.intentservice.manager.IntentionServiceManager.resetSupportState
import com.vivo.intentservice.manager.IntentionServiceManager.refreshIntentionServiceConfigs
import com.vivo.intentservice.manager.IntentionServiceManager.checkServiceIsSupportType
import com.vivo.intentservice.manager.IntentionServiceManager.startRefreshServiceLabel
import com.vivo.intentservice.manager.IntentionServiceManager.createIntentionServiceInfo
import com.vivo.common.dragdrop.data.bean.TransIslandInfo
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.SystemUtils
import com.vivo.common.dragdrop.utils.TraceUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * 异步处理，获取当前支持的服务
 */
suspend fun CoroutineScope.handleCurrentSupportMap(transIslandInfo: TransIslandInfo?) {
    try {
        transIslandInfo?.let {
            //初始化类型
            initTransIslandInfoType(transIslandInfo)
            // Group info is updated in the background only when not overseas and none is cached
            // yet; the result is not awaited, so later steps may run before it finishes.
            if (!SystemUtils.isOverseas() && SystemUtils.getGroupInfo().isNullOrEmpty()) {
                async(Dispatchers.Default) {
                    SystemUtils.updateGroupInfo()
                }
            }
        }
        // Waits so the following steps see loaded local data; await is skipped once the job is no
        // longer active.
        initLocalDataJob?.run {
            if (isActive) {
                await()
            }
        }
        // Started before the map reset and passed to the label refresh at the end, so the support
        // check can overlap the config refresh in between.
        val job = launchCheckSkillSupportJob()
        //检查列表添加里的应用情况
        checkAddOrRemoveApp()
        initServiceIcon()
        TraceUtils.asyncTraceBegin(
            TraceUtils.TRANSISLAND_LOCAL_DATA_RESET_CONFIG_AND_REFRESH_CONFIG
        )
        // Support state is reset before the map is emptied, so entries left from a previous drag
        // do not carry into this one.
        if (supperServiceMap.isNotEmpty()) {
            resetSupportState()
            supperServiceMap.clear()
        }
        refreshIntentionServiceConfigs(transIslandInfo)
        TraceUtils.asyncTraceEnd(TraceUtils.TRANSISLAND_LOCAL_DATA_RESET_CONFIG_AND_REFRESH_CONFIG)
        // The support-type check runs only when the drag carries clip data; a null info or null
        // clip data skips it.
        if (transIslandInfo?.clipdata != null) {
            checkServiceIsSupportType(transIslandInfo)
        }
        createIntentionServiceInfo()
        startRefreshServiceLabel(job)
    } catch (e: Throwable) {
        LogUtils.e(TAG, "handleCurrentSupperMap error：", e)
    }
}
