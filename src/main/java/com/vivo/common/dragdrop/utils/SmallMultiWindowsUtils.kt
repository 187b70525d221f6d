/*
 * Asks the system multi-window service to open an app in a small window by packing the launch
 * details into extras of an explicit service intent. Callers pass mirrorType as MIRROR_TYPE_MAIN
 * or MIRROR_TYPE_CLONE, and each optional argument is added only when present.
 */
package com.vivo.common.dragdrop.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle

object SmallMultiWindowsUtils {

    private const val TAG = "SmallMultiWindowsUtils"

    const val MIRROR_TYPE_MAIN = 0

    const val MIRROR_TYPE_CLONE = 1

    /**
     * @param mirrorType 是否拉起双开App 0-正常App，1-分身App
     */
    fun launchSmallMultiWindow(packageName: String?, activityName: String?,
                               mirrorType: Int, startIntent: Intent?, context: Context, callingPkgName: String? = null, startMode: Int? = null) {
        LogUtils.d(TAG, "lauchSmallMultiWidnow packageName:$packageName activityName:$activityName mirrorType:$mirrorType startIntent:$startIntent")
        val wtIntent = Intent()
        val bundle = Bundle()
        bundle.putString("source_package_name", "com.vivo.globaldragdrop")
        if (startIntent != null) {
            bundle.putParcelable("intent", startIntent)
        }
        // The component is sent only when both names are non-empty. With either one missing, the
        // service gets no component_name and has only the intent extra, if there is one.
        if (!packageName.isNullOrEmpty() && !activityName.isNullOrEmpty()) {
            val componentName = ComponentName(packageName, activityName)
            bundle.putParcelable("component_name", componentName)
        }
        LogUtils.d(TAG, "launchSmallMultiWindow callingPkgName=$callingPkgName")
        if (!callingPkgName.isNullOrEmpty()) {
            bundle.putString("calling_package_name", callingPkgName)
        }
        if (startMode != null) {
            bundle.putInt("start_mode", startMode)
        }
        // mirror_type is always sent, even when no target was given.
        bundle.putInt("mirror_type", mirrorType)
        wtIntent.putExtras(bundle)
        wtIntent.action = "com.vivo.smartmultiwindow.manager_smartmultiwindow_state"
        wtIntent.setPackage("com.vivo.smartmultiwindow")
        // Any exception from startService is only logged, so the caller gets no sign that the
        // launch failed.
        try {
            context.startService(wtIntent)
        } catch (e: Exception) {
            LogUtils.i(TAG, "Start SmartMultiWindow Service error :" + e)
        }
    }
}
