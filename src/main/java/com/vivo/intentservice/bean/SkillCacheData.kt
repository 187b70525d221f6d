/*
 * Pairs a time value with cached boolean flags keyed by string.
 */
package com.vivo.intentservice.bean

data class SkillCacheData(
    val time:Long,
    val localConfigs:Map<String, Boolean>

)
