/*
 * Wraps each registered Callback in a platform NetworkCallback and keeps the pair in a map. The
 * wrapper is registered for the default network and later unregistered through that same map.
 * getInstance builds one instance per process on the application context.
 */
package com.vivo.ai.gpt.kit.websocket

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network

/**
 * The kit's network monitor: tells each registered callback when the default network comes up or
 * goes away (through ConnectivityManager).
 */
class NetworkStatusMonitor private constructor(context: Context) {
    interface Callback {
        fun onStatusChanged(isConnected: Boolean)
    }

    private val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val callbacks = HashMap<Callback, ConnectivityManager.NetworkCallback>()

    fun registerNetworkCallback(callback: Callback) {
        // A callback that is already registered is ignored, so it never gets two platform
        // callbacks or duplicate reports.
        if (callbacks.containsKey(callback)) return
        val networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = callback.onStatusChanged(true)
            override fun onLost(network: Network) = callback.onStatusChanged(false)
        }
        callbacks[callback] = networkCallback
        cm.registerDefaultNetworkCallback(networkCallback)
    }

    /**
     * The map entry is removed first, so a second call or an unknown callback does nothing.
     */
    fun unregisterNetworkNetworkCallback(callback: Callback) {
        callbacks.remove(callback)?.let { cm.unregisterNetworkCallback(it) }
    }

    companion object {
        private var instance: NetworkStatusMonitor? = null

        /**
         * Synchronized, so concurrent first calls build a single instance. Only the application
         * context is used, so no activity is held.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): NetworkStatusMonitor =
            instance ?: NetworkStatusMonitor(context.applicationContext).also { instance = it }
    }
}
