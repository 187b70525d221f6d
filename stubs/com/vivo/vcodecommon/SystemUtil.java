package com.vivo.vcodecommon;

/** Stands in for the vcode SDK's system facts: this system logs through android.util.Log, so vlog is supported. */
public final class SystemUtil {
    private SystemUtil() {}

    public static boolean isSupportVlog() {
        return true;
    }
}
