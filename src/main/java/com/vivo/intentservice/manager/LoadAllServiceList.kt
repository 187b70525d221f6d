/*
 * Loads local configuration, refreshes configs with no drag info, starts the label refresh with a
 * new skill-support job, and waits for it. It then rebuilds the full service list from the current
 * map. The returned list is the shared manager list, refilled on each call. On error the failure
 * is logged and the list is returned in whatever state it reached.
 */
package com.vivo.intentservice.manager

import com.vivo.intentservice.manager.IntentionServiceManager.TAG
import com.vivo.intentservice.manager.IntentionServiceManager.initLocalData
import com.vivo.intentservice.manager.IntentionServiceManager.initLocalDataJob
import com.vivo.intentservice.manager.IntentionServiceManager.refreshIntentionServiceConfigs
import com.vivo.intentservice.manager.IntentionServiceManager.startRefreshServiceLabel
import com.vivo.intentservice.manager.IntentionServiceManager.launchCheckSkillSupportJob
import com.vivo.intentservice.manager.IntentionServiceManager.refreshServiceLabelJob
import com.vivo.intentservice.manager.IntentionServiceManager.serviceList
import com.vivo.intentservice.manager.IntentionServiceManager.currentServiceMap
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.intentservice.bean.IntentionService

/**
 * 异步获取全量的service信息
 */
suspend fun loadAllServiceList(): MutableList<IntentionService> {
    try {
        //初始化本地配置
        initLocalData()
        //等待本地配置数据初始化完成
        initLocalDataJob?.run {
            if (isActive) {
                await()
            }
        }
        //刷新配置
        refreshIntentionServiceConfigs(null)
        //开始刷新service标签
        startRefreshServiceLabel(launchCheckSkillSupportJob())

        //等待刷新相关任务执行完成
        refreshServiceLabelJob?.run {
            if (isActive) {
                await()
            }
        }
        // Cleared before copying, so repeated calls do not accumulate duplicate services.
        serviceList.clear()
        serviceList.addAll(currentServiceMap.values)
    } catch (e: Throwable) {
        LogUtils.e(TAG, "getAllServiceList  error:", e)
    }
    return serviceList
}
