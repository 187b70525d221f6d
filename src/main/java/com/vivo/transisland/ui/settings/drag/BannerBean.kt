package com.vivo.transisland.ui.settings.drag

// Banner项的数据结构
data class BannerBean(
    val title: String,
    val content: String,
    val lottieFileName: String,
    val lottieFileNameDark: String
)
