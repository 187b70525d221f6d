/*
 * Loads and refreshes the whitelist configuration held by ConfigListController. startEngine hands
 * the EnhancedDragWhiteList and DropWhiteList loads to HeavyWorkerThread and then marks the engine
 * started. onConfigBroadcastReceive restarts the engine if it is not yet marked, then reloads each
 * identifier named in an update broadcast on a coroutine. Both paths end in the identifier-level
 * handleConfigChange, with isUpdate false for the initial load and true for broadcasts.
 */
package com.vivo.common.dragdrop.config

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.vivo.common.dragdrop.data.session.ConfigListController
import com.vivo.common.dragdrop.thread.HeavyWorkerThread
import com.vivo.common.dragdrop.utils.LogUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

internal class ConfigEngine private constructor(private val mContext: Context?) : CoroutineScope by MainScope() {

    companion object {
        internal const val TAG = "GlobalDragDropConfigEngine"

        @SuppressLint("StaticFieldLeak")
        private var sConfigEngine: ConfigEngine? = null

        private val sNeedBroadcastConfig = true

        /**
         * Creates the engine on the first call and returns that same object afterwards; only the
         * first call's Context is kept, as its application context, and later arguments are
         * ignored.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context?): ConfigEngine? {
            if (sConfigEngine == null) {
                synchronized(ConfigEngine::class.java) {
                    sConfigEngine = ConfigEngine(context?.applicationContext)
                }
            }
            return sConfigEngine
        }
    }

    private val LOCK = Any()

    fun init() {
    }

    private var isEngineStarted = false

    fun onConfigBroadcastReceive(context: Context?, intent: Intent?) {
        // isEngineStarted turns true only after startEngine's two loads finish, so a broadcast
        // arriving before then starts another full load.
        if (!isEngineStarted) {
            ConfigEngine.getInstance(context)?.run {
                stopEngine()
                init()
                startEngine()
            }
        }
        LogUtils.d(TAG, "onConfigBroadcastReceive")
        // Runs on Dispatchers.Default under the MainScope job, so this method returns before the
        // config is read.
        launch(Dispatchers.Default) {
            LogUtils.d(TAG, "onConfigBroadcastReceive run")
            if (intent == null || TextUtils.isEmpty(intent.action)) {
                LogUtils.e(TAG, "run: intent is null or action is null.")
                return@launch
            }
            try {
                val action = intent.action
                if (action == "com.vivo.daemonService.unifiedconfig.update_finish_broadcast_GlobalDragDrop"
                    || action == "com.vivo.daemonService.unifiedconfig.update_finish_broadcast_GlobalDragDrop_simulate") {
                    handleConfigChange(context, intent, true)
                }
            } catch (throwable: Throwable) {
                LogUtils.e(TAG, "[onConfigBroadcastReceive]", throwable)
            }
        }
    }

    fun startEngine() {
        LogUtils.i(TAG, "startEngine")
        HeavyWorkerThread.getInstance().runThread {
            // runBlocking lets the worker call the suspend loaders in order, and the flag is set
            // only once both have returned.
            runBlocking() {
                //初始化加载白名单
                handleConfigChange(mContext, "EnhancedDragWhiteList", false)
                handleConfigChange(mContext, "DropWhiteList", false)
                isEngineStarted = true
            }
        }
    }

    fun stopEngine() {
        LogUtils.i(TAG, "stopEngine")
        isEngineStarted = false
    }

    private suspend fun handleConfigChange(context: Context?, intent: Intent, isUpdate: Boolean) {
        val bundle: Bundle? = intent.extras
        LogUtils.d(TAG, "handleConfigChange intent")
        if (bundle == null) {
            return
        }
        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        val list = bundle.get("identifiers") as Array<String>
        if (list.isEmpty()) {
            return
        }
        list.forEach {
            handleConfigChange(context, it, isUpdate)
        }
    }

    private suspend fun handleConfigChange(context: Context?, identify: String, isUpdate: Boolean) {
        LogUtils.d(TAG, "handleConfigChange identify")
        if (TextUtils.isEmpty(identify)) {
            return
        }
        // Errors are logged and not rethrown, so one failing identifier does not stop the loop
        // over the others.
        try {
            ConfigListController.initConfig(identify, isUpdate)
        } catch (e: Exception) {
            LogUtils.e(TAG, "[handleConfigChange]" + e.message)
        }
    }

}
