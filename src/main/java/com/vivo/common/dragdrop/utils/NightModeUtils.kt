/*
 * Reads and applies dark-mode state. isNightMode takes its answer from VThemeIconUtils on overseas
 * builds, and otherwise from a system setting in which only the value 1 means dark; any exception
 * reads as false. setCanvasNightMode and setNightMode call a setNightMode(int) method through
 * reflection, and they log rather than throw when that method is missing.
 */
package com.vivo.common.dragdrop.utils

import android.content.Context
import android.graphics.Canvas
import android.provider.Settings
import android.text.TextUtils
import android.view.View

import com.torviria.core.utils.VThemeIconUtils
import com.vivo.common.dragdrop.CommonApplication

class NightModeUtils {
    companion object {
        private val TAG = NightModeUtils::class.java.simpleName

        const val URI_VIVO_NIGHTMODE_USED = "vivo_nightmode_used"
        const val MODE_NOT_FOLLOW_SYSTEM = 0 //不跟随系统
        const val MODE_FOLLOW_SYSTEM = 1 //跟随系统

        /**
         * 判断当前是否为深色模式
         */

        fun isNightMode(context: Context = CommonApplication.getInstance()): Boolean {
            try {
                if (SystemUtils.isOverseas()) {
                    return VThemeIconUtils.isNightMode(context)
                } else {
                    // Reads through the application's own resolver, not through the context that
                    // was passed in.
                    val nightMode = Settings.System.getString(
                        CommonApplication.getInstance().applicationContext.contentResolver,
                        URI_VIVO_NIGHTMODE_USED,
                    )
                    if (!TextUtils.isEmpty(nightMode)) {
                        // A non-numeric value throws, and the catch below turns that into false.
                        // Any number other than 1 also gives false.
                        val mode = Integer.parseInt(nightMode!!)
                        if (mode == 1) {
                            LogUtils.d(TAG, "is NightMode")
                            return true
                        }
                    }
                    return false
                }
            } catch (e: Exception) {
                LogUtils.e(TAG, e.toString())
                return false
            }
        }

        /**
         * 设置canvas深色模式
         *
         * @param mode 设置深色或浅色模式
         */
        fun setCanvasNightMode(view: Canvas, mode: Int) {
            try {
                // The lookup is on BaseCanvas, so any Canvas subclass can receive the call. A
                // missing class or method is only logged.
                val cls = Class.forName("android.graphics.BaseCanvas")
                val method =
                    cls.getMethod("setNightMode", Integer.TYPE)
                method.invoke(view, mode)
            } catch (e: Exception) {
                LogUtils.e(TAG, "setNightMode error: $e")
            }
        }


        fun setNightMode(view: View?, mode: Int) {
            if (view == null) {
                LogUtils.e(TAG, "view NPE")
                return
            }
            // When isAboveAndroidVersion10() is true the method is looked up on View, otherwise on
            // VivoBaseView.
            val className =
                if (SystemUtils.isAboveAndroidVersion10()) "android.view.View" else "android.view.VivoBaseView"
            try {
                Class.forName(className).getMethod("setNightMode", Integer.TYPE)
                    .invoke(view, mode)
            } catch (e: Throwable) {
                LogUtils.e(TAG, "setNightMode Error >>>$e")
            }
        }
    }

}
