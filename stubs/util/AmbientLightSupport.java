package util;

import android.content.Context;
import android.os.SystemProperties;

/**
 * Stands in for the maker's light-effect device check (util.AmbientLightSupport). The device
 * facts are the system properties {@value #SUPPORT} and {@value #SWITCH}, set by the start and the
 * tests as a phone that has the light effect would have them.
 */
public final class AmbientLightSupport {
    public static final String SUPPORT = "ro.vivo.ambientlight.support";
    public static final String SWITCH = "ro.vivo.ambientlight.switch";

    private AmbientLightSupport() {
    }

    public static boolean isSupported(Context context) {
        return SystemProperties.getBoolean(SUPPORT, false);
    }

    public static boolean isSwitchSupported() {
        return SystemProperties.getBoolean(SWITCH, false);
    }
}
