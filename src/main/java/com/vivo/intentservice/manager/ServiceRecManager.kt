/*
 * Runs one recommendation request per drag and always answers it through the stored callback.
 * triggerDrag saves the model and callback, arms a timeout on the touch-event thread's handler and
 * asks the intention proxy for content. The proxy answers through one of the two onResult
 * overrides, or the timeout fires instead. Each path cancels or replaces the pending timeout and
 * builds a TransIslandIntentionBean from the model's current info on a Default-dispatcher
 * coroutine. The bean goes out through callback.onServerSuccess. init must run before triggerDrag,
 * because the request is only sent once init has created the intention proxy.
 */
package com.vivo.intentservice.manager

import android.os.Handler
import com.vivo.common.dragdrop.config.ServiceConstant
import com.vivo.common.dragdrop.data.bean.ResponseDataBean
import com.vivo.common.dragdrop.data.bean.TransIslandInfo
import com.vivo.common.dragdrop.thread.TouchEventDealThread
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.RecordTimeUtil
import com.vivo.common.dragdrop.utils.TraceUtils
import com.vivo.intentservice.IntentionServiceCallback
import com.vivo.intentservice.TransIslandModel
import com.vivo.intentservice.bean.TransIslandIntentionBean
import com.vivo.intentservice.proxy.IntentionServiceProxy
import com.vivo.intentservice.proxy.LittleVServiceProxy
import app.intent.RecResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/**
 * Coroutines launched here share one MainScope job, so release can cancel all of them together;
 * each launch overrides the Main dispatcher with Dispatchers.Default.
 */
class ServiceRecManager : IntentionServiceProxy.ResultCallback, LittleVServiceProxy.ResponseCallback,
    CoroutineScope by MainScope() {
    private val tag: String = "ServiceRecManager"
    private var intentionProxy: IntentionServiceProxy? = null
    private var serviceProxy: LittleVServiceProxy? = null
    private var callback: IntentionServiceCallback? = null
    private var model: TransIslandModel? = null
    /**
     * Bound to the TouchEventDealThread looper, so the timeout runnable starts on that thread
     * before onTimeOut moves its work to Default.
     */
    private val handler: Handler = Handler(TouchEventDealThread.getInstance().looper)

    // Fires when no recommendation result arrived within the requested time
    private val timeOutRunnable: Runnable = Runnable { onTimeOut()}

    /**
     * Removes the pending timeout first so the timeout path does not also deliver a result for
     * this request.
     */
    override fun onResult(code: Int, bean: ResponseDataBean?, reqId: String?) {
        handler.removeCallbacks(timeOutRunnable)
        this.launch(Dispatchers.Default) {
            val data: TransIslandModel? = model
            if (data == null) {
                LogUtils.e(tag, "onRecommend mTransIslandModel is null")
                RecordTimeUtil.recordEndTime(RecordTimeUtil.VIPC_RECOMMEND,
                    "onRecommend data model is null")
                return@launch
            }
            val currentItem = data.currentInfo
            if (currentItem == null) {
                LogUtils.e(tag, "onRecommend currentItem is null")
                RecordTimeUtil.recordEndTime(RecordTimeUtil.VIPC_RECOMMEND,
                    "onRecommend currentItem is null")
                return@launch
            }
            RecordTimeUtil.nextTimes(RecordTimeUtil.VIPC_RECOMMEND, arrayOf(RecordTimeUtil.SUCC_CREATE,
                RecordTimeUtil.SUCC_TO_USER))
            // A null bean gives a null item list, so loadIntentionBean is called just as in the
            // failure and timeout paths.
            val itemInfoList = if (bean != null) bean.itemInfoList else null
            val intentionBean: TransIslandIntentionBean =
                LittleVDataFactory.loadIntentionBean(currentItem, itemInfoList)
            RecordTimeUtil.nextTime(RecordTimeUtil.SUCC_CREATE, RecordTimeUtil.SUCC_MERGE, "time_create")

            val mCallback = callback
            if (mCallback != null) {
                mCallback.onServerSuccess(code, intentionBean, reqId)
            } else {
                LogUtils.e(tag, "onRecommend currentItem is null")
                RecordTimeUtil.recordEndTime(RecordTimeUtil.VIPC_RECOMMEND,
                    "onRecommend currentItem is null")
            }
        }
    }

    /**
     * Treated as the failure path: code is -1 when response is null, and the info matching the
     * request id is marked STATE_DETECT_FAIL before a bean with no item list is delivered.
     */
    override fun onResult(response: RecResponse?) {
        handler.removeCallbacks(timeOutRunnable)
        this.launch(Dispatchers.Default) {
            LogUtils.d(tag, "TransIsland-server-intent-onResult")
            val code: Int = if (response != null) response.getCode() else -1
            val reqId: String? = if (response != null) response.getRequestId() else null
            LogUtils.d(tag,
                "TransIsland-server-intent-onResult:fail," + "code " + code
            )

            val mModel: TransIslandModel? = model
            if (mModel == null) {
                LogUtils.e(tag, "onResultFail mTransIslandModel is null")
                return@launch
            }
            val infoFromReqId: TransIslandInfo? =
                mModel.getInfoFromReqId(if (reqId != null) reqId else "")
            if (infoFromReqId != null) {
                infoFromReqId.state = TransIslandInfo.STATE_DETECT_FAIL
            }

            val currentItem: TransIslandInfo? = mModel.currentInfo
            if (currentItem == null) {
                LogUtils.e(tag, "onResultFail currentItem is null")
                return@launch
            }
            RecordTimeUtil.recordStartTime(RecordTimeUtil.FAILED_TO_USER)

            val intentionBean: TransIslandIntentionBean =
                LittleVDataFactory.loadIntentionBean(currentItem, null)

            // With no callback set, nothing is delivered, but the FAILED_TO_USER end time is still
            // recorded.
            callback?.onServerSuccess(code, intentionBean, reqId)

            RecordTimeUtil.recordEndTime(RecordTimeUtil.FAILED_TO_USER)
        }
    }

    /**
     * Sends feedback off the caller's thread; if init has not run, intentionProxy is null and the
     * feedback is dropped without a log.
     */
    fun feedback(intentionBean: TransIslandIntentionBean, type: Int, lastIndex: Int, selectedIndex: Int) {
        this.launch(Dispatchers.Default) {
            LogUtils.d(tag,
                "TransIsland-feedback：type:" + type + ",lastPosition:" + lastIndex +
                        ",selectedPosition:" + selectedIndex + " "
            )
            intentionProxy?.sendFeedback(intentionBean, type, lastIndex, selectedIndex)
        }
    }

    /**
     * Must run before triggerDrag and feedback, which otherwise find null proxies.
     */
    fun init() {
        LogUtils.d(tag, "TransIsland-init")
        intentionProxy = IntentionServiceProxy()
        intentionProxy?.init()

        serviceProxy = LittleVServiceProxy()
        serviceProxy?.start()
        // Registers this object for LittleVServiceProxy responses, which arrive in the RecResponse
        // onResult.
        serviceProxy?.setCallback(this)
    }

    fun release() {
        LogUtils.d(tag, "TransIsland-release")
        handler.removeCallbacks(timeOutRunnable)
        // cancelChildren stops pending coroutines but leaves the scope's job active, so launch
        // still works if the manager is used again.
        coroutineContext.cancelChildren()
        callback = null
        intentionProxy?.release()
        serviceProxy?.release()
    }

    /**
     * Each call replaces the previous model and callback, so late results for an earlier drag are
     * reported against the newest model.
     */
    fun triggerDrag(model: TransIslandModel, timeOut: Long, callback: IntentionServiceCallback) {
        LogUtils.d(tag, "TransIsland-triggerDrag")

        this.callback = callback
        this.model = model

        RecordTimeUtil.recordStartTime(RecordTimeUtil.TRIGGER_TO_SHOWUI)
        // Clears any earlier timeout so only one is pending. Example: with timeOut 1000 and two
        // drags 200 ms apart, the timeout fires 1000 ms after the second drag.
        handler.removeCallbacks(timeOutRunnable)
        handler.postDelayed(timeOutRunnable, timeOut)

        val currentItem = model.currentInfo
        if (currentItem != null) {
            currentItem.state = TransIslandInfo.STATE_DETECTING
        }
        // If currentInfo or the proxy is null, no request is sent but the timeout stays armed. A
        // null currentInfo makes onTimeOut return without a callback. A missing proxy with a
        // current info leads to an AIE_TIMEOUT delivery.
        val data: TransIslandInfo? = model.currentInfo
        if (data != null) {
            LogUtils.d(tag, "TransIsland-server-triggerDrag start request")
            TraceUtils.asyncTraceBegin(TraceUtils.TRANSISLAND_AIE_REQUEST)
            val proxy = intentionProxy
            if (proxy != null) {
                proxy.requestContent(data, this)
                return
            }
        }
        LogUtils.e(tag, "TransIsland-triggerDrag request data is null")
    }

    /**
     * Takes the request id from the current info, or an empty string if there is none. It reads
     * infoMap directly rather than calling getInfoFromReqId as the failure path does.
     */
    private fun onTimeOut() {
        this.launch(Dispatchers.Default) {
            LogUtils.d(tag, "TransIsland-mTimeOutRunnable")
            val mModel: TransIslandModel = model ?: return@launch
            var reqId = ""
            val currentInfo: TransIslandInfo? = mModel.currentInfo
            if (null != currentInfo) {
                reqId = currentInfo.reqId
            }
            val infoFromReqId: TransIslandInfo? = mModel.infoMap[reqId]
            if (infoFromReqId != null) {
                infoFromReqId.state = TransIslandInfo.STATE_DETECT_FAIL
            }

            val currentItem: TransIslandInfo? = mModel.currentInfo
            if (currentItem == null) {
                LogUtils.e(tag, "mTimeOutRunnable currentItem is null")
                return@launch
            }
            RecordTimeUtil.recordStartTime(RecordTimeUtil.TIMEOUT_TO_USER)

            val intentionBean: TransIslandIntentionBean =
                LittleVDataFactory.loadIntentionBean(currentItem, null)

            // Reported through onServerSuccess with the AIE_TIMEOUT code, so the callback tells a
            // timeout apart from server results by the code alone.
            callback?.onServerSuccess(ServiceConstant.AIE_RESULT_CODE.AIE_TIMEOUT, intentionBean, reqId)

            RecordTimeUtil.recordEndTime(RecordTimeUtil.TIMEOUT_TO_USER, "timeout")
        }
    }

    /**
     * Returns null until init has run.
     */
    fun getIntentionProxy(): IntentionServiceProxy? {
        return intentionProxy
    }

    fun getServiceProxy(): LittleVServiceProxy? {
        return serviceProxy
    }

}
