/*
 * Runs a bound service whose Messenger receives client messages on the main thread and passes each
 * message's Bundle to AgentDispatcher with the value 1. The Messenger is built lazily, so the
 * first onBind creates it and later binds return the same binder.
 */
package com.vivo.ai.gpt.kit.core.service

import agent.AgentDispatcher
import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import app.util.VivoGptLog

class TalbeTorService: Service() {

    private val messenger  by lazy {
        Messenger(object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                VivoGptLog.info(TAG, "onReceive agent msg")
                val data = msg.data
                // Only msg.data is forwarded; the message's what, arg fields and replyTo are
                // ignored.
                AgentDispatcher.dispatch(1, data)
            }
        })
    }

    override fun onBind(intent: Intent?): IBinder {
        VivoGptLog.info(TAG, "onBind")
        return getMessenger().binder
    }

    override fun onCreate() {
        VivoGptLog.info(TAG, "onCreate")
    }

    override fun onDestroy() {
        VivoGptLog.info(TAG, "onDestroy")
        super.onDestroy()
    }

    companion object {
        private const val TAG = "TalbeTorService"
    }

    @JvmName("obtainMessenger")
    private fun getMessenger(): Messenger {
        return messenger
    }
}
