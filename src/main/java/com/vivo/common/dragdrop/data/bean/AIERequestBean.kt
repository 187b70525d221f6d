package com.vivo.common.dragdrop.data.bean

/**
 * @des bean类,数据结构
 */

data class AIERequestBean(val type: Int = 1, val contentInfo: DropContentInfoBean?)
