/*
 * Immutable holder of optional service extras; every field defaults to null when no value is
 * given.
 */
package com.vivo.common.dragdrop.data.bean

data class ExtraBean(
    val isCommonService: Boolean? = null,//是否为通用服务
    val serviceCode: String? = null,//服务编码
    val subBusinessId: String? = null,//businessId
    val notExtractParam: Boolean? = null,//是否不提取输入项
    val entity: String? = null,//entity struct
    val responseId: String? = null,
)
