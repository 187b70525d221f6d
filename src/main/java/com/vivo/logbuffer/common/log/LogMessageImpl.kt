/*
 * Stores a log record as a mutable data class with generic string, number and flag slots.
 * getMessage returns str1, and the default printer labels the record as unknown.
 */
package com.vivo.logbuffer.common.log

private val DEFAULT_PRINTER = { log: LogMessage -> "Unknown message: $log"}
internal data class LogMessageImpl(
    override var level: LogLevel,
    override var tag: String,
    override var timestamp: Long,
    override var messagePrinter: (LogMessage) -> String = DEFAULT_PRINTER,
    override var exception: Throwable? = null,
    var str1: String? = null,
    var str2: String? = null,
    var str3: String? = null,
    var int1: Int = 0,
    var int2: Int = 0,
    var long1: Long = 0L,
    var long2: Long = 0L,
    var double1: Double = 0.0,
    var bool1: Boolean = false,
    var bool2: Boolean = false,
    var bool3: Boolean = false,
    var bool4: Boolean = false
): LogMessage {
    override fun getMessage(): String? = str1

    companion object {
        /**
         * Builds a DEBUG record tagged UnknownTag, with timestamp 0 and every slot at its default.
         */
        fun createUnknown() = LogMessageImpl(LogLevel.DEBUG, "UnknownTag", 0L)
    }
}
