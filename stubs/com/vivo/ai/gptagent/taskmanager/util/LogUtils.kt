package com.vivo.ai.gptagent.taskmanager.util

import android.util.Log

/** Stands in for the GptAgent task-manager SDK's logger (android.util.Log). */
object LogUtils {
    @JvmStatic
    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    @JvmStatic
    fun w(tag: String, msg: String) {
        Log.w(tag, msg)
    }
}
