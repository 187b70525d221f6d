package com.vivo.common.dragdrop.data.bean

import com.google.gson.annotations.SerializedName

/**
 * @description  百度打车 Schema
 */
data class BaiDuTaxiBean(
    @SerializedName("end_keyword")
    val endKeyword: String? = null,
)
