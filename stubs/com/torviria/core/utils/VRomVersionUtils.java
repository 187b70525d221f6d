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
}
