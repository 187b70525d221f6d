package com.vivo.logbuffer.common.log

/**
 * One entry of the log buffer: its level, tag and time, the printer that turns it into text, and
 * the exception that came with it.
 */
interface LogMessage {
    var level: LogLevel
    var tag: String
    var timestamp: Long
    var messagePrinter: (LogMessage) -> String
    var exception: Throwable?

    fun getMessage(): String?
}
