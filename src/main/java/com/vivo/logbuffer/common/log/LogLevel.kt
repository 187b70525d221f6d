package com.vivo.logbuffer.common.log

/** Severity of a [LogMessage], in the order of android.util.Log's priorities. */
enum class LogLevel {
    VERBOSE, DEBUG, INFO, WARNING, ERROR, WTF
}
