/*
 * Picks and builds the skill for an intention service by looking up a key in
 * SkillMap.skillFactories and invoking that factory, returning null if the key is absent. When
 * serviceKey contains ":", the key comes from the service id. Otherwise it comes from the
 * configured skill operations, where entry 0 is the default and entry 1 the alternative.
 */
package com.vivo.intentservice.skill

import android.text.TextUtils
import com.vivo.common.dragdrop.utils.GsonUtils
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.SystemUtils
import com.vivo.intentservice.SkillMap
import com.vivo.intentservice.bean.IntentionService

object IntentionServiceFactory {
    private val logTag = "IntentionServiceFactory"

    fun createSkill(notExtractIntention: Boolean, service: IntentionService, isGeneralService: Boolean, serviceKey: String?): IntentionServiceSkill? {
        var skill: IntentionServiceSkill? = null
        val skillOperations: List<String>? = service.configs.getSkillOperations()
        LogUtils.d(
            logTag,
            "createSkill skills:" + GsonUtils.toJson(skillOperations) + " notExtractIntention:" + notExtractIntention + " isGeneralService:" + isGeneralService
        )

        // This check runs first, so keys with ":" ignore the configured operations entirely.
        if (serviceKey != null && serviceKey.contains(":")) {
            // Keys containing ":" are resolved by service id, falling back to deep links
            when (service.intentionServiceInfo.aieAppInfo.serviceId) {
                "500061" ->
                    skill = SkillMap.skillFactories["googleMapSkill"]?.invoke()
                "500073" ->
                    skill = SkillMap.skillFactories["googleMapSkill"]?.invoke()
                "500075" ->
                    skill = SkillMap.skillFactories["googleMeetingSkill"]?.invoke()
                else ->
                    skill = SkillMap.skillFactories["deepLink"]?.invoke()
            }
            return skill
        }

        // With no operations configured, general and non-general services get different fallback
        // keys.
        if (skillOperations.isNullOrEmpty()) {
            if (isGeneralService) {
                skill = SkillMap.skillFactories["generalOtherSkill"]?.invoke()
            } else {
                skill = SkillMap.skillFactories["recommendSkill"]?.invoke()
            }
            return skill
        }

        // A single operation is used whatever notExtractIntention or the design method say.
        if (skillOperations.size == 1) {
            return SkillMap.skillFactories[skillOperations[0]]?.invoke()
        }

        // From here the list has at least two entries, and entries past index 1 are never read.
        if (notExtractIntention) {
            return SkillMap.skillFactories[skillOperations[1]]?.invoke()
        }
        val designMethod: String? = service.configs.designMethod
        // The groupShare design takes the alternative only when SystemUtils reports non-empty
        // group info; otherwise entry 0 is used.
        if (designMethod == "groupShare" && !TextUtils.isEmpty(SystemUtils.getGroupInfo())) {
            return SkillMap.skillFactories[skillOperations[1]]?.invoke()
        }
        return SkillMap.skillFactories[skillOperations[0]]?.invoke()
    }
}
