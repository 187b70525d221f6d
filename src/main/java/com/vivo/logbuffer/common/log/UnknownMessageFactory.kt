/*
 * Supplies placeholder log entries by calling LogMessageImpl.createUnknown each time it is
 * invoked.
 */
package com.vivo.logbuffer.common.log

internal object UnknownMessageFactory: (() -> LogMessage) {
    override fun invoke() = LogMessageImpl.createUnknown()
}
