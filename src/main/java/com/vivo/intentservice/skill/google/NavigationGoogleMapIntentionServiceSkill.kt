/*
 * Opens a map short link found in dragged text in a small multi-window, and otherwise falls back
 * to the deep-link skill. skillOperate reads the trimmed text of the first clip item.
 * extractGoogleUrls turns each matching short link into an https URL. The first URL is sent as an
 * ACTION_VIEW intent to the fixed package and activity in the companion object. When no link is
 * found, or the launch throws, the superclass skillOperate runs with the same arguments.
 */
package com.vivo.intentservice.skill.google

import android.content.Intent
import android.net.Uri
import com.vivo.common.dragdrop.CommonApplication
import com.vivo.common.dragdrop.data.bean.TransIslandInfo
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.SmallMultiWindowsUtils
import com.vivo.intentservice.IntentionServiceCallback
import com.vivo.intentservice.bean.IntentionService
import com.vivo.intentservice.skill.general.DeepLinkIntentionServiceSkill

class NavigationGoogleMapIntentionServiceSkill : DeepLinkIntentionServiceSkill() {

    override fun skillOperate(
        transIslandInfo: TransIslandInfo,
        intentionService: IntentionService,
        callback: IntentionServiceCallback?
    ) {
        // Null clip data or null text yields "", which produces no URLs.
        val text = transIslandInfo.clipdata?.getItemAt(0)?.text?.toString()?.trim() ?: ""
        val urlList = extractGoogleUrls(text)
        if (urlList.isEmpty()) {
            LogUtils.d(NavigationGoogleMapIntentionServiceSkill::class.java.simpleName, "skillOperate: isEmpty")
            // 调用 super 方法以确保默认逻辑被执行
            super.skillOperate(transIslandInfo, intentionService, callback)
            return
        }
        LogUtils.i(NavigationGoogleMapIntentionServiceSkill::class.java.simpleName, "##custome jump##")

        // Only the first match is used; later links in the same text are ignored.
        val uri = Uri.parse(urlList[0])
        try {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            val context = CommonApplication.getInstance().applicationContext
            SmallMultiWindowsUtils.launchSmallMultiWindow(gmsPackageName, inviteActivityName, 0, intent,context, gmsPackageName)
        } catch (e: Exception) {
            LogUtils.d(NavigationGoogleMapIntentionServiceSkill::class.java.simpleName, "skillOperate: ${e.message}")
            super.skillOperate(transIslandInfo, intentionService, callback)
        }
    }

    fun extractGoogleUrls(text: String?): List<String> {
        if (text == null) {
            return ArrayList()
        }
        val regex = Regex("maps\\.app\\.goo\\.gl/[A-Za-z0-9]+")
        return regex.findAll(text)
            .map { matchResult -> "https://${matchResult.value}" }
            .toList()
    }


    companion object {
        private const val gmsPackageName = "com.google.android.gms"
        private const val inviteActivityName = "com.google.android.gms.appinvite.AppInviteAcceptInvitationActivity"
    }
}
