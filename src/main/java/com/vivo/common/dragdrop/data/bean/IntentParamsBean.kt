/*
 * Immutable meeting parameters for an intent; every field is nullable and defaults to null.
 */
package com.vivo.common.dragdrop.data.bean

data class IntentParamsBean(
    val topic: String? = null,
    val description: String? = null,
    val meetingURL: String? = null,
    val meetingNum: String? = null,
    val meetingPassword: String? = null,
    val startTimestamp: Long? = null,
    val endTimestamp: Long? = null,
)
