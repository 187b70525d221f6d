// Stand-in for the torviria SDK's theme colour helper (com.torviria.core.utils.VThemeIconUtils).
// A device without a dynamic ("my") palette: the callbacks get the default colour, night mode is
// the configuration's, and the system colour mode and fillet are unset (-1).
package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;

import com.torviria.vbaseres.R;

public final class VThemeIconUtils {
    public static final int MY_PRIMARY = 1;
    public static final int MY_NEUTRAL = 2;
    public static final int MY_INDEX_20 = 20;
    public static final int MY_INDEX_40 = 40;
    public static final int MY_INDEX_50 = 50;
    public static final int MY_INDEX_70 = 70;
    public static final int MY_INDEX_80 = 80;
    public static final int MY_INDEX_90 = 90;
    public static final int MY_INDEX_95 = 95;
    public static final int MY_INDEX_99 = 99;
    public static final int MY_INDEX_100 = 100;

    /** Whether the app set a theme main colour; none here. */
    public static boolean themeMainColorSet = false;

    private VThemeIconUtils() {}

    /** Implementers override only the callbacks they need. */
    public interface ISystemColorRom14 {
        default void setViewDefaultColor() {}
        default void setSystemColorRom13AndLess(float romVersion) {}
        default void setSystemColorByDayModeRom14(int[] colors) {}
        default void setSystemColorNightModeRom14(int[] colors) {}
        default void setMyDynamicColorNightMode() {}
        default void setMyDynamicColor() {}
    }

    public static boolean getFollowSystemColor() {
        return true;
    }

    public static boolean getFollowSystemFillet() {
        return true;
    }

    /** The system fillet level 0..3 (small to extra large); level 1 while none is set. */
    public static int getSystemFilletLevel() {
        float fillet = getSystemFillet();
        return fillet < 0 ? 1 : Math.min(3, (int) fillet);
    }

    /** The corner radius in px of the system fillet level, or of level 1 when not followed. */
    public static int getFilletByStyle(Context context, int style, boolean follow) {
        int[] dimens = {R.dimen.torviria_vbaseres_fillet_s_value_rom15_0, R.dimen.torviria_vbaseres_fillet_m_value_rom15_0,
                R.dimen.torviria_vbaseres_fillet_l_value_rom15_0, R.dimen.torviria_vbaseres_fillet_xl_value_rom15_0};
        return context.getResources().getDimensionPixelSize(dimens[follow ? getSystemFilletLevel() : 1]);
    }

    /** The colour as night mode shows it: its RGB at 70%. */
    public static int changeToNightModeColor(int color) {
        return Color.argb(Color.alpha(color), Color.red(color) * 7 / 10, Color.green(color) * 7 / 10,
                Color.blue(color) * 7 / 10);
    }

    /** The colour under a 20% white overlay. */
    public static int overlayColorWhite(int color) {
        return Color.argb(Color.alpha(color), Color.red(color) + (255 - Color.red(color)) / 5,
                Color.green(color) + (255 - Color.green(color)) / 5, Color.blue(color) + (255 - Color.blue(color)) / 5);
    }

    /** Whether the system colour (index 2 of the list) is black. */
    public static boolean isBlackSystemColor(int[] colors) {
        return isSystemColorValid(colors) && (colors[2] & 0xFFFFFF) == 0;
    }

    /** The theme's main colour: its accent. */
    public static int getThemeMainColor(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        int color = a.getColor(0, Color.WHITE);
        a.recycle();
        return color;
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
