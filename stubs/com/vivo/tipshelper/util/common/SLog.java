package com.vivo.tipshelper.util.common;

import android.util.Log;

/**
 * Stand-in for the tips helper SDK's (com.vivo.tipshelper) logger: debug lines only in debug mode,
 * info and error lines always.
 */
public final class SLog {
    private static final String PREFIX = "TipsSdk.";
    private static boolean debug;

    private SLog() {}

    public static void setDebugMode(boolean isDebug) {
        debug = isDebug;
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(PREFIX + tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }

    public static void e(String tag, Throwable t) {
        Log.e(PREFIX + tag, String.valueOf(t), t);
    }
}
