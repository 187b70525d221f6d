/*
 * Reads build facts from Build, app versions from the package manager and the current network
 * type, all through the current application's context. Each getter works its value out again on
 * every call, with nothing cached.
 */
package com.vivo.ai.gpt.kit.websocket

import android.app.ActivityThread
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

/** The device and version facts that the kit sends with each chat connection. */
object HttpConfig {
    private fun context(): Context = ActivityThread.currentApplication()

    /**
     * Gives an empty string when the package is not installed or has no versionName, so callers
     * never get null.
     */
    private fun versionOf(pkg: String): String = try {
        context().packageManager.getPackageInfo(pkg, 0).versionName ?: ""
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }

    @JvmStatic fun getSystemVersion(): String = Build.VERSION.RELEASE

    @JvmStatic fun getModel(): String = Build.MODEL

    @JvmStatic fun getProduct(): String = Build.PRODUCT

    @JvmStatic fun getRomVersion(): String = Build.DISPLAY

    @JvmStatic fun getBusinessVersion(): String = versionOf(context().packageName)

    @JvmStatic fun getGptAgentVersion(): String = versionOf("com.vivo.ai.gptagent")

    @JvmStatic
    fun getNetType(): String {
        // Without a ConnectivityManager, an active network or its capabilities the answer is
        // "none". Wi-Fi is checked before cellular, so a network with both transports reports
        // "wifi".
        val cm = context().getSystemService(ConnectivityManager::class.java)
        val caps = cm?.getNetworkCapabilities(cm.activeNetwork) ?: return "none"
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "mobile"
            else -> "other"
        }
    }
}
