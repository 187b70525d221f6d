// Stands in for com.torviria.core.utils.VAccessibilityUtils of the maker's widget SDK: whether the
// device's accessibility service is on (the system's AccessibilityManager).
package com.torviria.core.utils;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

public final class VAccessibilityUtils {
    private VAccessibilityUtils() {}

    public static boolean isAccessibilityEnabled(Context context) {
        AccessibilityManager manager = context.getSystemService(AccessibilityManager.class);
        return manager != null && manager.isEnabled();
    }
}
