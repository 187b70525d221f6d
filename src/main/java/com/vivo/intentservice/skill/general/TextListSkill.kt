package com.vivo.intentservice.skill.general

import com.vivo.common.dragdrop.data.bean.DropContentInfoBean
import com.vivo.common.dragdrop.data.bean.ParamsBean
import com.vivo.common.dragdrop.data.bean.TransIslandInfo

/**
 * 使用文本列表的第一项作为内容
 */
class TextListSkill : AbstractGeneralIntentionServiceSkill() {

    override fun fillParams(
        paramsBean: ParamsBean,
        contentInfoBean: DropContentInfoBean?,
        resourceApp: String,
        dataBean: TransIslandInfo
    ) {
        // A null bean or text leaves content null. An empty text list also leaves content null.
        paramsBean.content = contentInfoBean?.text?.firstOrNull()
    }
}
