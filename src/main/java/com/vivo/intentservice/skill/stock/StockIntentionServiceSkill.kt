/*
 * Turns a dropped payload into a stock-recognition request, sends it through SkillProxy, and shows
 * the stocks it finds on island cards. skillOperate reports loading, builds the request with
 * buildRequest, and passes SkillProxy an IntentCallback. On success the returned items are
 * filtered, then a preliminary card is posted at once and the full card one second later. An empty
 * result or a failure stops loading and reports the drop_result_fail string. Both the success and
 * failure paths report the transmit event using the response rid, and the finish lambda forwards
 * onSkillFinish.
 */
package com.vivo.intentservice.skill.stock

import com.vivo.common.R
import com.vivo.common.dragdrop.data.bean.AIEAppInfo
import com.vivo.common.dragdrop.data.bean.CustomSuperX
import com.vivo.common.dragdrop.data.bean.DataBean
import com.vivo.common.dragdrop.data.bean.ParamsBean
import com.vivo.common.dragdrop.data.bean.RequestBean
import com.vivo.common.dragdrop.data.bean.StockItemBean
import com.vivo.common.dragdrop.data.bean.TransIslandInfo
import com.vivo.common.dragdrop.thread.HeavyWorkerThread
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.toCardParams
import com.vivo.intentservice.IntentionServiceCallback
import com.vivo.intentservice.bean.IntentionService
import com.vivo.intentservice.bean.IntentionServiceBaseConfig
import com.vivo.intentservice.manager.IntentionServiceManager
import com.vivo.intentservice.manager.IslandResultManager
import com.vivo.intentservice.skill.IntentCallback
import com.vivo.intentservice.skill.IntentionServiceSkill
import com.vivo.intentservice.skill.SkillProxy
import java.util.UUID

class StockIntentionServiceSkill : IntentionServiceSkill {
    private val tag = "StockIntentionService"

    /**
     * Loading is reported before the request is sent, and results come back only through the three
     * IntentCallback lambdas below.
     */
    override fun skillOperate(transIslandInfo: TransIslandInfo, intentionService: IntentionService, callback: IntentionServiceCallback?) {
        val resourceApp = transIslandInfo.resourceApp
        val isDragFromMirror = transIslandInfo.isDragFromMirror()

        callback?.onSkillLoading(intentionService.getAieAppInfo())
        val request = buildRequest(resourceApp,intentionService.getAieAppInfo(), intentionService.configs , isDragFromMirror)
        val serviceId = intentionService.getAieAppInfo().serviceId
        SkillProxy.extractIntention(request, intentionService.configs.targetType, IntentCallback(
            onSuccess = { response ->
                SkillProxy.reportEventTransmit(response.rid, resourceApp, serviceId, intentionService.getAieAppInfo().appName)
                // Keep only items that carry a stock number or a stock name
                val resultData: ArrayList<StockItemBean>? =  response.params?.items?.filterTo(ArrayList<StockItemBean>()) {
                    // An item passes if either field is non-empty, so a number with a blank name
                    // is kept. A null params or items list gives a null resultData, which counts
                    // as empty below.
                    it.stockNum.isNotEmpty() || it.stockName.isNotEmpty()
                }
                LogUtils.d(tag,"resultData=$resultData")
                if (resultData.isNullOrEmpty()){
                    // Covers both null and empty results: loading is stopped first, then failure
                    // is reported, the same order as the onFail path.
                    callback?.onSkillSuccessStopLoading(intentionService.getAieAppInfo())
                    callback?.onSkillFailed(intentionService.getAieAppInfo(), R.string.drop_result_fail)
                }else {
                    // The card payload pairs the manager's cached string with the filtered items
                    // converted to card params, and the same instance feeds both card calls.
                    val customSuperX = CustomSuperX(IntentionServiceManager.getCachedString(), resultData.toCardParams())
                    val icon = intentionService.getAieAppInfo().iconRes
                    val serviceId = intentionService.getAieAppInfo().serviceId
                    val pkgName = intentionService.getAieAppInfo().pkgName
                    // The preliminary card is posted right away on the main thread. The full card
                    // follows 1000 ms later with the same icon, service id, package and payload.
                    HeavyWorkerThread.getInstance().runOnMainThread {
                        callback?.onSkillSuccessSkillFinished()
                        LogUtils.d(tag, "set shock data pre")
                        IslandResultManager.showPreStockCard(icon, serviceId, pkgName, customSuperX)
                    }
                    HeavyWorkerThread.getInstance().runOnMainThreadDelay({
                        callback?.onSkillSuccessSkillFinished()
                        LogUtils.d(tag, "set shock data")
                        IslandResultManager.showStockCard(icon, serviceId, pkgName, customSuperX)
                    }, 1000)
                }
            },
            onFail = { response ->
                SkillProxy.reportEventTransmit(response.rid, resourceApp, serviceId, intentionService.getAieAppInfo().appName)
                callback?.onSkillSuccessStopLoading(intentionService.getAieAppInfo())
                callback?.onSkillFailed(intentionService.getAieAppInfo(), R.string.drop_result_fail)
            },
            onFinish = {
                callback?.onSkillFinish()
            }
        ))
    }

    /**
     * The package comes from operationPkgName when that is non-empty, otherwise from packageName.
     * For example, an empty operationPkgName with packageName "a" gives pkgName "a".
     */
    fun buildRequest(resourceApp:String, aieAppInfo: AIEAppInfo, configs: IntentionServiceBaseConfig, isDragFromMirror: Boolean): RequestBean {
        val bean = DataBean()
        when {
            configs.operationPkgName.isNotEmpty() -> {
                bean.pkgName = configs.operationPkgName
            }
            else -> {
                bean.pkgName = configs.packageName
            }
        }
        val params = ParamsBean()

        // The intent id from the app info wins, and the config value is used only when it is
        // empty.
        var intentId = aieAppInfo.intentId
        if (intentId.isEmpty()) {
            intentId = configs.intentId
        }
        val operationId = configs.operationId
        // operationId is set only when non-empty; otherwise the DataBean keeps its own default.
        if (operationId.isNotEmpty()) bean.operationId = operationId
        bean.intentId = intentId


        // The window display type depends on the source app, the app info, and whether the drag
        // came from a mirror.
        params.winShowType = SkillProxy.chooseWinShowType(resourceApp, aieAppInfo, isDragFromMirror)

        // An empty rid from the app info is replaced by a random UUID string, so every request
        // carries an id.
        var rid = aieAppInfo.rid
        if (rid.isEmpty()) {
            rid = UUID.randomUUID().toString()
        }

        bean.params = params
        return RequestBean(rid, data = bean, context = aieAppInfo.context)
    }
}
