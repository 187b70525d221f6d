package com.vivo.common.dragdrop.data.bean

import com.google.gson.annotations.JsonAdapter

/**
 * @des AIE bean
 */
data class AIEBean(
    val intentId: String? = null,
    val serviceName: String? = null,
    val requestId: String? = null,
    @JsonAdapter(GenericDeserializer::class)
    val extra: ExtraBean? = null,
    @JsonAdapter(GenericDeserializer::class)
    var skillParams: SkillParamsBean? = null,
    val packageName: String? = null,
    @JsonAdapter(GenericDeserializer::class)
    val uiParams: UiParamsBean? = null,
    val uniqueId: String? = null
)
