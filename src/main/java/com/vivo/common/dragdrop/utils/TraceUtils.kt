/*
 * Holds the trace section names used across the app, plus thin wrappers around android.os.Trace
 * for async sections and for allowing app tracing. Callers pass one of the name constants to
 * asyncTraceBegin and later pass the same name to asyncTraceEnd to close that section. Each
 * wrapper catches any Exception thrown by the Trace call and logs it through LogUtils instead of
 * letting it reach the caller, so tracing problems never interrupt the traced work.
 */
package com.vivo.common.dragdrop.utils

import android.annotation.SuppressLint
import android.os.Trace

object TraceUtils {

    private val TAG = "TraceUtils"
    /**
     * Each constant is used as the traceName of a section, and a begin and its matching end must
     * pass the same constant for the two to pair up.
     */
    val VIPC_DATA = "IntentionService-data"
    val TRANSISLAND_APPEAR = "vivo.transisland: islandAppear"
    val TRANSISLAND_DISAPPEAR = "vivo.transisland: islandDisappear"
    val TRANSISLAND_EXPAND = "vivo.transisland: island expand to bigCard"
    val TRANSISLAND_SHRINK = "vivo.transisland: bigCard shrink to island"
    val TRANSISLAND_EXTEND_INIT = "vivo.transisland: extend init"
    val TRANSISLAND_AIE_REQUEST = "IntentionService-total"
    val TRANSISLAND_SHARE_CHECK_MAP = "vivo.transisland: share check map"
    val TRANSISLAND_SHARE_CHECK_SORT = "vivo.transisland: share check sort"
    val TRANSISLAND_PRODUCE_DRAWABLE_CACHE = "vivo.transisland: produce drawable cache"
    val TRANSISLAND_USE_CACHE_DRAWABLE = "vivo.transisland: use cache drawable"
    val TRANSISLAND_AIE_ONRESPONSE =  "vivo.transisland: response to bean"
    val TRANSISLAND_LOCAL_JSON_INIT =  "vivo.transisland: local json init"
    val TRANSISLAND_LOCAL_DATA_CHECK_SUPPORT =  "vivo.transisland: local data is support"
    val TRANSISLAND_LOCAL_DATA_INIT_MINE_TYPE =  "vivo.transisland: init mineype"
    val TRANSISLAND_LOCAL_DATA_CHECK_SKILL_SUPPORT =  "vivo.transisland: check Skill Support"
    val TRANSISLAND_LOCAL_DATA_CHECK_ADD_OR_REMOVE_APP =  "vivo.transisland: check AddOrRemove App"
    val TRANSISLAND_LOCAL_DATA_RESET_CONFIG_AND_REFRESH_CONFIG =  "vivo.transisland: reset config and refresh config"
    val TRANSISLAND_LOCAL_DATA_REFRESH_LABEL_AND_ENABLE =  "vivo.transisland: refresh Label And Enable"
    val TRANSISLAND_INIT_REQUEST_TYPE =  "vivo.transisland: request init type"
    val CODE_VIPC = "IntentionService-code"

    @SuppressLint("DiscouragedPrivateApi")
    fun asyncTraceBegin(traceName: String) {
        try {
            // The cookie is always 0, so async sections are matched by name alone. Two overlapping
            // sections with the same name cannot be told apart, and one end call may close either
            // of them.
            Trace.asyncTraceBegin(Trace.TRACE_TAG_VIEW, traceName, 0)
        } catch (e: Exception) {
            // The exception is logged and swallowed, so the caller carries on without the section
            // being recorded.
            LogUtils.e(TAG, "asyncTraceBegin Exception ", e)
        }
    }

    @SuppressLint("DiscouragedPrivateApi")
    fun asyncTraceEnd(traceName: String) {
        try {
            Trace.asyncTraceEnd(Trace.TRACE_TAG_VIEW, traceName, 0)
        } catch (e: Exception) {
            LogUtils.e(TAG, "asyncTraceEnd Exception ", e)
        }
    }

    @SuppressLint("DiscouragedPrivateApi")
    fun setAppTracingAllowed(allowed: Boolean) {
        try {
            // This turns tracing for the app process on or off, which decides whether the later
            // begin and end calls record anything.
            Trace.setAppTracingAllowed(allowed)
        } catch (e: Exception) {
            LogUtils.e(TAG, "Method invoke error ", e)
        }
    }
}
