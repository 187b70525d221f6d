package com.vivo.intentservice.manager

import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.intentservice.bean.IntentionService

/**
 * 异步获取全量的service信息
 */
suspend fun loadAllServiceList(): MutableList<IntentionService> {
    // Any failure is only logged; the shared observers list is then returned as it stands,
    // possibly still holding the previous result.
    try {
        //初始化本地配置
        initLocalData()
        //等待本地配置数据初始化完成
        localDataJob?.run {
            // A finished or cancelled job is skipped, so a cancelled one cannot throw here.
            if (isActive) {
                await()
            }
        }
        //刷新配置
        refreshIntentionServiceConfigs(null)
        //开始刷新service标签
        startRefreshServiceLabel(launchCheckSkillSupportJob())

        //等待刷新相关任务执行完成
        refreshLabelJob?.run {
            if (isActive) {
                await()
            }
        }
        // Rebuilt only after the label refresh, from a snapshot of services.
        observers.clear()
        observers.addAll(services.values)
    } catch (e: Throwable) {
        LogUtils.e(tag, "getAllServiceList  error:", e)
    }
    return observers
}
