/*
 * Refreshes the label and enable state of every current service and reports success as a Boolean.
 * The parameterless form always returns true. The other form first waits for a skill support check
 * that is still running, then limits the refresh to 2000 ms.
 */
package com.vivo.intentservice.manager

import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.TraceUtils
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 刷新服务标签和启停状态
 *
 * 遍历 IntentionServiceManager 中的所有服务，更新每个服务的显示文案和启停状态。
 *
 * @return 返回 Boolean 值，始终为 true，表示操作成功。
 * @see IntentionServiceManager.updateServiceLabel
 */
suspend fun refreshServiceLabelAndEnable(): Boolean {
    IntentionServiceManager.currentServiceMap.values.forEach { service ->
        IntentionServiceManager.updateServiceLabel(
            service.configs,
            !service.configs.skillCheck.isNullOrEmpty()
        )
    }
    return true
}

internal suspend fun refreshServiceLabelAndEnable(jobCheckSkillSupport: Deferred<Boolean>): Boolean {
    try {
        TraceUtils.asyncTraceBegin(TraceUtils.TRANSISLAND_LOCAL_DATA_REFRESH_LABEL_AND_ENABLE)
        // Wait for a still running skill support check before refreshing
        jobCheckSkillSupport.takeIf { it.isActive }?.await()
        val isSuccess = withTimeoutOrNull(2000L) {
            refreshServiceLabelAndEnable()
        }
        if (isSuccess == null) {
            LogUtils.d(IntentionServiceManager.TAG, "handleCurrentSupperMap refreshLabelAndEnable timeout")
        }
        TraceUtils.asyncTraceEnd(TraceUtils.TRANSISLAND_LOCAL_DATA_REFRESH_LABEL_AND_ENABLE)
        return isSuccess == true
    } catch (ee: Throwable) {
        LogUtils.e(IntentionServiceManager.TAG, "refreshServiceLabelAndEnable error:",ee)
    }
    // Reached only when something above throws.
    return false
}
