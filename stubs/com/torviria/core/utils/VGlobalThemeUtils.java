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

    /** The id of a resource by name; with no global theme this is the plain lookup. */
    public static int getGlobalIdentifier(Context context, String name, String type, String pkg) {
        return context.getResources().getIdentifier(name, type, pkg);
    }
}
