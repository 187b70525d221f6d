// Stand-in for the torviria SDK's reflection helper (com.torviria.core.utils.VReflectionUtils):
// overseas is the system property ro.vivo.product.overseas = "yes"; the night-mode setters call the
// maker framework's setNightMode(int) where the View or Canvas has it.
package com.torviria.core.utils;

import android.graphics.Canvas;
import android.os.SystemProperties;
import android.view.View;

public final class VReflectionUtils {
    private VReflectionUtils() {}

    public static boolean isOverSeas() {
        return "yes".equals(SystemProperties.get("ro.vivo.product.overseas", ""));
    }

    public static void setNightMode(View view, int mode) {
        invokeNightMode(view, mode);
    }

    public static void setCanvasNightMode(Canvas canvas, int mode) {
        invokeNightMode(canvas, mode);
    }

    private static void invokeNightMode(Object target, int mode) {
        try {
            target.getClass().getMethod("setNightMode", int.class).invoke(target, mode);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // not a maker framework: nothing to switch
        }
    }
}
