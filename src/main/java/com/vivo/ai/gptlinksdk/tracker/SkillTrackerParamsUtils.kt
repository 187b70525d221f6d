/*
 * Builds tracking parameters from a context and request identifiers, then nests them in a Bundle.
 * buildParams takes the from field from the context, and buildParamsToBundle stamps both clocks
 * and stores the fields as "trackerBundle" inside the "_passthrough" sub-bundle.
 */
package com.vivo.ai.gptlinksdk.tracker

import android.content.Context
import android.os.Bundle
import android.os.SystemClock

/**
 * @Desc 跟踪用 Params 工具类
 */
internal object SkillTrackerParamsUtils {
    /**
     * 构建埋点信息参数
     */
    fun buildParams(
        appContext: Context,
        query: String,
        requestId: String,
        traceId: String,
        sessionId: String
    ): SkillTrackerParams{
        // from is always the context's package name, so callers cannot set it.
        val from = appContext.packageName
        return SkillTrackerParams(
            from = from,
            query = query,
            requestId = requestId,
            traceId = traceId,
            sessionId = sessionId,
        )
    }

    /**
     * 合并埋点信息至 Bundle
     */
    fun buildParamsToBundle(inBundle: Bundle?, trackerParams: SkillTrackerParams): Bundle {
        // 创建埋点信息 Bundle
        val skillTrackerBundle = Bundle().apply {
            // Wall-clock time is recorded alongside elapsed realtime, which counts from boot and
            // ignores wall-clock changes.
            putLong("timeStamp", System.currentTimeMillis())
            putLong("elapsedTime", SystemClock.elapsedRealtime())
            putString("from", trackerParams.from)
            putString("query", trackerParams.query)
            putString("trace_id", trackerParams.traceId)
            putString("request_id", trackerParams.requestId)
            putString("session_id", trackerParams.sessionId)
        }

        // 获取或创建主 Bundle
        val bundle = inBundle ?: Bundle()

        // 存入埋点信息
        val passthroughBundle = bundle.getBundle("_passthrough") ?: Bundle()
        // An existing "_passthrough" bundle is reused, so its other keys survive and only
        // "trackerBundle" is replaced.
        passthroughBundle.putBundle("trackerBundle", skillTrackerBundle)
        bundle.putBundle("_passthrough", passthroughBundle)

        // When inBundle is non-null, it is changed in place and returned.
        return bundle
    }
}
