/*
 * Refreshes the clip data MIME types of the given TransIslandInfo within a 2000 ms limit, traces
 * the attempt, and reports whether the refresh produced true.
 */
package com.vivo.intentservice.manager

import com.vivo.common.dragdrop.data.bean.TransIslandInfo
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.TraceUtils
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 初始化剪切板MIME类型
 *
 * 1. 调用transIslandInfo的refreshAllClipDataMimeType()方法刷新剪切板MIME类型。
 * 2. 使用withTimeoutOrNull设置2秒超时，避免无限等待。
 * 3. 记录初始化过程的trace，超时时记录日志。
 * 4. 返回初始化是否成功的布尔值。
 *
 * @param transIslandInfo TransIslandInfo实例，包含剪切板数据的信息。
 * @return Boolean 表示MIME类型的初始化是否成功。
 * @see IntentionServiceManager.TAG 日志标记，用于记录日志信息的上下文。
 */
suspend fun initTransIslandInfoType(transIslandInfo: TransIslandInfo): Boolean {
    TraceUtils.asyncTraceBegin(TraceUtils.TRANSISLAND_LOCAL_DATA_INIT_MINE_TYPE)

    // 剪切板刷新超过2秒则不再等待
    val result = withTimeoutOrNull(2000) {
        // When the limit is reached, withTimeoutOrNull cancels this block and returns null instead
        // of throwing.
        transIslandInfo.refreshAllClipDataMimeType()
    }

    // 如果初始化超时，则记录日志
    if (result == null) LogUtils.d(IntentionServiceManager.TAG, "handleCurrentSupperMap refreshAllClipDataMimeType timeout")

    TraceUtils.asyncTraceEnd(TraceUtils.TRANSISLAND_LOCAL_DATA_INIT_MINE_TYPE)
    // A timeout yields null, so only a result equal to true counts as success.
    return result == true
}
