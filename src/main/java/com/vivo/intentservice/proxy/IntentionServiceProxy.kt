/*
 * Connects the drag island to the recommendation client. requestContent gathers the drop content,
 * wraps it in an AIE request and sends it; sendFeedback reports display, click, abandon or
 * UI-received events for the listed services. init must run first to create the client; until
 * then, or after release, client is null and both sends are skipped. requestContent calls
 * ResultCallback only with an error-style response: no content, privacy switch off, AIE not
 * installed, a non-success code, or an exception. On a success code it only logs, because the
 * recommendation arrives through a separate channel. Trace and timing markers bracket each stage,
 * and some are closed by the response handler in LittleVServiceProxy.
 */
package com.vivo.intentservice.proxy

import android.content.Context
import app.intent.RecRequest
import app.intent.RecResponse
import app.recommend.RecommendClient
import com.vivo.common.dragdrop.CommonApplication
import com.vivo.common.dragdrop.config.ServiceConstant
import com.vivo.common.dragdrop.data.bean.AIEFeedbackBean
import com.vivo.common.dragdrop.data.bean.AIERequestBean
import com.vivo.common.dragdrop.data.bean.DropContentInfoBean
import com.vivo.common.dragdrop.data.bean.FeedbackBean
import com.vivo.common.dragdrop.data.bean.TransIslandInfo
import com.vivo.common.dragdrop.utils.GsonUtils
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.PrefsUtils
import com.vivo.common.dragdrop.utils.RecordTimeUtil
import com.vivo.common.dragdrop.utils.TraceUtils
import com.vivo.common.dragdrop.utils.pm.PackageUtils
import com.vivo.intentservice.IntentionServiceListener
import com.vivo.intentservice.bean.IntentionService
import com.vivo.intentservice.bean.TransIslandIntentionBean
import com.vivo.intentservice.manager.IntentionServiceManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlin.coroutines.CoroutineContext
import java.util.ArrayList
import org.json.JSONObject

class IntentionServiceProxy : IntentionServiceListener, CoroutineScope {
    private val context: Context
    private val tag = "IntentionServiceProxy"
    private var client: RecommendClient? = null
    /**
     * MainScope supplies coroutineContext, so coroutines launched on this proxy run on the main
     * dispatcher under a supervisor job.
     */
    private val scope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Receives a RecResponse whose requestId is the reqId of the TransIslandInfo that was passed
     * to requestContent, so the caller can match the two.
     */
    interface ResultCallback {
        fun onResult(response: RecResponse?)
    }

    init {
        // The application context is taken once at construction and used later to create the
        // client.
        this.context = CommonApplication.instance.applicationContext
    }

    override fun onStop() {
        LogUtils.d(tag, "TransIsland-server-onCancel")
    }

    override fun onStart() {
        LogUtils.d(tag, "TransIsland-server-onStart")
    }

    /**
     * action picks the business id (0 display, 1 click, 2 abandon, 3 UI received). size can
     * shorten the display list, and position is used only as the click index.
     */
    fun sendFeedback(
        bean: TransIslandIntentionBean,
        action: Int,
        size: Int,
        position: Int
    ) {
        try {
            val request = RecRequest()
            request.setRequestId(java.util.UUID.randomUUID().toString())
            request.setRequestTime(System.currentTimeMillis())
            request.setRequestPkg("com.vivo.globaldragdrop")

            // An action outside 0–3 leaves the business id unset, but the request is still built
            // and sent.
            when (action) {
                0 -> request.setBusinessId(
                    "rec-drag-island-display"
                )

                1 -> request.setBusinessId(
                    "rec-drag-island-click"
                )

                2 -> request.setBusinessId(
                    "rec-drag-island-abandon"
                )

                3 -> request.setBusinessId(
                    "rec-drag-island-ui-received"
                )
            }

            // clickIndex stays -1 for every action except a click, so other feedback carries no
            // selected position.
            var clickIndex = -1
            if (action == 1) {
                clickIndex = position
            }
            var feedbackBean: FeedbackBean
            var infoList: List<IntentionService> = bean.mServiceInfo
            // The list is trimmed only for display feedback whose size is between 1 and one less
            // than the service count. For example, with 5 services and size 2, subList(0, 3) keeps
            // the first three. A size of 0 or a size at least the service count sends the whole
            // list.
            if (action == 0 &&
                size > 0 && size < bean.mServiceInfo.size
            ) {
                infoList = infoList.subList(0, size + 1)
            }
            val list: MutableList<FeedbackBean> = ArrayList()
            for (intent in infoList) {
                val info = intent.intentionServiceInfo.aieAppInfo
                var id = info.uniqueId
                // An empty uniqueId is replaced by serviceId + "|" + this request's UUID, so the
                // id is unique per feedback request.
                if (id.isEmpty()) {
                    id = info.serviceId + "|" + request.getRequestId()
                }
                feedbackBean = FeedbackBean(
                    id,
                    info.extra,
                    info.intentId,
                    info.contentType ?: 100,
                    info.pkgName,
                    if (info.isMirror) 999 else 0,
                    if (info.isTopService) 1 else 0
                )
                list.add(feedbackBean)
            }
            val aieFeedbackBean = AIEFeedbackBean(clickIndex, list)
            LogUtils.d(tag, "TransIsland-feedback:$aieFeedbackBean")
            val json = GsonUtils.toJson(aieFeedbackBean)
            request.setData(JSONObject(json))
            // When init has not run, has failed, or release was called, the client is null and
            // nothing is sent.
            client?.sendFeedback(request)
        } catch (e: Exception) {
            // Any failure while building the JSON or sending is only logged; no retry and no
            // caller notification follow.
            LogUtils.e(tag, e.message)
        }
    }

    fun init() {
        try {
            LogUtils.d(tag, "TransIsland-server-init")
            // Throwable is caught, so a failed client creation leaves client null instead of
            // crashing the caller.
            client = RecommendClient.create(context)
        } catch (e: Throwable) {
            LogUtils.e(tag, "TransIsland-server-init:${e.message}")
        }
    }

    fun release() {
        LogUtils.d(tag, "TransIsland-server-release")
        // Only the reference is dropped. Later requestContent calls get a null send result, so no
        // listener is attached for them.
        client = null
    }

    fun requestContent(
        currentInfo: TransIslandInfo,
        callback: ResultCallback
    ) {
        // This reqId is set on every request and response below, including the exception path.
        val requestId = currentInfo.reqId;
        try {
            RecordTimeUtil.recordStartTime(RecordTimeUtil.GET_CONTENT_INFO);
            TraceUtils.asyncTraceBegin(TraceUtils.TRANSISLAND_INIT_REQUEST_TYPE)
            val dropBundle =
                IntentionServiceManager.getContentInfo(currentInfo);
            currentInfo.dropBundle = dropBundle
            val dropContent = dropBundle.getParcelable<DropContentInfoBean>(
                "drop_content"
            )
            val bean = AIERequestBean(contentInfo = dropContent)
            LogUtils.d(
                tag,
                "TransIsland-server-request: $bean"
            )
            // The request bean is kept on currentInfo even when the request below is not sent.
            currentInfo.aieRequestBean = bean
            val privacySwitchEnable =
                PrefsUtils.isPrivacySwitchEnableInSettings(CommonApplication.instance.applicationContext)
            // The request is sent only when both drop content exists and the privacy switch is on;
            // otherwise the caller gets code 500.
            if (dropContent != null && privacySwitchEnable) {
                // A missing AIE package gets its own result code and returns before any request is
                // built.
                if (!PackageUtils.isInstallAie()) {
                    LogUtils.e(
                        tag,
                        "TransIsland-server-request: aie not install"
                    )
                    val response = RecResponse()
                    response.setRequestId(requestId)
                    response.setCode(ServiceConstant.AIE_RESULT_CODE.AIE_NOT_INTSTALL)
                    callback.onResult(response)
                    return
                }
                val recRequest = RecRequest()
                LogUtils.d(
                    tag,
                    "TransIsland-server-request: requestId is $requestId"
                )
                recRequest.setRequestId(requestId)
                recRequest.setRequestTime(System.currentTimeMillis())
                recRequest.setBusinessId("rec-drag-island-actionNotify")
                recRequest.setRequestPkg("com.vivo.globaldragdrop")
                recRequest.setEnabled(true)
                recRequest.setRetryCount(3)
                val json = GsonUtils.toJson(bean)
                recRequest.setData(JSONObject(json))
                // The content-gathering trace and timer end here, and the AIE request timer starts
                // just before the send.
                TraceUtils.asyncTraceEnd(TraceUtils.TRANSISLAND_INIT_REQUEST_TYPE)
                RecordTimeUtil.recordEndTime(RecordTimeUtil.GET_CONTENT_INFO)
                RecordTimeUtil.recordStartTime(RecordTimeUtil.AIE_REQUEST_TIME)
                val subscribe = client?.sendRequest(recRequest)
                // Only a success listener is attached. It casts the result to RecResponse, and its
                // code decides whether the caller is called back now.
                subscribe?.addOnSuccessListener { result ->
                    val response = result as RecResponse
                    RecordTimeUtil.recordEndTime(
                        RecordTimeUtil.AIE_REQUEST_TIME,
                        "code:" + response.getCode(),
                        RecordTimeUtil.INDEX_0
                    )
                    // This CODE_VIPC trace, and the VIPC_TIME timer started below, are closed in
                    // LittleVServiceProxy when the recommendation response arrives.
                    TraceUtils.asyncTraceBegin(TraceUtils.CODE_VIPC)
                    if (response.getCode() == ServiceConstant.AIE_RESULT_CODE.AIE_SUCCESS) {
                        LogUtils.d(
                            tag,
                            "TransIsland-server-intent-onResult:,code 200,wait onRecommend response"
                        )
                    } else {
                        LogUtils.e(
                            tag,
                            "TransIsland-server-intent-onResult: request error, code:" + response.getCode()
                        )
                        callback.onResult(response)
                    }
                    RecordTimeUtil.recordStartTime(RecordTimeUtil.VIPC_TIME)
                }
            } else {
                LogUtils.e(
                    tag,
                    "TransIsland-server-request: dropContent is null or aie switchOpen = " + privacySwitchEnable
                )
                val response = RecResponse()
                response.setRequestId(requestId)
                response.setCode(500)
                callback.onResult(response)
            }
        } catch (e: Throwable) {
            RecordTimeUtil.recordExceptionTime(RecordTimeUtil.AIE_REQUEST_TIME)
            LogUtils.e(
                tag,
                "TransIsland-server-request exception:" + e.message
            )
            val response = RecResponse()
            response.setRequestId(requestId)
            response.setCode(ServiceConstant.AIE_RESULT_CODE.REQUEST_EXCEPTION)
            callback.onResult(response)
        }
    }
}
