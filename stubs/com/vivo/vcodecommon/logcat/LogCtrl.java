package com.vivo.vcodecommon.logcat;

import android.util.Log;

/** Stands in for the vcode SDK's log switch: on when the tag "VCode" logs at DEBUG. */
public final class LogCtrl {
    private LogCtrl() {}

    public static boolean isLogEnabled() {
        return Log.isLoggable("VCode", Log.DEBUG);
    }
}
