// Stand-in for the torviria SDK's font weight helper (com.torviria.core.utils.VTextWeightUtils):
// applies the weight (1..1000) through Typeface.create.
package com.torviria.core.utils;

import android.graphics.Typeface;
import android.widget.TextView;

public final class VTextWeightUtils {
    private VTextWeightUtils() {}

    /** The weight scale of 0..100 ROMs (OS 4, ROM 14, and later). */
    public static boolean isNewTextWeight() {
        return VRomVersionUtils.getCurrentRomVersion() >= 14.0f;
    }

    /** The system font at a weight given in tenths (60 is 600). */
    public static Typeface getHanYiTypeface(int weight) {
        return Typeface.create(Typeface.DEFAULT, Math.max(1, Math.min(1000, weight * 10)), false);
    }

    public static Typeface getHanYiTypefaceRom14(int weight, int textSizeDp) {
        return getHanYiTypeface(weight);
    }

    public static Typeface getRobotoTypeface(int weight) {
        return Typeface.create(Typeface.create("sans-serif", Typeface.NORMAL), Math.max(1, Math.min(1000, weight)), false);
    }

    public static void setTextWeight60(TextView textView) {
        setTextWeightCustom(textView, 600);
    }

    public static void setTextWeightRom14(TextView textView, int weight) {
        setTextWeightCustom(textView, weight * 10);
    }

    public static void setTextWeightCustom(TextView textView, int weight) {
        if (textView == null) return;
        int w = Math.max(1, Math.min(1000, weight));
        textView.setTypeface(Typeface.create(textView.getTypeface(), w, false));
    }
}
