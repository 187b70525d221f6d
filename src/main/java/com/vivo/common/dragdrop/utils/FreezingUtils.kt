/*
 * Creates and drives an ActivityManager.LongTask through reflection under the tag
 * "GlobalDragDrop", so that work can be marked as running and later unmarked. Each acquireTask
 * call builds a new instance, stores it in mLongTask, and acquires it if it is not already held.
 * releaseTask works on whatever mLongTask holds and releases it only if it is held. A release
 * before any acquire does nothing because mLongTask is still null. Reflection errors are caught
 * and logged, never rethrown.
 */
package com.vivo.common.dragdrop.utils

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.lang.reflect.Method

object FreezingUtils {
    val TAG = "FreezingUtils"
    /**
     * Holds the instance most recently created by acquireTask. releaseTask never sets it back to
     * null.
     */
    private var mLongTask: Any? = null


    @SuppressLint("PrivateApi")
    fun acquireTask(context: Context) {
        try {
            LogUtils.d(TAG, "acquireTask start")
            val longTaskClass = Class.forName("android.app.ActivityManager\$LongTask")
            val constructor = longTaskClass.getDeclaredConstructor(
                ActivityManager::class.java,
                String::class.java,
                Handler::class.java
            ).apply { isAccessible = true }

            val handler = Handler(Looper.getMainLooper())
            // The safe cast can yield null, and that null is still passed to the constructor.
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            mLongTask = constructor.newInstance(activityManager, "GlobalDragDrop", handler)

            val acquireTaskMethod: Method? = longTaskClass.getDeclaredMethod("acquireTask").apply { isAccessible = true }
            val isHeldBeforeMethod: Method? = longTaskClass.getDeclaredMethod("isHeld").apply { isAccessible = true }
            // The Boolean cast is a hard cast, so a null result throws, and the catch below logs
            // it.
            val isHeldBefore = isHeldBeforeMethod?.invoke(mLongTask) as Boolean

            // isHeld is asked of the instance just created, not of any earlier one.
            if (!isHeldBefore) {
                 acquireTaskMethod?.invoke(mLongTask)
                LogUtils.d(TAG, "acquireTask end")
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "acquireTask ActivityManager.LongTask failed $e")
        }
    }

    @SuppressLint("PrivateApi")
    fun releaseTask(context: Context) {
        try {
            if (mLongTask != null){
                LogUtils.d(TAG, "releaseTask start")
                val longTaskClass = Class.forName("android.app.ActivityManager\$LongTask")
                val constructor = longTaskClass.getDeclaredConstructor(
                    ActivityManager::class.java,
                    String::class.java,
                    Handler::class.java
                ).apply { isAccessible = true }

                val releaseTaskMethod: Method? = longTaskClass.getDeclaredMethod("releaseTask").apply { isAccessible = true }
                val isHeldBeforeMethod: Method? = longTaskClass.getDeclaredMethod("isHeld").apply { isAccessible = true }
                val isHeldBefore = isHeldBeforeMethod?.invoke(mLongTask) as Boolean

                // Release happens only when the stored instance reports it is held, so repeated
                // release calls after the first have no effect.
                if (isHeldBefore) {
                    releaseTaskMethod?.invoke(mLongTask)
                    LogUtils.d(TAG, "releaseTask end")
                }
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "release ActivityManager.LongTask failed $e")
        }
    }

}
