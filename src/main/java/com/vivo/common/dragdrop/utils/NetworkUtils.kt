/*
 * Reports whether the active network is available, reading ConnectivityManager through the
 * application context that CommonApplication holds.
 */
package com.vivo.common.dragdrop.utils

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

import com.vivo.common.dragdrop.CommonApplication

object NetworkUtils {
    private const val TAG = "NetworkUtils"

    // 判断网络是否可用
    @SuppressLint("MissingPermission")
    fun isNetworkAvailable(): Boolean {
        val context = CommonApplication.getInstance()?.applicationContext
        val conn = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info: NetworkInfo? = conn.activeNetworkInfo
        // With no active network, info is null and the result is false.
        return ((info?.isAvailable == true))
    }
}
