// Stand-in for the torviria SDK's reflection helper (com.torviria.core.utils.VReflectionUtils):
// overseas is the system property ro.vivo.product.overseas = "yes".
package com.torviria.core.utils;

import android.os.SystemProperties;

public final class VReflectionUtils {
    private VReflectionUtils() {}

    public static boolean isOverSeas() {
        return "yes".equals(SystemProperties.get("ro.vivo.product.overseas", ""));
    }
}
