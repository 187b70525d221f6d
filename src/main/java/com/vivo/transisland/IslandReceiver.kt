/*
 * Cancels the island through IslandResultManager when a broadcast's islandInfo bundle has
 * island.superx.state 6; other states are only logged, and intents without the bundle are ignored.
 */
package com.vivo.transisland

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.intentservice.manager.IslandResultManager

class IslandReceiver : BroadcastReceiver() {

    private val TAG = "IslandReceiver"

    override fun onReceive(context: Context?, intent: Intent?) {
        val info = intent?.getBundleExtra("islandInfo")
        if (info != null) {
            // A missing state key reads as 0, so it never cancels.
            val state = info.getInt("island.superx.state")
            LogUtils.d(TAG, "onReceive state:$state")
            if (state == 6) {
                IslandResultManager.cancelIsland()
            }
        }
    }
}
