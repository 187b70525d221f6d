// Stands in for com.torviria.core.utils.VDeviceUtils of the maker's widget SDK: device kind from
// the system properties ro.vivo.device.type ("tablet" on a pad) and ro.product.manufacturer.
package com.torviria.core.utils;

import android.os.SystemProperties;

public final class VDeviceUtils {
    private VDeviceUtils() {}

    public static boolean isPad() {
        return "tablet".equals(SystemProperties.get("ro.vivo.device.type", ""));
    }

    public static boolean isVivoPhone() {
        return "vivo".equalsIgnoreCase(SystemProperties.get("ro.product.manufacturer", ""));
    }
}
