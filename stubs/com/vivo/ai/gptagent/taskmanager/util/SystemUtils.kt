package com.vivo.ai.gptagent.taskmanager.util

import android.util.Log

/** Stands in for the GptAgent task-manager SDK's system helper: the debug-log switch. */
object SystemUtils {
    @JvmStatic
    fun isBBkLogOpen(): Boolean = Log.isLoggable("VivoTalbeTor", Log.DEBUG)
}
