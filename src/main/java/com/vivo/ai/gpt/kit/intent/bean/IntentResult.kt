package com.vivo.ai.gpt.kit.intent.bean

/**
 * The answer of an intent call when the kit builds it itself.
 */
data class IntentResult(var code: Int = 0, var rid: String = "", var message: String = "")
