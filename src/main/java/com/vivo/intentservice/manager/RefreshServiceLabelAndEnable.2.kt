package com.vivo.intentservice.manager

import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.TraceUtils
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun refreshServiceLabelAndEnable(jobCheckSkillSupport: Deferred<Boolean>): Boolean {
    try {
        TraceUtils.asyncTraceBegin(TraceUtils.TRANSISLAND_LOCAL_DATA_REFRESH_LABEL_AND_ENABLE)
        // Wait for a still running skill support check before refreshing
        jobCheckSkillSupport.takeIf { it.isActive }?.await()
        // A refresh running past 2000 ms gives null, which is logged as a timeout and then
        // reported as false.
        val isSuccess = withTimeoutOrNull(2000L) {
            refreshServiceLabelAndEnable()
        }
        if (isSuccess == null) {
            LogUtils.d(IntentionServiceManager.TAG, "handleCurrentSupperMap refreshLabelAndEnable timeout")
        }
        TraceUtils.asyncTraceEnd(TraceUtils.TRANSISLAND_LOCAL_DATA_REFRESH_LABEL_AND_ENABLE)
        // Both a timeout (null) and a false result come back as false.
        return isSuccess == true
    } catch (ee: Throwable) {
        LogUtils.e(IntentionServiceManager.TAG, "refreshServiceLabelAndEnable error:",ee)
    }
    return false
}
