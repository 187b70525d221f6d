/*
 * Describes skill parameters. contentType and contentInfo are var, so they can be reassigned after
 * parsing, and Gson reads contentInfo through GenericDeserializer.
 */
package com.vivo.common.dragdrop.data.bean

import com.google.gson.annotations.JsonAdapter

data class SkillParamsBean(
    val type: Double? = null,
    var contentType: Int? = null,
    val rid: String? = null,
    @JsonAdapter(GenericDeserializer::class)
    var contentInfo: ContentInfoBean? = null,
    val context: ContextBean? = null,
    val carId: String? = null,
    val intentParams: List<IntentParamsBean>? = null,
)
