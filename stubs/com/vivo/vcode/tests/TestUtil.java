package com.vivo.vcode.tests;

import android.util.Log;

/** Stands in for the vcode SDK's test switch: sensitive test mode is on when the tag "VCodeSensitive" logs at VERBOSE. */
public final class TestUtil {
    private TestUtil() {}

    public static boolean isLogSensitiveTestMode() {
        return Log.isLoggable("VCodeSensitive", Log.VERBOSE);
    }
}
