package com.vivo.intentservice.skill

/**
 * Unlike SkillClientCallback, all three handlers are required; none default.
 */
data class IntentCallback(
    val onSuccess: Function1<*, *>,
    val onFail: Function1<*, *>,
    val onError: Function0<*>
)
