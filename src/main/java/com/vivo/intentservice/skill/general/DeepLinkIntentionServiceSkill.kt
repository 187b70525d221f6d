/*
 * Sends a deep-link request whose JSON is built by hand instead of through the DataBean path.
 * fillParams is therefore empty, and customizeDataBean, resolveTargetCode and applyDiffRule play
 * no part here. skillOperate takes the first clip item's trimmed text, or its URI when the text is
 * empty and the config supports images. It appends the encoded value to configs.deepLinkUri, lets
 * addExtraParams extend the params object, and sends the request through SkillProxy. Any reply,
 * whatever its content, ends in onFileInfoReady with a null file list.
 */
package com.vivo.intentservice.skill.general

import android.net.Uri
import android.text.TextUtils
import com.vivo.common.dragdrop.data.bean.AIEAppInfo
import com.vivo.common.dragdrop.data.bean.DropContentInfoBean
import com.vivo.common.dragdrop.data.bean.ParamsBean
import com.vivo.common.dragdrop.data.bean.TransIslandInfo
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.intentservice.IntentionServiceCallback
import com.vivo.intentservice.bean.IntentionService
import com.vivo.intentservice.skill.SkillProxy
import org.json.JSONException
import org.json.JSONObject

/**
 * DeepLink 通用意图识别动作
 */
open class DeepLinkIntentionServiceSkill : AbstractGeneralIntentionServiceSkill() {

    override fun skillOperate(transIslandInfo: TransIslandInfo, intentionService: IntentionService, callback: IntentionServiceCallback?) {
        val resourceApp = transIslandInfo.resourceApp
        val clipData = transIslandInfo.clipdata
        val itemCount = clipData?.itemCount ?: 0
        var deepLinkValue = ""
        // 处理文本内容
        if (itemCount > 0) {
            // Only the first item is read. A null clip or zero items leaves the value empty.
            deepLinkValue = clipData?.getItemAt(0)?.text?.toString()?.trim() ?: ""
        }
        val aieAppInfo = intentionService.getAieAppInfo()
        val configs = intentionService.configs
        // 如果没有文本，且服务支持图片，则取图片uri
        if (TextUtils.isEmpty(deepLinkValue) && configs.supportType.contains("image")) {
            // The image fallback reads the same first item, and a null URI leaves the value empty.
            deepLinkValue = clipData?.getItemAt(0)?.uri?.toString() ?: ""
        }
        // 通用参数直接拼接json串
        val protocolObject = JSONObject()
        val paramsObject = JSONObject()
        protocolObject.put("pkgName", "com.vivo.ai.gptagent")
        protocolObject.put("operationId", configs.operationId)
        // Uri.encode leaves ':', '/', '?' and '=' unescaped, so a pasted URL keeps its structure;
        // for example, "a b?x=1" becomes "a%20b?x=1", appended after an '='.
        paramsObject.put("webURL", configs.deepLinkUri + "=" + Uri.encode(deepLinkValue, ":/?="))
        paramsObject.put("__win_show_type", 2)
        paramsObject.put("targetPkgName", configs.packageName)
        // 让子类决定有没有需要额外增添的参数
        addExtraParams(paramsObject, aieAppInfo)
        protocolObject.put("params", paramsObject)
        val skillDataJson = protocolObject.toString()
        LogUtils.d("DeepLinkIntentionServiceSkill", "TransIsland-exeSkillOpt:" + aieAppInfo.serviceId + "," + skillDataJson)
        SkillProxy.intentionSkillOpt(skillDataJson, configs.targetType, aieAppInfo, resourceApp, callback, { reply ->
            onFileInfoReady(callback, aieAppInfo, null)
        }, {
            reportFailure(callback, aieAppInfo)
        })
    }

    override fun fillParams(paramsBean: ParamsBean, contentInfo: DropContentInfoBean?, resourceApp: String, transIslandInfo: TransIslandInfo) {}

    /**
     * 添加额外的参数，供子类覆写
     */
    @Throws(JSONException::class)
    open fun addExtraParams(paramsObject: JSONObject, aieAppInfo: AIEAppInfo) {}

    private fun reportFailure(callback: IntentionServiceCallback?, aieAppInfo: AIEAppInfo) {
        if (callback != null) {
            callback.onSkillFailed(aieAppInfo, com.vivo.common.R.string.drop_result_fail)
        }
    }
}
