/*
 * Receives recommendation results pushed back over a databus session and hands them to a
 * ResponseCallback. start initialises the app context provider once and opens a single session.
 * Its handler parses the JSON payload into ResponseBean, caches any lite card string, copies the
 * shared content type and info into each item, then calls back with the code, data and request id.
 * A failed response or a parse error calls back with null data and an empty id. release clears
 * both the session and the init flag so a later start re-creates them. The callback is read when
 * each response arrives, so set it before responses come in.
 */
package com.vivo.intentservice.proxy

import app.databus.ResponseHandler
import app.databus.ResponseListener
import com.vivo.common.dragdrop.CommonApplication
import core.AppContextProvider
import com.vivo.common.dragdrop.data.bean.ResponseBean
import com.vivo.common.dragdrop.data.bean.ResponseDataBean
import com.vivo.common.dragdrop.data.bean.SkillParamsBean
import com.vivo.common.dragdrop.utils.GsonUtils
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.RecordTimeUtil
import com.vivo.common.dragdrop.utils.TraceUtils
import com.vivo.common.dragdrop.utils.pm.PackageUtils
import com.vivo.common.dragdrop.utils.pm.VersionUtils
import com.vivo.intentservice.IntentionServiceListener
import com.vivo.intentservice.manager.IntentionServiceManager
import com.vivo.vipc.databus.request.Request
import com.vivo.vipc.databus.request.Response

/**
 * 接收来自Aie的推荐.
 */
class LittleVServiceProxy() : IntentionServiceListener {
    private val tag = "LittleVServiceProxy"
    /**
     * Non-null means a session is open; start only creates one when this is null.
     */
    private var session: ResponseListener? = null
    private var callback: ResponseCallback? = null

    /**
     * code is the databus response code. requestId is empty when the payload lacks one or the
     * response failed.
     */
    interface ResponseCallback {
        fun onResult(
            code: Int,
            responseDataBean: ResponseDataBean?,
            requestId: String?
        )
    }

    /**
     * 转换aie bean到端侧
     */
    private fun convertAieBean(dataBean: ResponseDataBean?) {
        // Items are rewritten only when the installed AIE reports compat version 5 or higher; with
        // older versions the bean is left as received.
        val aieMeta = VersionUtils.getVersionCompatVersion(
            PackageUtils.aiePackageName,
            "aie_island_support_version"
        )
        LogUtils.d(tag, "ConvertAieBean,aieMeta = $aieMeta")
        if (aieMeta >= 5) {
            if (dataBean != null) {
                val contentType = dataBean.skillParamsCommon?.contentType
                val contentInfo = dataBean.skillParamsCommon?.contentInfo
                // The rewrite is skipped only when both fields are missing. If just one is
                // present, the other is written as null into every item.
                if (contentType == null && contentInfo == null) {
                    LogUtils.e(tag, "ConvertAieBean,No contentType and contentInfo!")
                    return
                }

                val itemInfoList = dataBean.itemInfoList
                if (itemInfoList != null) {
                    LogUtils.d(tag, "ConvertAieBean,update new AIE info")
                    for (aieBean in itemInfoList) {
                        // An empty SkillParamsBean is created so the shared fields have somewhere
                        // to go.
                        if (aieBean.skillParams == null) {
                            aieBean.skillParams = SkillParamsBean()
                        }
                        aieBean.skillParams?.contentType = contentType
                        aieBean.skillParams?.contentInfo = contentInfo
                    }
                } else {
                    LogUtils.d(tag, "ConvertAieBean,No itemInfoList!")
                }
            } else {
                LogUtils.d(tag, "ConvertAieBean,ResponseDataBean is Null!")
            }
        }
    }

    override fun onStop() {
        LogUtils.d(tag, "TransIsland-Proxy-onCancel")
    }

    override fun onStart() {
    }

    /**
     * Guards AppContextProvider.init so it runs once per start/release cycle.
     */
    private var initialized = false
    fun start() {
        try {
            // 防止重复调用init
            if (!initialized) {
                LogUtils.d(tag, "TransIsland-Proxy:isInit")
                AppContextProvider.init(CommonApplication.instance.applicationContext)
            }
            initialized = true
            if (session == null) {
                LogUtils.d(tag, "TransIsland-Proxy:onStart")
                // If Request.create returns null, the chain yields null and session stays null, so
                // the next start tries again.
                session = Request.create(
                    "com.vivo.assistant", "biz_rec-dragservice"
                )?.setMode(2)?.newCall()
                session?.onResponse(object : ResponseHandler() {
                    override fun onResponse(response: Response) {
                        // Ends the CODE_VIPC trace begun in IntentionServiceProxy's success
                        // listener and moves the VIPC_TIME timing it started on to the result-bean
                        // stage.
                        TraceUtils.asyncTraceEnd(TraceUtils.CODE_VIPC)
                        RecordTimeUtil.nextTime(
                            RecordTimeUtil.VIPC_TIME,
                            RecordTimeUtil.VIPC_RESULT_BEAN,
                            index = RecordTimeUtil.INDEX_1
                        )

                        TraceUtils.asyncTraceBegin(TraceUtils.TRANSISLAND_AIE_ONRESPONSE)
                        if (response.isSuccess()) {
                            TraceUtils.asyncTraceBegin(TraceUtils.VIPC_DATA)
                            LogUtils.l(
                                tag,
                                "TransIsland-server-isSuccess===>",
                                response.dataString.toString()
                            )
                            try {
                                // A null dataString leaves responseBean null. The callback still
                                // fires with the success code, null data and an empty request id.
                                val responseBean = response.dataString?.let {
                                    GsonUtils.fromJson(
                                        it,
                                        ResponseBean::class.java
                                    )
                                }
                                RecordTimeUtil.nextTime(
                                    RecordTimeUtil.VIPC_RESULT_BEAN,
                                    RecordTimeUtil.VIPC_RECOMMEND,
                                    "time_json"
                                )

                                val dataBean = responseBean?.data
                                val requestId = responseBean?.requestId ?: ""
                                val cardInfo = responseBean?.dfcfLiteCard
                                // The card string is cached only when it is non-empty, so an
                                // absent card never overwrites an earlier cached one.
                                if (!cardInfo.isNullOrEmpty()) {
                                    IntentionServiceManager.setCachedString(cardInfo)
                                }
                                // Items in dataBean are mutated in place before the same object is
                                // passed to the callback.
                                convertAieBean(dataBean)
                                TraceUtils.asyncTraceEnd(TraceUtils.TRANSISLAND_AIE_ONRESPONSE)
                                callback?.onResult(response.code, dataBean, requestId)
                                LogUtils.d(tag, "TransIsland-server-isSuccess,parse end")
                            } catch (e: Throwable) {
                                // On a parse error the caller still hears back, with the response
                                // code but no data and no request id.
                                callback?.onResult(response.code, null, "")
                                RecordTimeUtil.recordExceptionTime(
                                    RecordTimeUtil.VIPC_RECOMMEND,
                                    "code:" + response.code
                                )
                                LogUtils.e(tag, "TransIsland-server-isSuccess,parse error:${e.message}")
                            }
                        } else {
                            LogUtils.d(tag, "TransIsland-server-onResponse-isFail:$response")
                            callback?.onResult(response.code, null, "")
                            RecordTimeUtil.recordEndTime(
                                RecordTimeUtil.VIPC_RESULT_BEAN,
                                "code:" + response.code
                            )
                        }
                    }
                })
            }
        } catch (e: Throwable) {
            // Setup errors are only logged. initialized may already be true while session stays
            // null.
            LogUtils.e(tag, "TransIsland-Proxy-init error:${e.message}")
        }
    }

    fun release() {
        // Resetting the flag makes the next start run AppContextProvider.init again and open a
        // fresh session.
        initialized = false
        session?.onStart()
        session = null
        LogUtils.d(tag, "TransIsland-Proxy-release")
    }

    fun setCallback(callback: ResponseCallback) {
        this.callback = callback
    }
}
