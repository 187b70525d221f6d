/*
 * Adds a throttle-first operator to flows: lastTime starts at 0, so the first value passes, then
 * values within periodMillis of the last emitted one are dropped.
 */
package com.vivo.common.dragdrop.utils

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

fun <T> Flow<T>.throttleFirst(periodMillis: Long): Flow<T> {
    require(periodMillis > 0) { "periodMillis must be positive" }
    return flow {
        var lastTime = 0L
        collect { value ->
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastTime > periodMillis) {
                lastTime = currentTime
                emit(value)
            }
        }
    }
}
