/*
 * Holds a composition config version and a list of item configs; the list starts empty, not null.
 */
package com.vivo.common.dragdrop.data.bean

import java.util.ArrayList

class GeneralizeCompositionConfigBean {
    /**
     * 构图配置版本
     */
    var version: Int? = null

    /**
     * 构图配置
     */
    var configs: ArrayList<GeneralizeCompositionItemConfigBean>? = ArrayList()
}
