/*
 * Coordinates the island for a drag: init creates a TransIslandController and loads local intent
 * data, start passes each drag's info to it, onDragMove forwards positions, and release destroys
 * it and cancels coroutines started in this scope. Controller calls do nothing before init or
 * after release, when controller is null.
 */
package com.vivo.transisland

import android.content.ClipData
import android.graphics.Point
import android.os.Handler
import com.vivo.common.dragdrop.data.bean.TransIslandInfo
import com.vivo.common.dragdrop.thread.IslandHeavyWorkerThread
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.RecordTimeUtil
import com.vivo.common.dragdrop.utils.VTouchQrServiceManager
import com.vivo.intentservice.manager.IntentionServiceManager
import java.lang.ref.WeakReference
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren

class TransIslandManager : CoroutineScope {
    private val scope: CoroutineScope = MainScope()
    private val TAG = "TransIslandManager"

    private var lastPoint: Point? = null
    private var controller: TransIslandController? = null

    /**
     * 当前拖拽信息的状态，取值为[TransIslandInfo]中的常量
     */
    private var state = TransIslandInfo.STATE_PENDING

    /**
     * 位置偏移
     */
    private var offset: Int = 0

    private val handler: Handler? = Handler()
    private var updatePosRunnable: Runnable? = null
    /**
     * Runs 6 seconds after the last move. While a drag is in progress it removes the island view
     * only if IslandAttachTracker reports it detached; otherwise it removes the view outright.
     */
    private fun updatePosition(manager: TransIslandManager) {
        LogUtils.d(
            TAG,
            "TransIsland-" + "mUpdatePosRunnable" + "isDragging:" + controller?.isDragging
        )
        if (controller?.isDragging == true) {
            if (!IslandAttachTracker.isAttached()) {
                controller?.forceRemoveIslandView();
            }
            LogUtils.d(
                TAG,
                "TransIsland-" + "mUpdatePosRunnable"
            )
        } else {
            controller?.forceRemoveIslandView();
        }
    }

    /**
     * cancelChildren in release cancels only the children, so this MainScope context stays usable
     * for coroutines launched after a later init.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    fun retryCancel() {
        LogUtils.d(TAG, "TransIsland try cancel again")
        controller?.forceRemoveIslandView()
    }

    fun isIslandExpanded(): Boolean {
        return controller?.dropped ?: false
    }

    /**
     * 初始化灵动岛
     */
    fun init() {
        LogUtils.d(TAG, "TransIsland-" + "init")
        //灵动岛监控耗时
        RecordTimeUtil.reset()
        controller = TransIslandController()
        controller?.startTransIsland()
        //进行localdata初始化
        IntentionServiceManager.instance.initLocalData()
    }

    /**
     * 销毁灵动岛
     */
    fun release() {
        LogUtils.d(TAG, "TransIsland-" + "release")
        controller?.destroy()
        IntentionServiceManager.instance.release()
        controller = null
        scope.coroutineContext.cancelChildren()
    }

    /**
     * 注册拖拽事件回调。
     */
    fun addCallBack(callBack: IslandListener) {
        // The listener is only weakly held, so the caller must keep it reachable; the call has no
        // effect before init.
        controller?.dropCallBack = WeakReference(callBack)
    }

    fun start(transIslandInfo: TransIslandInfo, point: Point) {
        LogUtils.d(TAG, "TransIsland-" + "start:" + transIslandInfo)
        this.offset = 0
        this.state = transIslandInfo.state

        // Drops any watchdog left over from an earlier drag before the new drag begins.
        this.handler?.removeCallbacksAndMessages(null)
        //扩展名异步赋值数据
        IslandHeavyWorkerThread.getInstance().runThread {
            transIslandInfo.refreshExtendedName()
        }
        //判断图片是否为二维码
        val clip: ClipData? = transIslandInfo.clipdata
        if (clip != null) {
            VTouchQrServiceManager.startCheckImageIsQrCode(clip)
        }
        // Triggered without waiting for the extended-name refresh queued on the worker thread.
        controller?.triggerTransIsland(transIslandInfo)
    }

    fun onDragMove(point: Point) {
        // lastPoint is set on the first move, so the next check always passes and every move, the
        // first included, reaches setDragPosition.
        if (lastPoint == null) {
            lastPoint = point
        }
        if (lastPoint != null) {
            controller?.setDragPosition(point)
            lastPoint = point
        }
        this.handler?.removeCallbacksAndMessages(null)
        this.updatePosRunnable = Runnable {
            //超时未收到拖拽移动时移除灵动岛窗口，每次拖拽移动都会重新计时
            this@TransIslandManager.updatePosition(this@TransIslandManager)
        }
        // The handler was built with the constructing thread's looper, so the watchdog runs on
        // that thread.
        this.handler?.postDelayed(
            this.updatePosRunnable!!,
            6000
        )
    }
}
