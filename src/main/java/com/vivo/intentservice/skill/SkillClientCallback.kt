package com.vivo.intentservice.skill

import android.os.Bundle
import v2.SkillResult2

/**
 * Each handler defaults to a no-op; pass only those needed.
 */
data class SkillClientCallback(
    val onSuccess: (SkillResult2?, Bundle?) -> Unit = { _, _ -> },
    val onFail: (SkillResult2?, Bundle?) -> Unit = { _, _ -> },
    val onCompleted: (SkillResult2?, Bundle?) -> Unit = { _, _ -> }
)
