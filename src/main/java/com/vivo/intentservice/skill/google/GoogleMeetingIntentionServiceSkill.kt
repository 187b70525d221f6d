/*
 * Extends the deep-link skill by putting the first intentParams entry's meetingURL into the params
 * JSON under "webURL". It logs the value. A null or empty intentParams list adds nothing.
 */
package com.vivo.intentservice.skill.google

import com.vivo.common.dragdrop.data.bean.AIEAppInfo
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.intentservice.skill.general.DeepLinkIntentionServiceSkill
import org.json.JSONObject

open class GoogleMeetingIntentionServiceSkill : DeepLinkIntentionServiceSkill() {

    override fun addExtraParams(paramsObject: JSONObject, aieAppInfo: AIEAppInfo) {
        val intentParams = aieAppInfo.intentParams?.takeIf { it.isNotEmpty() }?.get(0)
        intentParams?.let {
            val webURL = it.meetingURL
            paramsObject.put("webURL", webURL)
            LogUtils.d(GoogleMeetingIntentionServiceSkill::class.java.simpleName, "changeParamsObj = $webURL")
        }
    }

    companion object {

    }
}
