// Stands in for com.torviria.core.utils.VFontSizeLimitUtils of the maker's widget SDK: caps a
// text's font scale at a level (1 = 1.0, each level adds 0.15).
package com.torviria.core.utils;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

public final class VFontSizeLimitUtils {
    private VFontSizeLimitUtils() {}

    public static void resetFontsizeIfneeded(Context context, TextView textView, int maxLevel) {
        float scale = context.getResources().getConfiguration().fontScale;
        float maxScale = 1.0f + 0.15f * (maxLevel - 1);
        if (scale > maxScale) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() / scale * maxScale);
        }
    }
}
