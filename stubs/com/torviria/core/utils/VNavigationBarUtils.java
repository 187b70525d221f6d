// Stands in for com.torviria.core.utils.VNavigationBarUtils of the maker's widget SDK: whether the
// activity's window shows a navigation bar.
package com.torviria.core.utils;

import android.app.Activity;
import android.view.WindowInsets;

public final class VNavigationBarUtils {
    private VNavigationBarUtils() {}

    public static boolean isNavigationBarShow(Activity activity) {
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.isVisible(WindowInsets.Type.navigationBars())
                && insets.getInsets(WindowInsets.Type.navigationBars()).bottom > 0;
    }
}
