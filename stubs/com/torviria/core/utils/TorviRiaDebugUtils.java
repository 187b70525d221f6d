// Stands in for com.torviria.core.utils.TorviRiaDebugUtils of the maker's widget SDK: marks a
// widget with its library version (kept as the view's tag) for debugging tools.
package com.torviria.core.utils;

import android.view.View;

public final class TorviRiaDebugUtils {
    private TorviRiaDebugUtils() {}

    public static void setTorviRiaDebugUtils(View view, String version) {
        if (view != null && view.getTag() == null) {
            view.setTag(view.getClass().getSimpleName() + " " + version);
        }
    }
}
