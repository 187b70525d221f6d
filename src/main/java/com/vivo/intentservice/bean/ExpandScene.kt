package com.vivo.intentservice.bean

/**
 * 判定场景时使用
 */
data class ExpandScene(
    var scene: String? = null,
    // scene扩展
    var replaceData: Map<String, Any>? = null
)
