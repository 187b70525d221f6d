/*
 * Adds a calendar payload to the recommend-card request, leaving the rest of the base request flow
 * unchanged.
 */
package com.vivo.intentservice.skill.recommend

import com.vivo.common.dragdrop.data.bean.AIEAppInfo
import com.vivo.common.dragdrop.data.bean.GoogleCalendarBean
import com.vivo.common.dragdrop.data.bean.ParamsBean

/**
 * 日程卡片 推荐卡片 处理
 */
class CalendarRecommendIntentionServiceSkill : RecommendIntentionServiceSkill() {
    override fun fillParams(paramsBean: ParamsBean, resourceApp: String, aieAppInfo: AIEAppInfo) {
        val intentParams = aieAppInfo.intentParams
        if (!intentParams.isNullOrEmpty()) {
            // Only the first entry is used. A missing start or end time falls back to the current
            // time, so both can equal now, and a missing topic becomes empty. With no entries, no
            // calendar payload is added.
            val intentParam = intentParams[0]
            paramsBean.googleCalendar = GoogleCalendarBean(
                intentParam.startTimestamp ?: System.currentTimeMillis(),
                intentParam.endTimestamp ?: System.currentTimeMillis(),
                intentParam.topic ?: ""
            )
        }
    }

}
