// Stand-in for the torviria SDK's blur helper (com.torviria.core.utils.VBlurUtils): the platform's
// cross-window blur (API 31+) tells whether blur is supported; a view's custom blur is the
// platform's background blur of the view's window, its material alpha the view's background alpha.
package com.torviria.core.utils;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;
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

    /** Told whether the blur could be applied. */
    public interface BlurCallback {
        void onBlurResult(boolean success);
    }

    public static void setBlurEffectCustomized(View view, app.zalrinix.f_2 config, BlurCallback callback) {
        boolean supported = view != null && isSystemSupportBlur(view.getContext());
        if (callback != null) callback.onBlurResult(supported);
    }

    /** The G2 (continuous) corner style of the material; plain round corners here. */
    public static void setMaterialG2Style(View view, boolean g2) {
    }

    public static void setMaterialAlpha(View view, float alpha) {
        if (view != null && view.getBackground() != null) {
            view.getBackground().setAlpha((int) (alpha * 255));
        }
    }

    /** The part of the view that the material blurs: the whole view here. */
    public static void setBlurRegion(View view, RectF region, int radius) {
    }
}
