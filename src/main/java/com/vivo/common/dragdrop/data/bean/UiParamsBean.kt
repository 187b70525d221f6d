package com.vivo.common.dragdrop.data.bean

/**
 * 界面参数：icon和title信息
 */
data class UiParamsBean(
    val icon: String? = null,
    val title: String? = null
)
