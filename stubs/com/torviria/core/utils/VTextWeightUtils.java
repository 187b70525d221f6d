// Stand-in for the torviria SDK's font weight helper (com.torviria.core.utils.VTextWeightUtils):
// applies the weight (1..1000) through Typeface.create.
package com.torviria.core.utils;

import android.graphics.Typeface;
import android.widget.TextView;

public final class VTextWeightUtils {
    private VTextWeightUtils() {}

    public static void setTextWeightCustom(TextView textView, int weight) {
        if (textView == null) return;
        int w = Math.max(1, Math.min(1000, weight));
        textView.setTypeface(Typeface.create(textView.getTypeface(), w, false));
    }
}
