/*
 * Keeps the agent dispatcher's vcode switch in line with the TransIsland preference. init() reads
 * the preference, starts trace setup only when it is on, and starts AgentDispatcher with the agent
 * engine type and a callback that logs the result. onStart() then compares the cached value with
 * the current preference and pushes only changes. init() should run first so the cache starts from
 * the real preference.
 */
package com.vivo.intentservice.proxy

import android.os.Handler
import com.vivo.ai.gpt.kit.core.init.GPTEngineType
import com.vivo.common.dragdrop.CommonApplication
import com.vivo.common.dragdrop.thread.HeavyWorkerThread
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.PrefsUtils
import com.vivo.common.dragdrop.utils.buriedpoint.TraceUtils
import com.vivo.intentservice.IntentionServiceListener
import agent.AgentDispatcher
import callback.KitCallback

class SkillProxy : IntentionServiceListener {
    private var handler = Handler(HeavyWorkerThread.getInstance().looper)
    private val logTag = "SkillProxy"
    /**
     * Last value sent to the dispatcher; onStart compares against it so updateVcodeSwitch fires
     * only on a change.
     */
    private var vcodeSwitchEnabled:Boolean = false


    override fun onStart() {
        LogUtils.d(logTag,"TransIsland-onStart")
        // Example: cache false, preference now true, so the cache becomes true and the dispatcher
        // is told true; a later onStart with the preference still true does nothing.
        if (vcodeSwitchEnabled!=PrefsUtils.isTransislandSwitchOn(true)){
            vcodeSwitchEnabled = PrefsUtils.isTransislandSwitchOn(true)
            AgentDispatcher.updateVcodeSwitch(CommonApplication.getInstance(),vcodeSwitchEnabled)
            LogUtils.d(logTag,"TransIsland-onStart,skillVcodeSwitch:$vcodeSwitchEnabled")
        }
    }

    override fun onStop() {
        LogUtils.d(logTag,"TransIsland-onCancel")
    }

    fun init() {
        LogUtils.d(logTag,"TransIsland-init")
        val initParams = HashMap<String, String>()
        vcodeSwitchEnabled = PrefsUtils.isTransislandSwitchOn(true)
        // Only the off state is passed as an init parameter; when the switch is on the map stays
        // empty.
        if (!vcodeSwitchEnabled){
            initParams["isOpenKitVCode"] = "false"
        }
        // Catching Throwable means a failure in trace setup or dispatcher init is only logged and
        // never reaches the caller.
        try {
            when {
                vcodeSwitchEnabled -> TraceUtils.setGptTraceInit(CommonApplication.getInstance())
                else -> {}
            }
            AgentDispatcher.init(
                CommonApplication.getInstance(), GPTEngineType.ENGINE_AGENT, initParams,
                object : KitCallback {
                    override fun onError(code: Int, msg: String) {
                        LogUtils.d(logTag,"TransIsland-TalbeTor init onError code=" + code + ",msg=" + msg)
                        // Both outcomes clear anything queued on the heavy-worker handler.
                        handler.removeCallbacksAndMessages(null)
                    }

                    override fun onSuccess() {
                        handler.removeCallbacksAndMessages(null)
                        LogUtils.d(logTag,"TransIsland-TalbeTor init onSuccess")
                    }
                })

        } catch (throwable: Throwable) {
            LogUtils.e(logTag,"TransIsland-TalbeTor init error", throwable)
        }
    }
}
