/*
 * Forwards one drag's lifecycle to a remote service through ZenmeZaDropProxy and turns the
 * service's result codes into drop-animation messages. handleRequest decides for each drag whether
 * this strategy takes part, and starts the service when no connection exists yet. The
 * onServiceConnected and onServiceDisconnected callbacks keep the connection flag. onDataReceived
 * walks dragState from 0 to 1 to 2: it sends a start request on the first move and forwards later
 * moves only after result code 20201. updateState sends the end request and resets. The companion
 * keeps a weak reference so that forceDragEnd can end the current drag without keeping the
 * strategy alive.
 */
package com.vivo.dragdrop.strategy

import android.graphics.Point
import android.os.Bundle
import android.os.Message
import android.content.ClipData
import com.vivo.common.dragdrop.CommonApplication
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.SystemUtils
import com.vivo.dragdrop.controller.DragSupportChecker
import zenmeza.ZenmeZaDropProxy
import zenmeza.CopilotListener
import java.lang.ref.WeakReference

/**
 * Forwards drag start, move and end to the Copilot service through ZenmeZaDropProxy. The
 * service is bound on demand from handleRequest, and nothing is forwarded until
 * onServiceConnected.
 */
class CopilotStrategy: BaseDragStrategy(), CopilotListener {
    /**
     * Timestamp sent with the start request and reused as the key for every later move and end
     * request. A value of 0 means no start was sent, and onDataReceived forwards no moves while it
     * is 0.
     */
    private var dragStartTime: Long = 0
    //Self判断是否适配Copilot
    private var isSupportCopilotBar = false

    /**
     * Changed only by the service callbacks and by release. While it is false, onDataReceived
     * forwards nothing, updateState skips the end request, and handleRequest may start the service
     * again.
     */
    private var isConnectedToCopilot = false

    // 0：初始，1：已请求开始，2：收到20201回调
    @Volatile
    private var dragState = 0



    companion object CopilotCompanion{
        private const val TAG = "CopilotStrategy"

        /**
         * Weak, so the companion never keeps a released strategy alive. It is set on connect and
         * cleared on disconnect and release, so forceDragEnd does nothing while no service is
         * connected.
         */
        private var copilotRef:WeakReference<CopilotStrategy>? = null
        /**
         * Runs the full updateState of the connected instance with an empty Bundle, which sends
         * the end request and resets its state. Any Throwable is logged and swallowed.
         */
        fun forceDragEnd() {
            LogUtils.d(TAG, "forceDragEnd")
            try {
                val currentCopilot = copilotRef?.get()
                currentCopilot?.updateState(Bundle())
            }catch (e: Throwable){
                LogUtils.e(TAG, "forceDragEnd:${e.message}")
            }
        }
    }

    override fun onServiceConnected() {
        LogUtils.d(TAG, "onServiceConnected")
        isConnectedToCopilot = true
        copilotRef = WeakReference(this)
    }

    override fun onServiceDisconnected() {
        LogUtils.d(TAG, "onServiceDisconnected")
        isConnectedToCopilot = false
        copilotRef = null
    }

    /**
     * 20201 sets dragState to 2, which enables move forwarding, and plays the animation only when
     * a title is given. 20301 always plays the animation and falls back to a fixed title when the
     * title is empty. 20401 resets dragState to 0, so the next forwarded move sends a fresh start
     * request. Other codes are ignored.
     */
    override fun onDragMessage(resultType: Int, windowTitle: String, dropPos:Point) {
        LogUtils.d(
            TAG,
            "onCallback:code:$resultType,windowTitle:$windowTitle,dropPos:${dropPos}"
        )
        // Copilot服务回调的结果码
        when(resultType){
            20201 -> {
                dragState = 2
                if(windowTitle.isNotEmpty()) {
                    sendDropAnimation(dropPos.x, dropPos.y, -1, windowTitle)
                }
            }

            20301-> {
                if(windowTitle.isNotEmpty()) {
                    sendDropAnimation(dropPos.x, dropPos.y, -1, windowTitle)
                } else {
                    sendDropAnimation(dropPos.x, dropPos.y, -1, "CopilotWhiteStripDragWindow")
                }
            }
             20401-> {
                dragState = 0
            }
        }
    }

    /**
     *发送落点动画
     */
     private fun sendDropAnimation(x:Int, y:Int, state:Int, windowTitle:String) {
        LogUtils.d(TAG, "onItemDrop")
        val message = Message.obtain().apply {
            what = 109
        }
        val data = Bundle()
        val animationBundle = Bundle()
        data.putParcelable("drop_animation_bundle", animationBundle)
        animationBundle.putInt("drop_animation_x", x)
        animationBundle.putInt("drop_animation_y", y)
        animationBundle.putString("drop_animation_title", windowTitle)
        // Every caller in this class passes -1, so this strategy never adds island_state.
        if (state != -1) {
            animationBundle.putInt("island_state", state)
        }
        message.data = data
        // If no messenger has been bound through DragEventManager.bindMessenger, the animation is
        // dropped and only logged.
        messenger?.send(message) ?: LogUtils.d(TAG, "onItemDrop:mAnimationDropMessenger is null")
    }

    override fun handleRequest(data: Bundle?, flag:Int) {
        LogUtils.d(TAG, "dragUpdate:flag:$flag")
        super.handleRequest(data, flag)
        // Every new drag restarts the state machine at 0 before support is checked again.
        dragState = 0
        val context = CommonApplication.getInstance().applicationContext
        // When the base is ready, support needs both the bar check and the LLM switch to be
        // enabled. Otherwise the value falls back to isReady(), which itself requires
        // super.isReady().
        isSupportCopilotBar = if (super.isReady()){
            DragSupportChecker.isCopilotBarSupported(context) && !SystemUtils.isLLmDisable()
        }else{
            isReady()
        }
        //拖拽有效但是没连接
        if(isConnectedToCopilot || !isSupportCopilotBar){
            return
        }else {
            ZenmeZaDropProxy.startService(this)
        }
    }


    override fun onDataReceived(data: Bundle?) {
        super.onDataReceived(data)
        if(!isConnectedToCopilot){
            LogUtils.d(TAG, "dragMove:isConnectedToCopilot:$isConnectedToCopilot")
            return
        }
        // In state 0 the start request uses dragStartPoint, or widgetLocation when that is null,
        // and moves to state 1. In state 1 moves are dropped until callback 20201 sets state 2. In
        // state 2 each move forwards widgetLocation with the same dragStartTime.
        when(dragState){
            0 -> {
                dragState = 1
                dragStartTime = System.currentTimeMillis()
                ZenmeZaDropProxy.requestDragStart(dragStartPoint?:widgetLocation, dragStartTime)
            }

            2 -> {
                if(dragStartTime >0) {
                    ZenmeZaDropProxy.requestOnDragMove(widgetLocation, dragStartTime)
                }
            }
        }
    }

    override fun tryConsume(data: Bundle?, flag:Int) :Boolean{
        // Cleared on every consume check, so a result left from an earlier drag cannot make
        // isReady true before handleRequest recomputes it.
        isSupportCopilotBar = false
        return super.tryConsume(data, flag)
    }

    override fun dispatchEvent(data: Bundle?, flag:Int) {
        super.dispatchEvent(data, flag)
        LogUtils.d(TAG, "dragStart:flag:$flag")
        // Only logs the start details; nothing is sent to the service here.
        val item = data?.get("item_id_key") as? ClipData
        item?.description?.extras?.getString("vivo.dragdrop.reqid")
        val isDownloadDragEnhanced = item?.description?.extras?.getString("vivo.dragdrop.extra.isDownloadDragEnhanced")
        LogUtils.d(TAG, "dragStart: flag:$flag,item:$item,isDownloadDragEnhanced:$isDownloadDragEnhanced,isSupportCopilotBar:$isSupportCopilotBar")
    }


    override fun isReady(): Boolean {
        // DragEventManager gates onDataReceived and dispatchEvent on this, so both the per-drag
        // support flag and the base state must hold.
        return isSupportCopilotBar && super.isReady()
    }

    override fun updateState(data: Bundle?) {
        super.updateState(data)
        LogUtils.d(TAG, "dragEnd")
        // The end request is sent only while connected. dragStartTime is still 0 here if no start
        // request was ever sent.
        if(isConnectedToCopilot) {
            ZenmeZaDropProxy.requestDragEnd(dragStartTime)
        }
        dragStartTime = 0
        dragState = 0
    }

    override fun release() {
        super.release()
        LogUtils.d(TAG, "release")
        // With the flag cleared, the next supported handleRequest starts the service again.
        isConnectedToCopilot = false
        dragState = 0
        copilotRef = null
    }
}
