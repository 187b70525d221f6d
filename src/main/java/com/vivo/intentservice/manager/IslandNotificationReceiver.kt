/*
 * Handles taps on a dynamic island notification. Every broadcast first dismisses the island, then
 * picks a path by action. The click action sends a command through SkillProxy without waiting and
 * reports the click once the skill completes. The transfer action opens the first received file in
 * a viewer. Both paths catch and log any Throwable, so a failure never escapes onReceive.
 */
package com.vivo.intentservice.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.vivo.common.dragdrop.data.bean.FileInfoBean
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.intentservice.skill.SkillClientCallback
import com.vivo.intentservice.skill.SkillProxy
import v2.CommandBuilder

/**
 * Dynamic island click action receiver
 *
 */
class IslandNotificationReceiver : BroadcastReceiver() {
    /**
     * Returns false for a null or empty name; otherwise getPackageInfo either succeeds or throws
     * NameNotFoundException, which means the package is not installed.
     */
    private fun isPackageInstalled(context: Context, packageName: String?): Boolean {
        if (TextUtils.isEmpty(packageName))
            return false
        val packageManager = context.packageManager
        try {
            val packInfo = packageManager.getPackageInfo(packageName!!, PackageManager.GET_ACTIVITIES)
            return true
        } catch (e: PackageManager.NameNotFoundException) {
            //专门为捕获exception,未发现exception
        }
        return false
    }

    private fun openApp(intent: Intent?) {
        try {
            // Each missing extra becomes an empty string, so the command is still built and sent
            // even when the intent or an extra is absent.
            val targetPkgName = intent?.getStringExtra("targetPkgName")?:""
            val text = intent?.getStringExtra("text")?:""
            val sourcePkgName = intent?.getStringExtra("source_app")?:""
            val requestId = intent?.getStringExtra("request_id")?:""
            // The timestamp is taken before the asynchronous call, so the report carries the tap
            // time rather than the completion time.
            val timeStamp = System.currentTimeMillis()
            val cmdJson = CommandBuilder().setPackageName("com.vivo.ai.gptagent")
                .setInterfaceName("atomicPassword")
                .putString("operation", "open")
                .putString("content", text)
                .putString("targetPkgName", targetPkgName)
                .putInt("_versionFallbackPolicy", 1)
                .putInt("__win_show_type", 1)
                .putString("from", "click")
                .build()
            LogUtils.d(TAG, "open requestId: $requestId cmdJson: $cmdJson")
            // The click is reported only from the onCompleted callback, and the callback's two
            // arguments are ignored.
            SkillProxy.callSkillAsync(cmdJson, SkillProxy.makeLaunchBundle(requestId = requestId), SkillClientCallback(onCompleted = {_, _->
                SkillProxy.reportEventClickIsland(requestId, sourcePkgName, text, timeStamp)
            }))

        } catch (e: Throwable) {
            LogUtils.e(TAG, "open app error", e)
        }
    }

    fun buildViewIntent(context: Context, uri: Uri, fileType: String): Intent {
        LogUtils.d(TAG, "params uri:$uri,fileType:$fileType")
        val viewIntent = Intent()
        // When the gallery package is present, the intent targets it with its own action;
        // otherwise the generic VIEW action leaves the choice of app to the system.
        if (isPackageInstalled(context, "com.vivo.gallery")) {
            //指向相册查看activity
            viewIntent.setPackage("com.vivo.gallery")
            viewIntent.setAction("com.vivo.gallery.camera.ACTION_VIEW")
        } else {
            viewIntent.setAction("android.intent.action.VIEW")
        }
        // NEW_TASK is required because the activity is started from a receiver context rather than
        // an Activity, and the read grant lets the viewer open the URI.
        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        viewIntent.setDataAndType(uri, fileType)

        val extras = Bundle()
        extras.putString("view_src", "dragdrop")
        viewIntent.putExtras(extras)
        return viewIntent
    }

     fun openGalleryPreview(context: Context, intent: Intent?){
        try {
            val fileList =
                intent?.getParcelableArrayListExtra<FileInfoBean>("fileList")
            LogUtils.d(TAG, "onReceive island notification fileList:$fileList")
            if (fileList.isNullOrEmpty()) {
                return
            }
            // Only the first file is previewed and any others are ignored. A blank URI returns
            // without doing anything, and a null file type becomes an empty string.
            val fileInfoBean = fileList[0]
            val uri = fileInfoBean.uri
            val _fileType = fileInfoBean.fileType
            if (uri.isNullOrEmpty()) {
                return
            }
            context.startActivity(buildViewIntent(context, Uri.parse(uri), _fileType ?: ""))
        } catch (e: Throwable) {
            LogUtils.e(TAG, "click preview gallery error:${e.message}")
        }
    }

    override fun onReceive(context: Context, intent: Intent?) {
        LogUtils.d(TAG, "onReceive:${intent?.action}")
        // The island is cancelled before dispatch, so a null or unknown action still dismisses it.
        IslandResultManager.cancelIsland()
        when(intent?.action){
            "action_click_island" ->{
                openApp(intent)
            }
            "action_trans_island" ->{
                openGalleryPreview(context,intent)
            }
        }
    }

    companion object {
        private const val TAG = "IslandNotificationReceiver"
    }
}
