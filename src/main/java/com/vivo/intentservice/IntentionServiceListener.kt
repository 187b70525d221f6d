package com.vivo.intentservice

/**
 * Told when a drag over the island starts and when it ends.
 */
interface IntentionServiceListener {
    fun onStart()

    fun onStop()
}
