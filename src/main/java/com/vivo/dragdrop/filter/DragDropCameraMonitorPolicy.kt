/*
 * Keeps a set of package names that currently have the camera open, updated from broadcasts: the
 * open action adds the package from the intent and the close action removes it.
 */
package com.vivo.dragdrop.filter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.vivo.common.dragdrop.utils.LogUtils
import java.util.concurrent.CopyOnWriteArraySet

class DragDropCameraMonitorPolicy private constructor() {

    /**
     * 收集正使用相机的应用包名
     */
    private val activeCameraPackages: MutableSet<String?> = CopyOnWriteArraySet()

    /**
     * Because the target is a set, repeated opens leave one entry, so a single close removes the
     * package; copy-on-write lets readers iterate while the receiver writes.
     */
    private val cameraReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) {
                LogUtils.w(TAG, "[onReceive] intent is null!")
                return
            }
            val packageName = intent.getStringExtra("packageName")
            val cameraId = intent.getStringExtra("mCameraId")
            LogUtils.i(TAG, "[onReceive] intent is $intent"
                    .plus("packageName is $packageName, camId is $cameraId"))
            // Missing or empty package names are dropped, so no null enters the set; actions other
            // than open and close change nothing.
            if (TextUtils.isEmpty(packageName)) {
                return
            }
            if ("com.android.camera.ACTION_OPEN_CAMERA" == intent.action) {
                activeCameraPackages.add(packageName)
            } else if ("com.android.camera.ACTION_CLOSE_CAMERA" == intent.action) {
                activeCameraPackages.remove(packageName)
            }
        }
    }

    companion object {
        private const val TAG = "VTouchCameraMonitorPolicy"

        private val instance: DragDropCameraMonitorPolicy by lazy {
            DragDropCameraMonitorPolicy()
        }
    }
}
