/*
 * One pair of service id and operation id to check.
 */
package com.vivo.intentservice.bean

data class SkillItem(
    val checkServiceId: String,
    val checkOperationId: String)
