/*
 * Holds three optional callbacks that receive the request and a bundle; each defaults to a no-op.
 */
package com.vivo.intentservice.skill

import android.os.Bundle
import skill.SkillRequest

data class SkillClientCallback(
    val onSuccess: (SkillRequest?, Bundle?) -> Unit = { _, _ -> },
    val onFail: (SkillRequest?, Bundle?) -> Unit = { _, _ -> },
    val onCompleted: (SkillRequest?, Bundle?) -> Unit = { _, _ -> }
)
