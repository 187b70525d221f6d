package com.vivo.common.dragdrop.data.bean

/**
 * Every field is nullable and defaults to null, so callers may set any subset.
 */
data class FeedbackBean(
    /**
     * 视觉反馈调用者 唯一标识
     */
    val uniqueId: String? = null,

    /**
     * 其他字段
     */
    val extra: ExtraBean? = null,

    val intentId: String? = null,

    /**
     * 视觉反馈 传递类型
     */
    val contentType: Int? = null,

    /**
     * 调用者包名
     */
    val packageName: String? = null,

    /**
     * 视觉反馈调用者 userId
     */
    val userId: Int? = null,

    /**
     * 视觉反馈类型
     */
    val type: Int? = null,
)
