/*
 * Runs submitted Runnables one at a time, in the order they arrive, on a single coroutine launched
 * on Dispatchers.Default. The first execute call creates an unbounded channel and the consumer
 * that reads it, and every later call only enqueues.
 */
package com.vivo.logbuffer.common.utils

import android.util.Log
import java.util.concurrent.Executor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

object LogExecutor : Executor {

    private val scope = CoroutineScope(Dispatchers.Default)

    private var job: Job? = null

    private var channel: Channel<Runnable>? = null
        get
        private set

    private fun createChannel() {
        if (channel == null) {
            channel = Channel(Channel.UNLIMITED)
        }
    }

    private fun launchConsumer() {
        if (job == null) {
            job = scope.launch {
                val tmpChannel = channel ?: return@launch
                for (task in tmpChannel) {
                    try {
                        task.run()
                    } catch (e: Exception) {
                        // A failing task must not stop the consumer from running later tasks.
                        Log.e("LogExecutor", "task failed", e)
                    }
                }
            }
        }
    }

    /**
     * Synchronized so concurrent first calls create just one channel and one consumer. The channel
     * must exist before the consumer starts, because the consumer returns at once if it finds
     * none.
     */
    @Synchronized
    private fun init() {
        createChannel()
        launchConsumer()
    }

    override fun execute(command: Runnable?) {
        if (command == null) return
        init()

        val result = channel?.trySend(command)
        if (result == null || !result.isSuccess) {
            channel?.trySend(command)
        }
    }
}
