package com.vivo.vcodecommon.logcat;

import android.util.Log;

/** Stands in for the vcode SDK's logger (android.util.Log). */
public final class LogUtil {
    private LogUtil() {}

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
