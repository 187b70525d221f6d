// Stand-in for the torviria SDK's theme colour helper (com.torviria.core.utils.VThemeIconUtils).
// A device without a dynamic ("my") palette: the callbacks get the default colour, night mode is
// the configuration's, and the system colour mode and fillet are unset (-1).
package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Configuration;

public final class VThemeIconUtils {
    public static final int MY_PRIMARY = 1;
    public static final int MY_NEUTRAL = 2;
    public static final int MY_INDEX_50 = 50;
    public static final int MY_INDEX_95 = 95;

    private VThemeIconUtils() {}

    public interface ISystemColorRom14 {
        void setViewDefaultColor();
        void setSystemColorRom13AndLess(float romVersion);
        void setSystemColorByDayModeRom14(int[] colors);
        void setSystemColorNightModeRom14(int[] colors);
        void setMyDynamicColorNightMode();
        void setMyDynamicColor();
    }

    public static boolean getFollowSystemColor() {
        return true;
    }

    public static void setSystemColorOS4(Context context, boolean followSystem, ISystemColorRom14 callback) {
        if (callback == null) return;
        if (followSystem && isMyDynamicColorEnable(context)) {
            if (isNightMode(context)) callback.setMyDynamicColorNightMode();
            else callback.setMyDynamicColor();
        } else {
            callback.setViewDefaultColor();
        }
    }

    public static boolean isMyDynamicColorEnable(Context context) {
        return false;
    }

    public static int getMyDynamicColorByType(Context context, int type, int index) {
        return 0;
    }

    public static boolean isNightMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    public static int getSystemColorMode() {
        return -1;
    }

    public static float getSystemFillet() {
        return -1f;
    }

    public static boolean isSystemColorModeEnable() {
        return getSystemColorMode() >= 0;
    }

    /** The system colour list (index 1 night, 2 day); none without a palette. */
    public static int[] getSystemColorList() {
        return null;
    }

    public static boolean isSystemColorValid(int[] colors) {
        return colors != null && colors.length >= 3;
    }

    /** The system primary colour, -1 when none is set. */
    public static int getSystemPrimaryColor() {
        return -1;
    }
}
