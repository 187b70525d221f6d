/*
 * Drop context: text defaults to empty, and only action can be reassigned later.
 */
package com.vivo.common.dragdrop.data.bean

data class ContextBean(
    val text: String = "",
    var action: String? = null,
    val source: String? = null,
    val fileInfo: FileListBean? = null,
)
