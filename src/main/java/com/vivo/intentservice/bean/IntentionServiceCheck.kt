package com.vivo.intentservice.bean

import com.vivo.common.dragdrop.config.ServiceConstant

/**
 * 意图服务存活信息
 */
data class IntentionServiceCheck(
    var pkg: String = "",
    var checkMethod: String = "",
    var checkKey: String = "",
    var checkValue: String = "",
    var checkScene: String = ServiceConstant.CheckScene.DEFAULT
)
