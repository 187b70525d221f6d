/*
 * Wraps an optional mutable list of entity strings, null by default.
 */
package com.vivo.common.dragdrop.data.bean

data class EntityListBean(
    val entityList: MutableList<String>? = null
)
