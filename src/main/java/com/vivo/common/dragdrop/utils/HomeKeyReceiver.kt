/*
 * Watches ACTION_CLOSE_SYSTEM_DIALOGS broadcasts and calls listener only when the reason extra
 * equals "homekey". Any other action or reason, or a missing intent or extra, is ignored.
 * Registering the receiver is left to the caller.
 */
package com.vivo.common.dragdrop.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class HomeKeyReceiver : BroadcastReceiver() {

    /**
     * 系统原因的键
     */
    val SYSTEM_DIALOG_REASON_KEY = "reason"

    /**
     * 系统原因：HOME键
     */
    val SYSTEM_DIALOG_REASON_HOME_KEY = "homekey"


    /**
     * Starts as a no-op, so a home key press before this is replaced does nothing.
     */
    var listener: () -> Unit = {}

    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.apply {
            if (action == Intent.ACTION_CLOSE_SYSTEM_DIALOGS) {
                getStringExtra(SYSTEM_DIALOG_REASON_KEY)?.apply {
                    if (this == SYSTEM_DIALOG_REASON_HOME_KEY) {
                        listener.invoke()
                    }
                }
            }
        }

    }

}
