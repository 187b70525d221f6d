// Stand-in for the vcode analytics SDK's event sender (com.vivo.vcode.transbaseproxy.EventTransferProxy):
// with no analytics back end, each event is written to the log (tag "VCodeEvent") while tracking is on.
package com.vivo.vcode.transbaseproxy;

import android.util.Log;

import com.vivo.vcode.TrackerConfig;

import java.util.Map;

public final class EventTransferProxy {
    private static final String TAG = "VCodeEvent";

    private EventTransferProxy() {}

    public static boolean singleEvent(String moduleId, String eventId, long startTime, long period,
            Map<String, String> params) {
        if (!TrackerConfig.isTrackerEnable()) return false;
        Log.i(TAG, "single " + moduleId + "/" + eventId + " start=" + startTime + " period=" + period + " " + params);
        return true;
    }

    public static boolean traceEvent(String moduleId, String eventId, String label, Map<String, String> params) {
        if (!TrackerConfig.isTrackerEnable()) return false;
        Log.i(TAG, "trace " + moduleId + "/" + eventId + " " + params);
        return true;
    }
}
