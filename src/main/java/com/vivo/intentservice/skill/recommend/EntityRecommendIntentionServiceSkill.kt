/*
 * Overrides only the intent id step of the recommend-card request. Every entity request gets a
 * fixed intent id, ignoring the app and config ids, plus the entity name from extra, which is null
 * if extra is absent.
 */
package com.vivo.intentservice.skill.recommend

import com.vivo.common.dragdrop.data.bean.AIEAppInfo
import com.vivo.common.dragdrop.data.bean.DataBean
import com.vivo.intentservice.bean.IntentionServiceBaseConfig

/**
 * 实体卡片-智能外链处理
 */
class EntityRecommendIntentionServiceSkill : RecommendIntentionServiceSkill() {
    override fun applyIntentId(
        dataBean: DataBean,
        aieAppInfo: AIEAppInfo,
        configs: IntentionServiceBaseConfig
    ) {
        dataBean.intentId = "010807010000"
        dataBean.entityName = aieAppInfo.extra?.entity
    }
}
