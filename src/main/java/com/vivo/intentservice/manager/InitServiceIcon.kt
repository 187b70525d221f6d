/*
 * Fills the icon cache for general services that have no cached icon yet. The services are split
 * into chunks, each cached in its own coroutine on Dispatchers.Default, and the function waits for
 * all of them. The serviceIconInitialized flag is set only when every chunk finishes without
 * throwing. The trace and timing records are closed in finally, so they also close on failure.
 */
package com.vivo.intentservice.manager

import com.vivo.common.dragdrop.utils.CommonUtils
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.RecordTimeUtil
import com.vivo.common.dragdrop.utils.TraceUtils
import com.vivo.intentservice.bean.IntentionService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * 初始化未缓存图标的常规服务图标
 *
 * 1. 过滤出未缓存图标的常规服务
 * 2. 对待处理服务分块
 * 3. 每块并发缓存图标
 * 4. 记录并发任务执行时间
 *
 * @see updateServiceIconCache 缓存图标的具体实现
 * @see CommonUtils.chunkPendingItems 任务分块策略
 */
suspend fun CoroutineScope.initServiceIcon() {
    // 获取未缓存图标的常规服务列表
    val pendingItems: List<IntentionService> =
        IntentionServiceManager.currentServiceMap.values
            .filter { service ->
                service.cacheIconRes == null && service.configs.general
            }

    // 每块启动一个异步任务
    val tasks = CommonUtils.chunkPendingItems(pendingItems)
        .map { items  ->
            async(Dispatchers.Default) {
                // One coroutine runs per chunk, so tasks.size in the timing log equals the number
                // of chunks that chunkPendingItems produced.
                updateServiceIconCache(items)
            }
        }

    TraceUtils.asyncTraceBegin(TraceUtils.TRANSISLAND_PRODUCE_DRAWABLE_CACHE)
    RecordTimeUtil.recordStartTime(RecordTimeUtil.GET_SERVICE_ICON)
    // 等待所有耗时任务完成
    try {
        // If any chunk fails, awaitAll throws and control goes to the catch, which leaves
        // serviceIconInitialized unchanged.
        tasks.awaitAll()
        IntentionServiceManager.serviceIconInitialized = true
    } catch (t: Throwable) {
        LogUtils.e(IntentionServiceManager.TAG, "initServiceIcon error:", t)
    } finally {
        RecordTimeUtil.recordEndTime(RecordTimeUtil.GET_SERVICE_ICON,"thread size：${tasks.size} ，pendingItems：${pendingItems.size}")
        TraceUtils.asyncTraceEnd(TraceUtils.TRANSISLAND_PRODUCE_DRAWABLE_CACHE)
    }

}
