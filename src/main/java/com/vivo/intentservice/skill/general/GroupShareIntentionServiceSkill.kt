/*
 * Shares the dropped files through a content-provider call instead of a SkillProxy dispatch.
 * execute serializes the request's file list to JSON and passes it to callShare. callShare calls a
 * fixed provider URI with a Bundle and counts a result whose receive_rst is 1 as success. Success
 * notifies the callback and reports a transmit event through SkillProxy. A missing request,
 * content info or file list, a thrown call, or any other result code reports a failure.
 */
package com.vivo.intentservice.skill.general

import android.net.Uri
import android.os.Bundle
import com.vivo.common.dragdrop.CommonApplication
import com.vivo.common.dragdrop.data.bean.AIEAppInfo
import com.vivo.common.dragdrop.data.bean.TransIslandInfo
import com.vivo.common.dragdrop.utils.GsonUtils
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.toJson
import com.vivo.intentservice.IntentionServiceCallback
import com.vivo.intentservice.bean.IntentionService
import com.vivo.intentservice.skill.IntentionServiceSkill
import com.vivo.intentservice.skill.SkillProxy

/**
 * 通用群收藏意图识别能力动作适配实现
 */
open class GroupShareIntentionServiceSkill : IntentionServiceSkill {
    private val tag = "GroupShareIntentionServiceSkill"

    override fun execute(
        transIslandInfo: TransIslandInfo, intentionService: IntentionService, callback: IntentionServiceCallback?
    ) {
        val aieRequestBean = transIslandInfo.aieRequestBean
        val contentInfoBean = aieRequestBean?.contentInfo
        val fileInfoList = contentInfoBean?.fileInfo
        var json: String? = null
        // All three must be non-null; an empty file list still passes this check.
        if (aieRequestBean != null && contentInfoBean != null && fileInfoList != null) {
            json = fileInfoList.toJson()
        }
        if (json != null) {
            callShare(json, {
                reportSuccess(callback, intentionService.getAieAppInfo(), transIslandInfo)
            }, {
                reportFailure(callback, intentionService.getAieAppInfo())
            })
        } else {
            reportFailure(callback, intentionService.getAieAppInfo())
        }
        // callShare runs its callbacks before returning, so this log comes after the success or
        // failure report, and json is null here when the check above failed.
        LogUtils.d(tag, "TransIsland-exeSkillOpt:" + intentionService.getAieAppInfo().serviceId + "," + json)
    }

    /**
     * Open so subclasses can change success handling. The event report and log run even when
     * callback is null.
     */
    open fun reportSuccess(callback: IntentionServiceCallback?, aieAppInfo: AIEAppInfo, transIslandInfo: TransIslandInfo) {
        if (callback != null) {
            callback.onSkillSuccessSkillFinished()
        }
        SkillProxy.reportEventTransmit(aieAppInfo.rid, transIslandInfo.resourceApp, aieAppInfo.serviceId, aieAppInfo.appName)
        LogUtils.d(tag, "TransIsland-exeSkillOpt:onSkillSuccess")
    }

    private fun reportFailure(callback: IntentionServiceCallback?, aieAppInfo: AIEAppInfo) {
        if (callback != null) {
            callback.onSkillFailed(aieAppInfo, com.vivo.common.R.string.drop_result_fail)
        }
        LogUtils.d(tag, "TransIsland-exeSkillOpt:onSkillFail")
    }

    private fun callShare(shareDataInfoFile: String, successCallback: () -> Unit, failureCallback: () -> Unit) {
        LogUtils.i(tag, "callShare starts")
        val uri = Uri.parse("content://com.vivo.easyshare.transfer.provider")
        var result: Bundle? = null
        // Any exception from the provider call is logged and leaves result null, which the check
        // below turns into a failure. Errors while logging the result are caught separately, so
        // they cannot discard a result already received.
        try {
            val bundle = Bundle()
            bundle.putInt("from", 2)
            bundle.putString("click_event", "positive")
            bundle.putString("share_data_info", shareDataInfoFile)
            result = CommonApplication.getInstance().getApplicationContext().getContentResolver().call(uri, "method", "com.vivo.easyshare", bundle)
            try {
                LogUtils.i(tag, "callTest, callUri = " + uri + ",result = " + (if (result != null) GsonUtils.toJson(result) else null))
            } catch (e: Exception) {
                LogUtils.e(tag, "callTest error", e)
            }
        } catch (e2: Exception) {
            LogUtils.e(tag, "callTest error", e2)
        }
        // 分享结果为1时视为成功
        if (result == null || result.getInt("receive_rst") != 1) {
            failureCallback()
        } else {
            successCallback()
        }
    }
}
