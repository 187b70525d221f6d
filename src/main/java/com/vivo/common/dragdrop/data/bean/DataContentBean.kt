/*
 * Pairs a MIME type with its content; both read-only and null by default.
 */
package com.vivo.common.dragdrop.data.bean

data class DataContentBean(
    val mimetype: String? = null,
    val content: String? = null,
)
