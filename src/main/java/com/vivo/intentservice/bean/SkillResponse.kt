/*
 * Carries the list of SkillResult entries returned for a check.
 */
package com.vivo.intentservice.bean

data class SkillResponse(val checkResultList: List<SkillResult>)
