/*
 * Carries dragged content from a source app; Gson reads extras through GenericDeserializer instead
 * of its default mapping.
 */
package com.vivo.common.dragdrop.data.bean

import com.google.gson.annotations.JsonAdapter

data class ContentInfoBean(
    val text: List<String>? = null,
    val sourceApp: String? = null,
    val fileInfo: List<FileInfoBean>? = null,
    @JsonAdapter(GenericDeserializer::class)
    val extras: EntityListBean? = null
)
