package com.vivo.ai.gptlinksdk.tracker

/**
 * @Desc 跟踪用参数
 */
data class SkillTrackerParams(
    var from: String,
    var query: String,
    var requestId: String,
    var traceId: String,
    var sessionId: String
)
