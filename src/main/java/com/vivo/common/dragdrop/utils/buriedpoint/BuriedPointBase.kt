/*
 * Sends analytics events: submit asks the shared factory for the handler registered for an event
 * ID, measures the time since the previous reported submit, and hands the caller's parameters to
 * that handler. The handler adds its own common parameters to them. Then, on a worker thread, it
 * passes them to EventTransferProxy and writes them to the log.
 */
package com.vivo.common.dragdrop.utils.buriedpoint

import com.vivo.common.dragdrop.thread.HeavyWorkerThread
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.vcode.transbaseproxy.EventTransferProxy
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 *   埋点基类
 */
open class BuriedPointBase {

    protected var TAG = "BuriedPointBase"
    open val eventId: List<String> = emptyList()
    /**
     * These entries are added to every event this instance reports; the "uuid" is generated once
     * per instance, so all of its events carry the same value.
     */
    private val mCommonParams = ConcurrentHashMap<String, String>()

    init {
        //公共参数内容可以在这里添加
        mCommonParams["uuid"] = UUID.randomUUID().toString()
    }

    /**
     * 接入的方法
     */
    fun submit(id: String, putParams: ConcurrentHashMap<String, String>.() -> Unit) {
        val instance = BuriedPointConfigFactory.getInstance()
        instance?.let { factory ->
            val event = factory.getEvent(id)
            val currentTimeMillis = System.currentTimeMillis()
            // Time since the last submit that found a handler; for example, startTime 1000 and now
            // 1500 gives a period of 500.
            val period = currentTimeMillis - factory.startTime
            event?.let {
                val params = ConcurrentHashMap<String, String>()
                putParams(params)
                // 这里让拿的是调用者开始调用的时间戳。
                factory.startTime = currentTimeMillis

                // startTime moves to now only when a handler exists, so unknown IDs leave the
                // interval running. The report goes to the handler that was found, which may not
                // be this instance.
                it.onReportSingleEvent(id, currentTimeMillis, period, params)
            }
        }
    }


    fun onReportSingleEvent(eventId: String, start: Long, period: Long, mEventParams: ConcurrentHashMap<String, String>) {
        // Without the consent flag the event is dropped and only an error is logged.
        if (!TraceUtils.isAgreePriority) {
            LogUtils.e(TAG, "isAgree Priority:false,onReportSingleEvent==$eventId")
            return
        }
        LogUtils.i(TAG, "onReportSingleEvent==$eventId")
        // The merge happens on the caller's thread before the switch; the caller's own map is
        // filled and passed on, not a copy of it.
        val params = copy(mCommonParams, mEventParams)
        HeavyWorkerThread.getInstance().runThread {
            onSingleDelayEvent(eventId, start, period, params)
            printBuriedPointLog(eventId, params)
        }
    }

     fun onReportTraceDelayEvent(eventId: String, mEventParams: ConcurrentHashMap<String, String>) {
         val params = copy(mCommonParams, mEventParams)
        HeavyWorkerThread.getInstance().runThread {
            onTraceDelayEvent(eventId, params)
            printBuriedPointLog(eventId, params)
        }
    }

    fun onSingleDelayEvent(eventId: String, startTime: Long, period: Long, params: MutableMap<String, String>) {
        EventTransferProxy.singleEvent(BuriedPointConfigFactory.MODULE_ID, eventId, startTime, period, params)
    }

    fun onTraceDelayEvent(eventId: String, params: MutableMap<String, String>) {
        EventTransferProxy.traceEvent(BuriedPointConfigFactory.MODULE_ID, eventId, null, params)
    }


    /**
     * Writes every common entry into the event map, replacing any equal key such as "uuid", and
     * returns that same map object.
     */
    private fun copy(original: ConcurrentHashMap<String, String>, mEventParams: ConcurrentHashMap<String, String>): ConcurrentHashMap<String, String> {
        for ((key, value) in original.entries) {
            mEventParams[key] = value
        }
        return mEventParams
    }

    private fun printBuriedPointLog(eventId: String, params: MutableMap<String, String>) {
        // Produces "eventId#<id>-------" followed by "key#value,\t" for each entry, in the map's
        // iteration order.
        val sb = StringBuilder()
        sb.append("eventId#$eventId-------")
        for (key in params.keys) {
            sb.append(key).append("#").append(params[key]).append(",\t")
        }
        LogUtils.i(TAG, sb.toString())
    }
}
