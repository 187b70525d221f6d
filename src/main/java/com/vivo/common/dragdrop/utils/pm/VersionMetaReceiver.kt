/*
 * Listens for package add, remove and replace broadcasts, takes the package name from the intent's
 * data URI and passes it to IntentionServicePackageUtil. On an add it also sets the stored version
 * of every VersionUtils.versionValueMap entry for that package to -1. VersionDelegate then reads
 * the version again instead of using the stored value.
 */
package com.vivo.common.dragdrop.utils.pm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.vivo.common.dragdrop.utils.IntentionServicePackageUtil
import com.vivo.common.dragdrop.utils.LogUtils

internal class VersionMetaReceiver : BroadcastReceiver() {

    companion object {
        private const val TAG = "VersionMetaReceiver"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent has no action or package, so it is dropped before logging.
        if (intent == null) {
            return
        }
        LogUtils.d(TAG, "VersionMetaReceiver onReceive action: ${intent.action}, packageName: ${intent.dataString}")
        when (intent.action) {
            Intent.ACTION_PACKAGE_ADDED -> {
                val packageName = getPackageName(intent)
                if (packageName != null) {
                    VersionUtils.versionValueMap.filter {
                        TextUtils.equals(packageName, it.packageName)
                    }.forEach {
                        // Marks the version as unknown so the next lookup rereads metadata. Every
                        // entry of the package is reset (assistantPad and aiePad share a package
                        // with an earlier entry).
                        it.value = -1
                    }
                    IntentionServicePackageUtil.receiverNewApkAdd(packageName)
                }
            }
            Intent.ACTION_PACKAGE_REMOVED -> {
                val packageName = getPackageName(intent)
                if (packageName != null) {
                    IntentionServicePackageUtil.receiverRemoveApk(packageName)
                }
            }
            // This branch only notifies and does not reset entries; on an update Android also
            // sends ACTION_PACKAGE_ADDED, and that branch does the reset.
            Intent.ACTION_PACKAGE_REPLACED -> {
                val packageName = getPackageName(intent)
                if (packageName != null) {
                    IntentionServicePackageUtil.receiverReplaceApk(packageName)
                }
            }
        }
    }

    private fun getPackageName(intent: Intent?): String? {
        return try {
            val uri = intent?.data
            // For "package:com.example.app" the scheme-specific part is "com.example.app"; a
            // missing data URI gives null here.
            var packageName = uri?.encodedSchemeSpecificPart
            if (packageName == null || packageName.isEmpty()) {
                // This fallback runs for an empty part; if dataString lacks "package:",
                // substringAfter returns the whole string.
                packageName = intent?.dataString?.substringAfter("package:")
            }
            packageName
        } catch (e: Exception) {
            LogUtils.e(TAG, "getPackageName error:", e)
            null
        }
    }

}
