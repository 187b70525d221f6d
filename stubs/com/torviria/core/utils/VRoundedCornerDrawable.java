// Stand-in for the torviria SDK's rounded background (com.torviria.core.utils.VRoundedCornerDrawable):
// a solid colour with round corners, optionally stroked.
package com.torviria.core.utils;

import android.graphics.drawable.GradientDrawable;

public class VRoundedCornerDrawable extends GradientDrawable {
    public VRoundedCornerDrawable(int radius, int color) {
        setColor(color);
        setCornerRadius(radius);
    }

    /** With a stroke of strokeWidth px in strokeColor. */
    public VRoundedCornerDrawable(int radius, int color, int strokeColor, int strokeWidth) {
        this(radius, color);
        setStroke(strokeWidth, strokeColor);
    }

    /** G2 (continuous) corners are drawn as plain round corners here. */
    public void setDrawG2RoundRectRadii(boolean g2) {
    }

    public void setRadius(float radius) {
        setCornerRadius(radius);
    }
}
