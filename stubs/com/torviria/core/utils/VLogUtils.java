// Stands in for com.torviria.core.utils.VLogUtils of the maker's widget SDK: logging through
// android.util.Log, with the debug switch on when the "VLogUtils" tag is loggable at DEBUG.
package com.torviria.core.utils;

import android.util.Log;

public final class VLogUtils {
    private static final String TAG = "VLogUtils";
    public static boolean sIsDebugOn = Log.isLoggable(TAG, Log.DEBUG);

    private VLogUtils() {}

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
