// Stand-in for the torviria SDK's blur helper (com.torviria.core.utils.VBlurUtils): the platform's
// cross-window blur (API 31+) tells whether blur is supported; the global view-blur switch is kept.
package com.torviria.core.utils;

import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

public final class VBlurUtils {
    private static boolean globalViewBlurEnabled;

    private VBlurUtils() {}

    /** The app-wide switch for view blur; the stand-in keeps it. */
    public static void setGlobalViewBlurEnabled(boolean enabled) {
        globalViewBlurEnabled = enabled;
    }

    public static boolean isGlobalViewBlurEnabled() {
        return globalViewBlurEnabled;
    }

    public static boolean isSystemSupportBlur(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return false;
        WindowManager wm = context.getSystemService(WindowManager.class);
        return wm != null && wm.isCrossWindowBlurEnabled();
    }
}
