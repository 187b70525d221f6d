/*
 * Forwards the "data" bundle of a broadcast to AgentDispatcher, but only when the action is the
 * connection action and the intent's explicit package equals this app's own package.
 */
package com.vivo.ai.gpt.kit.core.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.vivo.ai.gptagent.taskmanager.util.LogUtils

import agent.AgentDispatcher

class GptAgentBroadReceiver : BroadcastReceiver() {
    companion object {
        private const val TAG = "GptAgentBroadReceiver"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        LogUtils.i(TAG, "onReceive")
        if (intent == null) {
            LogUtils.w(TAG, "intent = null")
            return
        }
        val packageName = intent.getPackage();
        LogUtils.i(TAG, "intent.package = $packageName")
        // Intents without an explicit package are ignored, even when their action matches.
        if (packageName == null || "com.vivo.ai.gptagent.intent.action.CONNECTION" != intent.action) {
            return
        }
        // If context is null, the comparison is false and the intent is dropped.
        if (packageName == context?.getPackageName()) {
            val bundle: Bundle? = intent.getBundleExtra("data")
            if (bundle != null) {
                AgentDispatcher.dispatch(2, bundle)
            } else {
                LogUtils.w(TAG, "bundle data = null")
            }
        }
    }
}
