/*
 * Fills the request params for a favorite action by passing the drop content, source app and drop
 * info to ParamsBean.setFavoriteData. Building and sending the request comes from the base class.
 */
package com.vivo.intentservice.skill.general

import com.vivo.common.dragdrop.data.bean.DropContentInfoBean
import com.vivo.common.dragdrop.data.bean.ParamsBean
import com.vivo.common.dragdrop.data.bean.TransIslandInfo

/**
 * 收藏意图识别能力动作适配
 */
class FavoriteIntentionServiceSkill : AbstractGeneralIntentionServiceSkill() {

    /**
     * 填充收藏参数
     */
    override fun fillParams(
        paramsBean: ParamsBean, contentInfoBean: DropContentInfoBean?, resourceApp: String, transIslandInfo: TransIslandInfo
    ) {
        paramsBean.setFavoriteData(contentInfoBean, resourceApp, transIslandInfo)
    }
}
