/*
 * Fans each drag event out to an ordered list of strategies. The list is a CopyOnWriteArrayList,
 * so adding or clearing strategies does not disturb a loop already running. In handleRequest each
 * strategy opts in through tryConsume. onDataReceived and dispatchEvent reach only strategies
 * whose isReady is true, while updateState and release reach all of them. bindMessenger sets the
 * messenger only on strategies already added, so it must run after addStrategy.
 */
package com.vivo.dragdrop.strategy

import android.os.Bundle
import android.os.Messenger
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.buriedpoint.DragFailTraceUtils
import com.vivo.transisland.IslandListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 管理多个拖拽策略的调度器
 */
class DragEventManager : DragDropStrategy {
    private val tag = "DragEventManager"
    private var strategies: CopyOnWriteArrayList<DragDropStrategy> = CopyOnWriteArrayList()

    companion object DragManagerCompanion {
        // Never reassigned here, so getLastFlag returns 0 and getInitialFlag returns 1.
        // IslandStrategy compares the dispatchEvent flag against getLastFlag.
        private var lastFlag = 0
        private var initialFlag = 1
        public fun getInitialFlag() = initialFlag
        public fun getLastFlag() = lastFlag
    }

    /*** 初始化所有策略工作 */
    override fun begin() {
        LogUtils.d(tag, "init")
        for (strategy in strategies) {
            strategy.begin()
        }
    }

    /**
     * 拖拽更新：分发给接受此次拖拽的策略
     */
    override fun handleRequest(data: Bundle?, flag: Int) {
        LogUtils.d(tag, "dragUpdate")
        for ((index, strategy) in strategies.withIndex()) {
            // True only during the first strategy's pass. With two or more strategies the flag is
            // false once the loop ends.
            DragFailTraceUtils.isNotIgnoreReportEvent24 = index == 0
            // 检查策略是否支持此次拖拽
            if (strategy.tryConsume(data, flag)) {
                LogUtils.d(tag, "dragUpdate:$strategy:start")
                strategy.handleRequest(data, flag)
                LogUtils.d(tag, "dragUpdate:$strategy:end")
            }
        }
    }

    override fun onDataReceived(data: Bundle?) {
        for (strategy in strategies) {
            if(strategy.isReady()){
                strategy.onDataReceived(data)
            }
        }
    }

    override fun tryConsume(data: Bundle?, flag: Int): Boolean {
        // The manager accepts every request; the filtering happens per strategy in handleRequest.
        return true
    }

    /**
     * 拖拽开始：分发给已就绪的策略
     */
    override fun dispatchEvent(data: Bundle?, flag: Int) {
        LogUtils.d(tag, "dragStart")
        for (strategy in strategies) {
            if(strategy.isReady()) {
                LogUtils.d(tag, "dragStart:$strategy:start")
                strategy.dispatchEvent(data, flag)
                LogUtils.d(tag, "dragStart:$strategy:end")
            }
        }
    }

    override fun isReady(): Boolean {
        // True as soon as any single strategy is ready; false for an empty list.
        for (strategy in strategies) {
            if (strategy.isReady()) {
                return true
            }
        }
        return false
    }

    /**
     * 拖拽结束：通知所有策略
     */
    override fun updateState(data: Bundle?) {
        LogUtils.d(tag, "dragEnd")
        // Unconditional, so every strategy can reset, even one that never became ready.
        for (strategy in strategies) {
            LogUtils.d(tag, "dragEnd:$strategy:start")
            strategy.updateState(data)
            LogUtils.d(tag, "dragEnd:$strategy:end")
        }
    }

    fun addStrategy(strategy: DragDropStrategy) {
        LogUtils.d(tag, "addStrategy")
        strategies.add(strategy)
    }
    fun clearStrategy() {
        LogUtils.d(tag, "clearStrategy")
        strategies.clear()
    }
    fun islandHasExpand() : Boolean {
        LogUtils.d(tag, "islandHasExpand")
        // Only the first IslandStrategy in the list is asked; the result is false when the list
        // has none.
        return (strategies.firstOrNull { it is IslandStrategy } as? IslandStrategy)
            ?.isIslandExpanded() ?: false
    }
    /** Dismisses the island of each strategy that shows one. */
    fun dismiss() {
        for (strategy in strategies) {
            (strategy as? IslandListener)?.dismiss()
        }
    }
    fun bindMessenger(messenger: Messenger) {
        for (strategy in strategies) {
            // Only BaseDragStrategy subclasses hold a messenger; other strategies are skipped.
            if (strategy is BaseDragStrategy) {
                strategy.messenger = messenger
            }
        }
    }
    override fun release() {
        LogUtils.d(tag, "release")
        for (strategy in strategies) {
            strategy.release()
        }
    }
}
