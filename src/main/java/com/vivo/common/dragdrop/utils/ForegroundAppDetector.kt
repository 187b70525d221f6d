/*
 * Reports the package name of the app at the top of the task stack by reading hidden system
 * services through reflection. getForegroundApp tries the task manager path first and uses the
 * window manager path only when that yields null. Each path catches its own failures, logs them
 * and returns null, so a null result means neither source produced a package name. The context
 * argument is not used by either path.
 */
package com.vivo.common.dragdrop.utils

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import java.lang.reflect.Method

object ForegroundAppDetector {

    private const val TAG = "ForegroundAppDetector"

    /**
     * Gets the package name of the currently top-level application
     */
    fun getForegroundApp(context: Context): String? {
        return try {
            getTopAppByATM() ?: getTopAppByWMS()
        } catch (t: Throwable) {
            LogUtils.w(TAG, "getForegroundApp error：${t.message}")
            null
        }
    }

    @SuppressLint("PrivateApi")
    private fun getTopAppByATM(): String? {
        return try {
            val atmBinder = Class.forName("android.app.ActivityTaskManager")
                .getMethod("getService")
                .invoke(null)

            val iAtmClass = Class.forName("android.app.IActivityTaskManager")
            // Candidates are tried in a fixed order, each matched by name only: a one-argument
            // getTasks, then any getAllRootTaskInfos, then any getFocusedRootTaskInfo.
            val method: Method? = iAtmClass.methods.firstOrNull { it.name == "getTasks" && it.parameterTypes.size == 1 }
                ?: iAtmClass.methods.firstOrNull { it.name == "getAllRootTaskInfos" }
                ?: iAtmClass.methods.firstOrNull { it.name == "getFocusedRootTaskInfo" }
            if (method == null) {
                LogUtils.w(TAG, "ATM: No supported method found")
                return null
            }

            // A method that takes a parameter is called with 1
            val infos = if (method.parameterTypes.isNotEmpty()) {
                method.invoke(atmBinder, 1)
            } else {
                method.invoke(atmBinder)
            }

            // A List result is read from its first element. Any other result is treated as a
            // single info object, and a null result there gives null.
            when (infos) {
                is List<*> -> {
                    infos.firstOrNull()?.let { taskOrRootInfo ->
                        val topActivity = taskOrRootInfo.javaClass
                            .getField("topActivity")
                            .get(taskOrRootInfo) as ComponentName
                        topActivity.packageName
                    }
                }
                else -> {
                    val topActivity = infos?.javaClass?.getField("topActivity")?.get(infos) as? ComponentName
                    topActivity?.packageName
                }
            }
        } catch (t: Throwable) {
            LogUtils.w(TAG, "ATM failed ： ${t.message}")
            null
        }
    }
    @SuppressLint("PrivateApi")
    private fun getTopAppByWMS(): String? {
        return try {
            val wms = Class.forName("android.view.WindowManagerGlobal")
                .getMethod("getWindowManagerService")
                .invoke(null)

            // getDeclaredField searches only the exact runtime class, not its superclasses. Unless
            // that class itself declares mFocusedApp, the lookup throws and this path returns
            // null.
            val mFocusedApp = wms.javaClass.getDeclaredField("mFocusedApp").apply { isAccessible = true }.get(wms)
            mFocusedApp.javaClass.getDeclaredField("packageName").apply { isAccessible = true }.get(mFocusedApp) as? String
        } catch (t: Throwable) {
            LogUtils.w(TAG, "WMS failed ： ${t.message}")
            null
        }
    }
}
