// Stands in for com.torviria.core.utils.VGlobalThemeUtils of the maker's widget SDK: whether a
// global theme is applied, read from the Settings.System value "global_theme_applied" (1 = yes).
package com.torviria.core.utils;

import android.content.Context;
import android.provider.Settings;

public final class VGlobalThemeUtils {
    private VGlobalThemeUtils() {}

    public static boolean isApplyGlobalTheme(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "global_theme_applied", 0) == 1;
    }
}
