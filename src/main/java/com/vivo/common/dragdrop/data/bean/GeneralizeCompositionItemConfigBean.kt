package com.vivo.common.dragdrop.data.bean

import com.google.gson.annotations.JsonAdapter
import com.vivo.common.dragdrop.utils.GsonUtils

/**
 * 单个构图配置项
 * */
class GeneralizeCompositionItemConfigBean {
    /**
     * 构图类型名称
     */
    var generalizeCompositionLabel: String? = null

    /**
     * 构图类型ID
     */
    var generalizeCompositionId: String? = null

    /**
     * 构图配置参数
     */
    @JsonAdapter(GsonUtils.StringAdapter::class)
    var generalizeCompositionConfig: String? = null

}
