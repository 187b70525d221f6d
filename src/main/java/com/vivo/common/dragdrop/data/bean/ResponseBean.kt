/*
 * Models a response envelope. Gson reads the nested data object through GenericDeserializer via
 * @JsonAdapter, and the other fields map directly, staying null when absent from the JSON.
 */
package com.vivo.common.dragdrop.data.bean

import com.google.gson.annotations.JsonAdapter

data class ResponseBean(
    val code: Int? = null,
    val businessId: String? = null,
    val requestId: String? = null,
    val requestPkg: String? = null,
    val responseTime: Long? = null,
    @JsonAdapter(GenericDeserializer::class)
    val data: ResponseDataBean? = null,
    val dfcfLiteCard: String? = null,
)
