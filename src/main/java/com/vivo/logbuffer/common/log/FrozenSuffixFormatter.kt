/*
 * Formats a log entry as its message text followed by " frozen"; a null message prints as "null
 * frozen".
 */
package com.vivo.logbuffer.common.log

object FrozenSuffixFormatter : (LogMessage) -> String {
    override fun invoke(log: LogMessage): String = "${log.getMessage()} frozen"
}
