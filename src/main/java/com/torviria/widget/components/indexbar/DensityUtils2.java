/*
 * Converts dp values to pixels and switches the density a context's Resources use.
 * getSystemDensityDpi reads the device dpi from system properties. updateDensityDpi writes that
 * dpi into the context's Configuration and tells a DensityListener the new scale factor.
 * setDensityDpi writes a dpi the caller chooses. Both writers apply the change through
 * Resources.updateConfiguration and skip it when the display metrics already match.
 */
package com.torviria.widget.components.indexbar;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.SystemProperties;
import android.util.DisplayMetrics;

import com.torviria.core.utils.VLogUtils;

/**
 * Holds only static helpers and the listener type; being abstract, it cannot be instantiated
 * directly.
 */
public abstract class DensityUtils2 {

    /**
     * 把 dp 转换成当前屏幕的 px
     *
     * @param dp   需要转换的值(dp)
     * @param density 动态density
     */
    public static int dpToPx(float dp, float density) {
        // The negated test also catches NaN, not just zero or negative values, and falls back to
        // the system display density.
        if (!(density > 0)) {
            density = Resources.getSystem().getDisplayMetrics().density;
        }
        float v = dp * density;
        // Products within 0.2 of zero, positive or negative, return 0 directly; otherwise
        // Math.round rounds half up, e.g. dp 10 at density 2.75 gives 27.5 and returns 28.
        if (Math.abs(v) <= 0.2f) {
            return 0;
        }
        return Math.round(v);
    }

    /**
     * 获取当前系统真实的DisplayDensity值
     */
    public static int getSystemDensityDpi() {
        // The emulator property wins when set; otherwise the device property is used, and 160, the
        // baseline dpi, is returned when neither exists.
        return SystemProperties.getInt("qemu.sf.lcd_density", SystemProperties.getInt("ro.sf.lcd_density", 160));
    }

    /**
     * 设置当前屏幕密度
     */
    public static void setDensityDpi(Context context, int density) {
        // A zero or negative dpi, or a null context, is rejected with a debug-only log and nothing
        // changes.
        if (density <= 0 || context == null) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.i("recoverDefaultDensityDpi", "error：densityDpiTemp=" + density + " mContext=" + (context != null));
            }
            return;
        }
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // The check reads the metrics' current dpi, so an equal value skips the
        // updateConfiguration call.
        if (displayMetrics.densityDpi != density) {
            configuration.densityDpi = density;
            resources.updateConfiguration(configuration, displayMetrics);
        }
    }

    /**
     * 把当前DisplayDensity值修改为真实的DisplayDensity值
     *
     * @param context                   context
     * @param changeDensityDpiListener  用于监听动态density有变化
     */
    public static int updateDensityDpi(Context context, DensityListener changeDensityDpiListener) {
        // -1 signals a null context; any other return value is the dpi from before this call.
        if (context == null) {
            return -1;
        }
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        int oldDensity = configuration.densityDpi;
        int systemDensity = getSystemDensityDpi();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // When the metrics already match the system dpi, nothing is written and the listener is
        // not called, but the unchanged old dpi is still returned.
        if (displayMetrics.densityDpi != systemDensity) {
            configuration.densityDpi = systemDensity;
            resources.updateConfiguration(configuration, displayMetrics);
            if (changeDensityDpiListener != null) {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d("updateNewDensityDpi", "newDensity= " + resources.getDisplayMetrics().density);
                }
                // The listener gets the updated DisplayMetrics.density scale factor, e.g. 3.0 for
                // 480 dpi, not the dpi itself.
                changeDensityDpiListener.onDensityChanged(resources.getDisplayMetrics().density);
            }
        }
        return oldDensity;
    }

    /**
     * 动态density的监听类
     */
    public interface DensityListener {
        /**
         * Called by updateDensityDpi only after the dpi actually changed, with the new scale
         * factor.
         */
        void onDensityChanged(float density);
    }
}
