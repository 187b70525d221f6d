package com.vivo.common.dragdrop.data.bean

/**
 * 白名单匹配结果数据class
 */
data class WhiteListResultBean(
    var result: Boolean = false,
    var blackResult: Boolean = false,             // 是否被黑名单拦截
    var type: String = "",
    var fileRule: FileRulesBean? = null,
    var showTipsType: Int = 0,
    var imageFormat: String = "",
    var isIgnorePureImageCheck: Boolean = false,  // 是否忽略纯色图片判断
    var strictModel: Boolean = false,
    var ignoreAlphaFilter: Boolean = false, //忽略alpha通道
    var trimBitmap: Boolean = false,
    var targetHashEnable: Boolean = true,
    var filterImage: Boolean = false,
    var blackWidgets: List<BlackWidgetBean>? = null,
    var upgradeScenario: String = "", // 升级场景
    var generalizeCompositionItem: String = "",  //合成泛化参数控制
    var generalizeCompositionId: String? = "", //合成泛化ID
    var generalizeCompositionIdFileType: String = "",
    var generalizeConfigName: String = "",
    var ignorePurePixel: Boolean = false
)
