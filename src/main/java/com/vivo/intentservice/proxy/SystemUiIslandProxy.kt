/*
 * Binds to the SystemUI island service, registers a client callback and drives one round of island
 * animation handling per cancelSystemAnimation call. On connection it stores the remote service
 * and its island state service, shares the latter through a static weak reference, and registers
 * clientCallback. cancelSystemAnimation installs a main-looper handler, schedules a 200 ms timeout
 * and sends island state 9 on the notify thread. Remote callbacks go through postWhat to sendOnce,
 * which uses a BitSet to drop a message code already pending; the handler clears the bit after
 * handling. Every BitSet access is routed through IslandNotifyThread.runThread.
 */
package com.vivo.intentservice.proxy

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.vivo.common.dragdrop.CommonApplication
import com.vivo.common.dragdrop.thread.IslandNotifyThread
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.intentservice.IntentionServiceListener
import java.lang.ref.WeakReference
import java.util.BitSet
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import callback.AnimationEndCallback
import island.IIslandClientCallback
import island.IIslandStateService
import island.ISystemUiIslandService

class SystemUiIslandProxy : IntentionServiceListener, CoroutineScope {
    private val scope = MainScope()
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; bind checks it to drop an
     * existing connection first.
     */
    private var remoteService: ISystemUiIslandService? = null
    private var handler: Handler? = null
    /**
     * Null until connected and after disconnect, so notify calls through it become no-ops.
     */
    var islandCallback: IIslandStateService? = null
    /**
     * These message codes also serve as BitSet indices, so bit 1000, 999 or 998 marks that message
     * as pending.
     */
    private val showWhat = 1000
    private val timeoutWhat = 999
    private val dismissWhat = 998
    private val delayMs = 200L
    /**
     * Becomes true once the timeout fires, so a later show message no longer calls onAnimationEnd.
     */
    private var animationDone = false
    /**
     * Set when state 9 is sent; the animate-state log prints the milliseconds elapsed since then.
     */
    var lastNotifyTime:Long = 0L
        private set
    private val pendingMessages = BitSet()

    val clientCallback: IIslandClientCallback.Stub = object : IIslandClientCallback.Stub() {
        override fun notifySystemUIIslandAnimateState(state: Int) {
            // Only state 1 triggers anything; other states are just logged.
            LogUtils.i(
                "SystemUiIslandServiceProxy",
                "===========notifySystemUIIslandAnimateState:${state},${System.currentTimeMillis()-lastNotifyTime}"
            )
            if (state == 1) { //开始弹出
                postWhat(showWhat)
            }
        }

        override fun callClient(bundle: Bundle?): Bundle {
            // A null bundle yields a null status, so no dismiss is posted; the given bundle, or an
            // empty one, is returned.
            var enhancedCardStatus = bundle?.getBoolean("island_enhanced_card_show", false)
            LogUtils.i("SystemUiIslandServiceProxy", "===========Service2callClient:${enhancedCardStatus},${System.currentTimeMillis()}")
            if (enhancedCardStatus == true) {
                postWhat(dismissWhat)
            }
            return bundle ?: Bundle()
        }
    }

    private fun postWhat(what: Int) {
        IslandNotifyThread.getInstance().runThread { sendOnce(what) }
    }

    fun unbind(serviceConnection: ServiceConnection) {
        LogUtils.e("SystemUiIslandServiceProxy", "unbindService===")
        CommonApplication.getInstance().unbindService(serviceConnection)
    }

    fun bind(serviceConnection: ServiceConnection) {
        if (remoteService != null) {
            unbind(serviceConnection)
        }
        LogUtils.e("SystemUiIslandServiceProxy", "bindService===")
        val intent = Intent()
        // The explicit package targets SystemUI; BIND_AUTO_CREATE creates the service if needed,
        // and the bind result is only logged.
        intent.action = "com.vivo.systemui.action.SystemUIIslandService"
        intent.`package` = "com.android.systemui"
        val result = CommonApplication.getInstance()
            .bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        LogUtils.e("SystemUiIslandServiceProxy", "bindService= $result $intent")
    }

    fun cancelSystemAnimation(
        onAnimationEnd: AnimationEndCallback,
        dismissIsland: AnimationEndCallback
    ) {
        LogUtils.d("SystemUiIslandServiceProxy", "cancel System Animation")
        // Clears all pending bits so a code left pending by an earlier round cannot block this
        // one.
        IslandNotifyThread.getInstance().runThread { pendingMessages.clear() }
        animationDone = false
        handler = Handler(Looper.getMainLooper()) { msg ->
            when (msg.what) {
                // Example: show arrives at 120 ms, so the timeout is removed and onAnimationEnd
                // runs once; show at 250 ms finds the 200 ms timeout already handled and is
                // ignored.
                showWhat -> if (!animationDone) {
                    handler?.removeMessages(timeoutWhat)
                    onAnimationEnd.invoke()
                }

                timeoutWhat -> {
                    animationDone = true
                    onAnimationEnd.invoke()
                }

                dismissWhat -> {
                    LogUtils.d("SystemUiIslandServiceProxy", "dismissIsland")
                    dismissIsland.invoke()
                    // With the handler gone, later sendOnce calls mark the bit but deliver nothing
                    // until the next cancelSystemAnimation.
                    handler = null
                }
            }
            val what = msg.what
            // Clears the bit after handling so the same code can be sent again.
            IslandNotifyThread.getInstance().runThread { pendingMessages.clear(what) }
            true
        }
        handler?.sendEmptyMessageDelayed(timeoutWhat, delayMs)
        // Runs after the handler and timeout are in place, so replies to this state find a
        // handler.
        IslandNotifyThread.getInstance().runThread { notifyTransIslandFirstState() }
    }

    private fun notifyTransIslandFirstState() {
        try {
            lastNotifyTime = System.currentTimeMillis()
            val bundle = Bundle()
            bundle.putInt("island_state", 9)
            bundle.putParcelable("island_rect", Rect(0, 0, 0, 0))
            LogUtils.d("SystemUiIslandServiceProxy", "notifyTransIslandState,state:9 tag:first")
            islandCallback?.notifyIslandState(bundle)
            LogUtils.d("SystemUiIslandServiceProxy", "notifyTransIslandState:9")
        } catch (e: Exception) {
            LogUtils.e("SystemUiIslandServiceProxy", "callClient2Service error:${e.message}")
        }
    }

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    override fun onStop() {
    }

    override fun onStart() {
    }


    // Posts a message only if the same "what" is not already pending.
    private fun sendOnce(what: Int) {
        // A code already pending is dropped, so repeated remote callbacks do not queue duplicates.
        if (pendingMessages.get(what)) {
            LogUtils.e("SystemUiIslandServiceProxy", "repeat Message $what")
            return
        }
        pendingMessages[what] = true
        handler?.sendEmptyMessage(what)
    }

    companion object {
        /**
         * Lets the static restoreStateBar reach the latest connected island state service without
         * a proxy instance; reset on disconnect.
         */
        private var sharedRef: WeakReference<IIslandStateService?>? = null
        /**
         * Sends state 11; does nothing if never connected, disconnected or the referent is gone,
         * and exceptions are only logged.
         */
        fun restoreStateBar() {
            try {
                val bundle = Bundle()
                bundle.putInt("island_state", 11)
                bundle.putParcelable("island_rect", Rect(0, 0, 0, 0))
                sharedRef?.get()?.notifyIslandState(bundle)
                LogUtils.e("SystemUiIslandServiceProxy", "execute syncForceRestoreStateBar")
            } catch (e: Exception) {
                LogUtils.e("SystemUiIslandServiceProxy", "syncForceRestoreStateBar $e")
            }
        }
    }

    private var serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            LogUtils.i("SystemUiIslandServiceProxy", "onServiceConnected:${name} $service")
            try {
                // The remote service must be set before asking it for the island state binder; the
                // callback is registered last.
                remoteService = ISystemUiIslandService.Stub.asInterface(service)
                islandCallback = IIslandStateService.Stub.asInterface(remoteService?.getIslandStateBinder())
                sharedRef = WeakReference(islandCallback)
                remoteService?.registerClientCallback(clientCallback)
            } catch (e: Exception) {
                LogUtils.e("SystemUiIslandServiceProxy", "onServiceConnected:${e.message}")
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            LogUtils.i("SystemUiIslandServiceProxy", "onServiceDisconnected:${name}")
            try {
                // An unregister failure is logged and the fields below are still reset.
                remoteService?.unregisterClientCallback(clientCallback)
            } catch (e: Exception) {
                LogUtils.e("SystemUiIslandServiceProxy", "onServiceDisconnected:${e.message}")
            }
            remoteService = null
            islandCallback = null
            sharedRef = null
        }

    }

    fun bindIsland() {
        // Uses this proxy's own connection, so its callbacks fill remoteService and
        // islandCallback.
        bind(serviceConnection)
    }
}
