/*
 * Formats a log entry as its message text followed by " unfrozen"; a null message prints as "null
 * unfrozen".
 */
package com.vivo.logbuffer.common.log

object UnfrozenSuffixFormatter : (LogMessage) -> String {
    override fun invoke(log: LogMessage): String = "${log.getMessage()} unfrozen"
}
