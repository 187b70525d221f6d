/*
 * Thin wrappers over VLog that prefix each tag with "VDragDrop-" and, in most methods, turn a null
 * message into the text "null". Output is gated by LOG_OPEN, fixed when the class loads; because
 * DEBUG is true it is always open, whatever the build type or the log-control property. Besides
 * the plain level methods, it offers chunked output for long strings, a Bundle dump and time-based
 * throttling.
 */
package com.vivo.common.dragdrop.utils;

import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import systemproperty.SystemPropertyReader;
import vivo.util.VLog;

public class LogUtils {
    private static final boolean DEBUG = true;
    private static final boolean IS_ENG = Build.TYPE.equals("eng");
    private static final String KEY_VIVO_LOG_CTRL = "persist.sys.log.ctrl";
    private static final boolean IS_LOG_CTRL_OPEN = "yes".equals(SystemPropertyReader.get("persist.sys.log.ctrl","no"));
    private static final boolean LOG_OPEN = (IS_ENG || IS_LOG_CTRL_OPEN || DEBUG);
    private static final String TAG = "VDragDrop-";

    private static long samplingTime = 0;

    public static int LIMIT_HIGHT = 400;
    public static int LIMIT_LOW = 1000;

    private static List<String> tagList = new ArrayList();

    private static String checkLogMessage(String src) {
        return src == null ? "null" : src;
    }

    /**
     * Builds text such as "Bundle[size = 1;key = a, value = 5;]", or "Bundle[null]" for a null
     * bundle.
     */
    public static String dumpBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder("Bundle[");
        if (bundle == null) {
            sb.append("null");
        } else {
            sb.append("size = ");
            sb.append(bundle.size());
            sb.append(";");
            Set<String> keys = bundle.keySet();
            for (String key : keys) {
                sb.append("key = ");
                sb.append(key);
                sb.append(", ");
                sb.append("value = ");
                sb.append(bundle.get(key));
                sb.append(";");
            }
        }
        sb.append("]");
        return sb.toString();
    }

    public static void e(String tag, String msg) {
        if (LOG_OPEN) {
            VLog.e(TAG + tag, checkLogMessage(msg));
        }
    }

    public static void e(String tag, String msg, Throwable e) {
        if (LOG_OPEN) {
            VLog.e(TAG + tag, checkLogMessage(msg), e);
        }
    }

    public static void d(String tag, String msg) {
        if (LOG_OPEN) {
            VLog.d(TAG + tag, checkLogMessage(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (LOG_OPEN) {
            VLog.i(TAG + tag, checkLogMessage(msg));
        }
    }

    public static void v(String tag, String msg) {
        if (LOG_OPEN) {
            VLog.v(TAG + tag, checkLogMessage(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (LOG_OPEN) {
            VLog.w(TAG + tag, checkLogMessage(msg));
        }
    }

    public static void w(String tag, String msg, Throwable e) {
        if (LOG_OPEN) {
            VLog.w(TAG + tag, checkLogMessage(msg), e);
        }
    }

    public static void printStackTrace() {
        if (LOG_OPEN) {
            VLog.v(TAG, VLog.getStackTraceString(new Throwable()));
        }
    }

    /**
     * Logs the length first, then msg in pieces of at most 1500 characters, each prefixed with
     * logTag; e.g. 3200 characters log as 0-1500, 1500-3000 and 3000-3200. msg must not be null,
     * since its length is read directly without checkLogMessage.
     */
    public static void l(String tag, String logTag, String msg) {
        if (LOG_OPEN) {
            VLog.d(TAG + tag, "Log Length is : " + msg.length());
            int i = 0;
            while (true) {
                int i2 = i;
                if (i2 < msg.length()) {
                    int start = i2;
                    int end = Math.min(msg.length(), i2 + 1500);
                    VLog.d(TAG + tag, logTag + msg.substring(start, end));
                    i = end;
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Logs a tag the first time it is seen, and otherwise only when more than sampling ms have
     * passed since the last sampled log. samplingTime is one value shared by all tags, so a log
     * under one tag also delays the others; e.g. with sampling 1000, tag A at 0 ms logs, A at 500
     * ms is skipped, and A at 1200 ms logs.
     */
    public static void samplingLog(String tag, String message, int sampling) {
        String str = TAG + tag;
        if (LOG_OPEN) {
            if (tagList.isEmpty() || (!tagList.isEmpty() && !tagList.contains(str)) || (tagList.contains(str) && System.currentTimeMillis() - samplingTime > ((long) sampling))) {
                samplingTime = System.currentTimeMillis();
                if (!tagList.contains(str)) {
                    tagList.add(str);
                }
                VLog.d(str, checkLogMessage(message));
                // Clears the seen-tag list once it holds more than five entries, so every tag
                // counts as new again after that.
                if (tagList.size() > 5) {
                    tagList.clear();
                }
            }
        }
    }
}
