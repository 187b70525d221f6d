/*
 * Receives the answer of an intent call as a code and JSON text.
 */
package com.vivo.ai.gpt.kit.intent.callback

interface IIntentCallback {
    fun onResult(resultCode: Int, resultJson: String)
}
