/*
 * Measures how long each coroutine waits between launch and its first run. launchMonitored stamps
 * nanoTime before calling launch, and the coroutine stamps it again when it starts. The
 * difference, in microseconds, goes into a shared concurrent queue. report summarizes every delay
 * recorded so far; the queue is only ever added to, so each report covers all launches since the
 * object was loaded.
 */
package com.vivo.common.dragdrop.utils

import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object CoroutineLaunchTester {
    private const val TAG = "CoroutineLaunchTester"

    /** 记录每次从调用 launch 到协程开始执行的时间开销（µs）*/
    private val delays = ConcurrentLinkedQueue<Long>()

    /**
     * 使用方式详见 [kotlinx.coroutines.launch]
     *
     * @param tag 标签
     * @param block 实际协程任务
     */
    fun CoroutineScope.launchMonitored(
        dispatcher: CoroutineDispatcher = Dispatchers.Default,
        tag: String = "",
        block: suspend CoroutineScope.() -> Unit,
    ): Job {
        val scheduledAt = System.nanoTime()
        return launch(dispatcher) {
            val startedAt = System.nanoTime()
            // Integer division truncates, so 1,999 ns becomes 1 µs.
            val costUs = (startedAt - scheduledAt) / 1_000
            delays.add(costUs)
            LogUtils.d(TAG, "调度延迟:$tag ${costUs}µs  (dispatcher=$dispatcher)")
            block()
        }
    }

    /** 在你关心的时机打印最终报表 */
    fun report() {
        // Returning early on an empty queue keeps average and the median index away from an empty
        // list.
        if (delays.isEmpty()) return
        val list = delays.toList()
        // The median takes index size / 2, which is the upper middle for even counts: four values
        // pick the third smallest.
        LogUtils.i(TAG, """
            Launch监控结果:
            总数 = ${list.size}
            平均 = ${"%.2f".format(list.average())} µs
            中位数 = ${list.sorted()[list.size / 2]} µs
            最大 = ${list.maxOrNull()} µs
            最小 = ${list.minOrNull()} µs
            """.trimIndent()
        )
    }
}
