package com.vivo.intentservice.bean

/**
 * 意图服务配置信息，多个配置
 */
data class IntentionServiceBean(
    var label: String? = null,
    var version: Int = 0,
    var configs: List<IntentionServiceBaseConfig>? = null
)
