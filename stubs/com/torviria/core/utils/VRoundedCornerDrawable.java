// Stand-in for the torviria SDK's rounded background (com.torviria.core.utils.VRoundedCornerDrawable):
// a solid colour with round corners.
package com.torviria.core.utils;

import android.graphics.drawable.GradientDrawable;

public class VRoundedCornerDrawable extends GradientDrawable {
    public VRoundedCornerDrawable(int radius, int color) {
        setColor(color);
        setCornerRadius(radius);
    }

    public void setRadius(float radius) {
        setCornerRadius(radius);
    }
}
