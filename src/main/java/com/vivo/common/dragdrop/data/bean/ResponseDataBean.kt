/*
 * Holds a response payload: an item list plus common skill parameters, which Gson reads through
 * GenericDeserializer.
 */
package com.vivo.common.dragdrop.data.bean

import com.google.gson.annotations.JsonAdapter

data class ResponseDataBean(
    val itemInfoList: List<AIEBean>? = null,
    @JsonAdapter(GenericDeserializer::class)
    val skillParamsCommon: SkillParamsCommon? = null,
)
