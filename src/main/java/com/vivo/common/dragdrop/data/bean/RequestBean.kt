/*
 * Holds a drag-drop request: request id, timeout, payload and context, all optional.
 */
package com.vivo.common.dragdrop.data.bean

data class RequestBean(
    val rid: String? = null,
    val timeout: Long? = null,
    val data: DataBean? = null,
    val context: ContextBean? = null,
)
