/*
 * Sends a dragged address to a remote skill asynchronously. skillOperate collects the source app,
 * clip data, mirror flag, app info and config, and buildDataBean turns them into a DataBean. The
 * shared params are set here and the address fields come from the subclass's fillParams. The bean
 * goes out as JSON with a launch bundle through SkillProxy.callSkillAsync. Both the success and
 * failure handlers report the transmit event and then notify the callback with the string from
 * getSuccessResId or getFailResId. The completion handler calls onSkillFinish.
 */
package com.vivo.intentservice.skill.address

import android.content.ClipData
import com.vivo.common.R
import com.vivo.common.dragdrop.data.bean.AIEAppInfo
import com.vivo.common.dragdrop.data.bean.DataBean
import com.vivo.common.dragdrop.data.bean.ParamsBean
import com.vivo.common.dragdrop.data.bean.TransIslandInfo
import com.vivo.common.dragdrop.utils.GsonUtils
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.intentservice.IntentionServiceCallback
import com.vivo.intentservice.bean.IntentionService
import com.vivo.intentservice.bean.IntentionServiceBaseConfig
import com.vivo.intentservice.manager.IslandResultManager
import com.vivo.intentservice.skill.IntentionServiceSkill
import com.vivo.intentservice.skill.SkillClientCallback
import com.vivo.intentservice.skill.SkillProxy
import java.util.UUID

abstract class AbstractAddressIntentionServiceSkill : IntentionServiceSkill {
    /**
     * Every subclass logs under this one tag, since it is private to the base class.
     */
    private val tag = "WeChatAddressIntentionService"

    override fun skillOperate(
        transIslandInfo: TransIslandInfo,
        intentionService: IntentionService,
        callback: IntentionServiceCallback?
    ) {
        val resourceApp = transIslandInfo.resourceApp
        val clipData = transIslandInfo.clipdata
        val isDragFromMirror = transIslandInfo.isDragFromMirror()
        val aieAppInfo: AIEAppInfo = intentionService.getAieAppInfo()
        val configs = intentionService.configs
        val dataBean = buildDataBean(resourceApp, clipData, aieAppInfo, configs, isDragFromMirror)
        LogUtils.d(tag, "notExtractIntention requestJson:$dataBean")
        // A new random id is made for each drop and goes into the launch bundle together with
        // targetType.
        val mainliftId = UUID.randomUUID().toString()
        val bundle = SkillProxy.makeLaunchBundle(configs.targetType, mainliftId)
        val serviceId = aieAppInfo.serviceId
        // The three lambdas handle success, failure and completion, matching the info-succ,
        // info-fail and onCompleted logs.
        SkillProxy.callSkillAsync(GsonUtils.toJson(dataBean),
            bundle,
            SkillClientCallback({ _, resultData ->
                SkillProxy.reportEventTransmit(
                    aieAppInfo.rid,
                    resourceApp,
                    serviceId,
                    aieAppInfo.appName
                )
                callback?.onSkillSuccessSkillFinished()
                // Only targetType 1 shows the success string through IslandResultManager, so other
                // target types get the callback but no result shown here.
                if (configs.targetType == 1) {
                    val successResId = getSuccessResId()
                    IslandResultManager.dispatchResult(aieAppInfo, successResId)
                }
                // If resultData is null, info is null, and it is only logged.
                val info = resultData?.getString("output")
                LogUtils.d(tag, "notExtractIntention info-succ:$info")
            }, { _, resultData ->
                SkillProxy.reportEventTransmit(
                    aieAppInfo.rid,
                    resourceApp,
                    serviceId,
                    aieAppInfo.appName
                )
                val failResId = getFailResId()
                callback?.onSkillFailed(aieAppInfo, failResId)
                val info = resultData?.getString("log")
                LogUtils.d(tag, "notExtractIntention info-fail:$info")
            }, { _, _ ->
                LogUtils.d(tag, "onCompleted -------")
                callback?.onSkillFinish()
            }))
    }

    /**
     * Fills the fields common to all address skills. The subclass hook runs last, so it sees these
     * values and can overwrite any of them.
     */
    fun buildDataBean(
        resourceApp: String,
        data: ClipData?,
        aieAppInfo: AIEAppInfo,
        configs: IntentionServiceBaseConfig,
        isDragFromMirror: Boolean
    ): DataBean {
        val dataBean = DataBean()
        // operationPkgName wins when it is not empty. For example, with operationPkgName "" and
        // packageName "a.b", serviceId becomes "a.b".
        if (configs.operationPkgName.isNotEmpty()) {
            dataBean.serviceId = configs.operationPkgName
        } else {
            dataBean.serviceId = configs.packageName
        }
        // An empty operationId leaves whatever default DataBean holds.
        if (configs.operationId.isNotEmpty()) {
            dataBean.operationId = configs.operationId
        }
        val paramsBean = ParamsBean()
        paramsBean.winShowType =
            SkillProxy.chooseWinShowType(resourceApp, aieAppInfo, isDragFromMirror)
        paramsBean.versionFallbackPolicy = 1
        // A mirrored app is sent as 1 and any other as 0.
        paramsBean.mirrorType = if (aieAppInfo.isMirror) 1 else 0
        fillParams(paramsBean, resourceApp, data, aieAppInfo)
        dataBean.params = paramsBean
        return dataBean
    }

    /**
     * Subclasses put the address text into the field their target skill reads, and they may also
     * use resourceApp and aieAppInfo.
     */
    abstract fun fillParams(
        paramsBean: ParamsBean,
        resourceApp: String,
        data: ClipData?,
        aieAppInfo: AIEAppInfo
    )

    /**
     * Subclasses override these to change the string shown on failure or success.
     */
    open fun getFailResId() = R.string.drop_result_fail;

    open fun getSuccessResId() = R.string.drop_result_ok;
}
