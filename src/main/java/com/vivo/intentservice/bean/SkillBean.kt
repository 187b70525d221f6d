/*
 * Wraps the optional list of skill items sent as request parameters.
 */
package com.vivo.intentservice.bean

data class SkillBean (
    val _items: List<SkillItem>? = null
)
