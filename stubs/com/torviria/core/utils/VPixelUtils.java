// Stands in for com.torviria.core.utils.VPixelUtils of the maker's widget SDK: dp to pixels.
package com.torviria.core.utils;

import android.content.res.Resources;

public final class VPixelUtils {
    private VPixelUtils() {}

    public static int dp2Px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
