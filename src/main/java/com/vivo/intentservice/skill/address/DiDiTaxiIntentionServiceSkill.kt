/*
 * Opens the target app directly through a view-intent deep link instead of calling a remote skill.
 * The address is URL-encoded into the query, and SmartMultiWindowUtils opens the app with the same
 * window mode and mirror type the base class computes. The transmit event and success are reported
 * right after openApp returns, with no asynchronous result.
 */
package com.vivo.intentservice.skill.address

import android.content.Intent
import android.net.Uri
import com.vivo.common.dragdrop.data.bean.AIEAppInfo
import com.vivo.common.dragdrop.data.bean.TransIslandInfo
import com.vivo.common.dragdrop.utils.SmartMultiWindowUtils
import com.vivo.common.dragdrop.utils.getAddressText
import com.vivo.intentservice.IntentionServiceCallback
import com.vivo.intentservice.bean.IntentionService
import com.vivo.intentservice.skill.IntentionServiceSkill
import com.vivo.intentservice.skill.SkillProxy

class DiDiTaxiIntentionServiceSkill : IntentionServiceSkill {

    private val tag = "AddressDiDiTaxiIntentionServiceSkill"

    /**
     * Setting the package limits resolution to that one app. NEW_TASK is set on the intent, which
     * is then handed to openApp.
     */
    private fun buildIntent(pkg: String, action: String): Intent {
        return Intent(Intent.ACTION_VIEW).also {
            it.data = Uri.parse(action)
            it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            it.setPackage(pkg)
        }
    }


    override fun skillOperate(
        transIslandInfo: TransIslandInfo,
        intentionService: IntentionService,
        callback: IntentionServiceCallback?
    ) {
        val resourceApp = transIslandInfo.resourceApp
        val clipData = transIslandInfo.clipdata
        val isDragFromMirror = transIslandInfo.isDragFromMirror()
        val aieAppInfo: AIEAppInfo = intentionService.getAieAppInfo()
        // A null clip gives an empty query value.
        val addressText = clipData?.getAddressText() ?: ""
        val serviceId = aieAppInfo.serviceId
        val mode =
            SkillProxy.chooseWinShowType(
                resourceApp,
                aieAppInfo,
                isDragFromMirror
            )
        val isMirror = aieAppInfo.isMirror
        val mirrorType = if (isMirror) 1 else 0
        val packageName = "com.sdu.didi.psnger"
        // Uri.encode escapes spaces and other reserved characters, so the address stays a single q
        // parameter.
        val url = "OneTravel://dache_anycar/sendorder?oci=YOUR_CHANNEL_ID&q=${Uri.encode(addressText)}"
        val intent = buildIntent(packageName, url)
        SmartMultiWindowUtils.openApp(packageName,mirrorType,mode,intent)

        SkillProxy.reportEventTransmit(
            aieAppInfo.rid,
            resourceApp,
            serviceId,
            aieAppInfo.appName
        )
        // No failure or finish callback is made on this path.
        callback?.onSkillSuccessSkillFinished()

    }


}
