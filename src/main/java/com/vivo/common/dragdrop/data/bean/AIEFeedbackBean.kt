package com.vivo.common.dragdrop.data.bean

/**
 * @des AI feedback bean class that defines data structure.
 */
data class AIEFeedbackBean(
    val index: Int? = -1,
    val infoList: List<FeedbackBean>? = null
)
