/*
 * Passes each start and stop callback on to every registered listener in the order added, so a
 * listener added twice receives each callback twice.
 */
package com.vivo.intentservice

class IntentionServiceListenerHub : IntentionServiceListener {
    private var listeners: ArrayList<IntentionServiceListener?> = ArrayList()

    override fun onStop() {
        listeners.forEach {
            it?.onStop()
        }
    }

    fun addListener(listener:IntentionServiceListener){
        listeners.add(listener)
    }

    fun clearListeners() {
        listeners.clear()
    }

    override fun onStart() {
        listeners.forEach {
            it?.onStart()
        }
    }
}
