/*
 * Logs the action of each broadcast it receives and passes it on to the ConfigEngine obtained for
 * the application context. If getInstance returns null, the intent is dropped.
 */
package com.vivo.common.dragdrop.config

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.vivo.common.dragdrop.utils.LogUtils

class ConfigEngineReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        LogUtils.i(TAG, "ConfigEngineReceiver onReceive(action:${intent.action})")
        ConfigEngine.getInstance(context.applicationContext)?.onConfigBroadcastReceive(context.applicationContext, intent)
    }

    companion object {
        private const val TAG = "ConfigEngineReceiver"
    }
}
