/*
 * Pairs a content type code with its content info, both optional.
 */
package com.vivo.common.dragdrop.data.bean

data class SkillParamsCommon(
    val contentType: Int? = null,
    val contentInfo: ContentInfoBean? = null,
)
