package com.vivo.ai.gpt.kit.intent.bean

import android.os.Bundle

/**
 * The answer of a skill call: its code, request id, message and the skill kit's result Bundle.
 */
data class SkillResult(
    var code: Int = 0,
    var rid: String = "",
    var message: String = "",
    var resultBundle: Bundle = Bundle()
)
