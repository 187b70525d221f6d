/*
 * Request naming a service and operation, with SkillBean items as params.
 */
package com.vivo.intentservice.bean

data class SkillCheckRequest(
    val serviceId: String,
    val operationId: String,
    val params: SkillBean)
