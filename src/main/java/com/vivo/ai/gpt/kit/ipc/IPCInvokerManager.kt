package com.vivo.ai.gpt.kit.ipc

import android.content.Context
import android.util.Log

/** Hands the kit's trace strings (a key and a text) on to the debug log. */
class IPCInvokerManager private constructor() {
    fun addString(key: String, value: String) {
        Log.i("IPCInvoker", "$key: $value")
    }

    companion object {
        private val instance = IPCInvokerManager()

        @JvmStatic
        fun getInstance(context: Context): IPCInvokerManager = instance
    }
}
