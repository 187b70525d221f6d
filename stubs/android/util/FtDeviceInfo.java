// Stand-in for vivo's framework addition android.util.FtDeviceInfo: the screen's upper corner
// radius in pixels comes from the system property ro.vivo.screen.round_radius (0 when unset).
package android.util;

import android.content.Context;
import android.os.SystemProperties;

public final class FtDeviceInfo {
    private FtDeviceInfo() {}

    public static int getUpRoundRaidus(Context context) {
        return SystemProperties.getInt("ro.vivo.screen.round_radius", 0);
    }
}
