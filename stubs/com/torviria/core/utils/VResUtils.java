// Stands in for com.torviria.core.utils.VResUtils of the maker's widget SDK: resource reads.
package com.torviria.core.utils;

import android.content.Context;
import android.util.TypedValue;

public final class VResUtils {
    private VResUtils() {}

    public static int getColor(Context context, int resId) {
        return context.getResources().getColor(resId, context.getTheme());
    }

    public static String getString(Context context, int resId, Object... args) {
        return context.getString(resId, args);
    }

    /** The dimension's number in its own unit (12dp gives 12), without the display metrics. */
    public static float getDimensionNoMetrics(Context context, int resId) {
        TypedValue value = new TypedValue();
        context.getResources().getValue(resId, value, true);
        return TypedValue.complexToFloat(value.data);
    }

    /** A resource id names a package and a type; 0 and plain numbers do not. */
    public static boolean isAvailableResId(int resId) {
        return (resId >>> 24) != 0 && ((resId >> 16) & 0xff) != 0;
    }
}
