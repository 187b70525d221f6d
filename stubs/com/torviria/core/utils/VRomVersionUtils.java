// Stand-in for the torviria SDK's ROM version helper (com.torviria.core.utils.VRomVersionUtils):
// the version is FtBuild's, the OS name the system property ro.vivo.os.name.
package com.torviria.core.utils;

import android.content.Context;
import android.os.FtBuild;
import android.os.SystemProperties;

public final class VRomVersionUtils {
    private VRomVersionUtils() {}

    public static float getCurrentRomVersion() {
        return FtBuild.getRomVersion();
    }

    public static float getMergedRomVersion(Context context) {
        return getCurrentRomVersion();
    }

    public static String getCurrentOsName() {
        return SystemProperties.get("ro.vivo.os.name", "");
    }

    public static boolean isGreaterThanRom14_0(Context context) {
        return getCurrentRomVersion() >= 14.0f;
    }

    public static boolean isGreaterThanVos6_0(Context context) {
        return "vos".equalsIgnoreCase(getCurrentOsName()) && getCurrentRomVersion() >= 6.0f;
    }

    public static boolean isGreaterThanVos5_0(Context context) {
        return "vos".equalsIgnoreCase(getCurrentOsName()) && getCurrentRomVersion() >= 5.0f;
    }

    /** The library built for overseas ROMs: the device's overseas flag. */
    public static boolean isAarOverSeas() {
        return VReflectionUtils.isOverSeas();
    }

    /** OS 4.0 is ROM 14, OS 5.0 ROM 15. */
    public static boolean isOS4_0(float romVersion) {
        return romVersion >= 14.0f && romVersion < 15.0f;
    }

    public static boolean isRomLessThanOS5_0(float romVersion) {
        return romVersion < 15.0f;
    }

    public static boolean isDomesticStyle(Context context) {
        return !VReflectionUtils.isOverSeas();
    }

    public static boolean isDomesticStyle15(Context context) {
        return isDomesticStyle(context) && getMergedRomVersion(context) >= 15.0f;
    }

    public static boolean isDomesticStyle16(Context context) {
        return isDomesticStyle(context) && getMergedRomVersion(context) >= 16.0f;
    }
}
