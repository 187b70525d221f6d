/*
 * Returns a log entry's message text, and throws NullPointerException when it is null.
 */
package com.vivo.logbuffer.common.log

object MessageTextExtractor : (LogMessage) -> String {
    override fun invoke(log: LogMessage): String = log.getMessage()!!
}
