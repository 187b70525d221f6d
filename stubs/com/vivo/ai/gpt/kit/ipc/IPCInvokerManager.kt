package com.vivo.ai.gpt.kit.ipc

import android.content.Context
import android.util.Log

/**
 * Stands in for the debug IPC tool's client, which hands the kit's trace strings to that tool. The
 * stand-in keeps them in [sent] (key to text) and logs them.
 */
class IPCInvokerManager private constructor() {
    val sent = mutableListOf<Pair<String, String>>()

    @Synchronized
    fun addString(key: String, value: String) {
        sent.add(key to value)
        Log.i("IPCInvoker", "$key: $value")
    }

    companion object {
        private val instance = IPCInvokerManager()

        @JvmStatic
        fun getInstance(context: Context): IPCInvokerManager = instance
    }
}
