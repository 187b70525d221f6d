/*
 * Runs a chosen intention service on the content dropped on the island, and reports failure when
 * no skill can be built for it. doSkillOperate checks the service configs, grants the target
 * package URI permission on any clip data, asks IntentionServiceFactory for a skill and runs it
 * with the stored callback. Call setCallback before doSkillOperate, or results and failures are
 * dropped. init builds and initialises the SkillProxy that is exposed read-only as proxy.
 */
package com.vivo.intentservice.manager

import android.text.TextUtils
import com.vivo.common.R
import com.vivo.common.dragdrop.CommonApplication
import com.vivo.common.dragdrop.data.bean.TransIslandInfo
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.SystemUtils
import com.vivo.intentservice.IntentionServiceCallback
import com.vivo.intentservice.bean.IntentionService
import com.vivo.intentservice.proxy.SkillProxy
import com.vivo.intentservice.skill.IntentionServiceFactory

class ServiceExecuteManager() {
    /**
     * Stays null until setCallback is called, and every use goes through ?., so with no callback
     * set, success and failure both pass unreported.
     */
    private var callback: IntentionServiceCallback? = null
    private val tag = "ServiceExecuteManager"
    /**
     * Readable from outside but only assigned by init, so it is null before init runs.
     */
    var proxy: SkillProxy? = null
        private set

    fun doSkillOperate(
        transIslandInfo: TransIslandInfo,
        intentionService: IntentionService
    ) {
        val serviceId = intentionService.intentionServiceInfo.aieAppInfo.serviceId;
        LogUtils.d(tag, "TransIsland-doSkillOperate serviceId:$serviceId")
        // An empty serviceId in configs ends the call before any permission grant or skill
        // creation, and no callback is made.
        if (TextUtils.isEmpty(intentionService.configs.serviceId)) {
            LogUtils.d(tag, "TransIsland-doSkillOperate configs is null")
            return
        }
        val appPackageName = intentionService.intentionServiceInfo.aieAppInfo.pkgName
        val notExtractParam =
            intentionService.intentionServiceInfo.aieAppInfo.extra?.notExtractParam ?: false
        // The grant is made before the skill runs, so the target package can read the clip's
        // content URIs. It is skipped when the island info carries no clip data.
        transIslandInfo.clipdata?.let { clipdata ->
            SystemUtils.grantDataUriPermission(
                CommonApplication.instance.applicationContext,
                appPackageName,
                clipdata
            )
        }
        val deepLinkUri =
            intentionService.configs.deepLinkUri
        val createSkill = IntentionServiceFactory.createSkill(
            notExtractParam,
            intentionService, intentionService.intentionServiceInfo.aieAppInfo.isGeneralService,
            deepLinkUri
        )
        if (createSkill != null) {
            createSkill.execute(transIslandInfo, intentionService, callback)
        } else {
            // A null skill from the factory is reported as a failure with the generic drop-failure
            // string.
            callback?.onSkillFailed(
                intentionService.getAieAppInfo(), R.string.drop_result_fail
            )
            LogUtils.e(tag, "doSkillOperate createSkill is null!")
        }
    }

    fun init() {
        LogUtils.d(tag, "TransIsland-init")
        proxy = SkillProxy()
        proxy?.init();
    }

    fun setCallback(callback: IntentionServiceCallback) {
        this.callback = callback;
    }

}
