package com.vivo.common.dragdrop.data.bean

import com.google.gson.annotations.SerializedName

/**
 * 用于替换 来源内容 的数据
 */
data class GeneralizeParam(
    /**
     * 圈划点的x坐标
     */
    @SerializedName("{pointX}")
    val pointX: String,
    /**
     * 圈划点的y坐标
     */
    @SerializedName("{pointY}")
    val pointY: String,

    /**
     * 图片的uri
     */
    @SerializedName("{imageUri}")
    val imageUri: String?,

    /**
     * 图片的url
     */
    @SerializedName("{imageUrl}")
    val imageUrl: String = "imageUrl",

    /**
     * 文本
     */
    @SerializedName("{text}")
    val text: String = "content",

    /**
     * 区域
     */
    @SerializedName("{rect}")
    val rect: String = "rect",
)
