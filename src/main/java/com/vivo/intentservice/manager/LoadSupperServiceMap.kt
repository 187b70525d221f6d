/*
 * Waits for the support-type check and label refresh jobs, then copies each current-map entry that
 * passes the supported-service filter into the shared supported map and returns that map. The work
 * runs on the IO dispatcher but is awaited, so the caller suspends until filtering ends; errors
 * are logged and the map is returned as is.
 */
package com.vivo.intentservice.manager

import com.vivo.intentservice.manager.IntentionServiceManager.TAG
import com.vivo.intentservice.manager.IntentionServiceManager.checkServiceSupportTypeJob
import com.vivo.intentservice.manager.IntentionServiceManager.refreshServiceLabelJob
import com.vivo.intentservice.manager.IntentionServiceManager.currentServiceMap
import com.vivo.intentservice.manager.IntentionServiceManager.supperServiceMap
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.intentservice.bean.IntentionService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * 从全量服务map中异步筛选出描点支持的service
 */
suspend fun CoroutineScope.loadSupperServiceMap(): MutableMap<String, IntentionService> {
    try {
        // Jobs are awaited only when both exist; if either is null, filtering starts without
        // waiting.
        async(Dispatchers.IO) {
            //等待支持类型检测与标签刷新任务完成
            checkServiceSupportTypeJob?.let { checkJob ->
                refreshServiceLabelJob?.let { labelJob ->
                    listOf(checkJob, labelJob).filter { job -> job.isActive }.awaitAll()
                }
            }
            //生成最终支持的服务集合
            currentServiceMap.asSequence()
                .filter(supperServiceFilter)
                .forEach {
                    // Entries are put, not the map replaced, so keys left from earlier calls stay.
                    supperServiceMap[it.key] = it.value
                }
        }.await()
    } catch (e: Throwable) {
        LogUtils.e(TAG, "getSupperServiceMap error：", e)
    }
    return supperServiceMap
}
