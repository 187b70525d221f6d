/*
 * Immutable check outcome: a pass flag, with all other fields as nullable strings.
 */
package com.vivo.intentservice.bean

data class SkillResult(
    val isCheckPass: Boolean,
    val checkDpdCode: String?,
    val checkDpdMsg: String?,
    val type: String?,
    val packageName: String?,
    val currValue: String?,
    val expectedValue: String?
)
