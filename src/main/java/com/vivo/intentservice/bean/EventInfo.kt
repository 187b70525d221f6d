package com.vivo.intentservice.bean

/**
 * 意图服务点击时上报点位
 */
data class EventInfo(
    val island_style: String = "click", //默认为click
    val island_content: String, // 当前点击岛的类型
    val island_status: String = "", //岛最终展示的状态，高亮、单主态或者多主态
    val app_trigger: String, // app ID
    val app_suggest: String, // app ID列表
    val request_id: String, // 请求id
    val app_extra_info: String // 上报原始信息
)
