/*
 * Keeps a process-wide handle to the running application so code without its own Context can still
 * reach one. onCreate stores the object in instance, and the context getter returns it, falling
 * back to a Context passed in through setContext when this class's onCreate has not run in the
 * process.
 */
package com.vivo.common.dragdrop

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.vivo.vivostitcher.StitcherApplication

@SuppressLint("StaticFieldLeak")
class CommonApplication : StitcherApplication(), LifecycleEventObserver {
    companion object {
        private const val TAG = "GlobalDragDropApplication"

        @Volatile
        private var mContext: Context? = null

        lateinit var instance: CommonApplication

        /** The same application as [instance], for the callers that ask for it as a function. */
        @JvmName("requireInstance")
        fun getInstance(): CommonApplication = instance

        /**
         * Prefers instance once onCreate has set it; otherwise uses the value from setContext, and
         * throws IllegalStateException through error() when neither is available.
         */
        val context: Context
            get() = try {
                if (::instance.isInitialized) instance
                else mContext ?: error("No Context available")
            } catch (nullPointerException: UninitializedPropertyAccessException) {
                mContext ?: error("Call setContext() in other processes.")
            }

        fun setContext(context: Context) {
            mContext = context
        }
    }

    val application: Application
        @JvmName("getApplication")
        get() = this

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        application
    }
}
