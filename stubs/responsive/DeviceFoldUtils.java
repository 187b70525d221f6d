// Stands in for the maker's fold-device check (responsive.DeviceFoldUtils): the device type property.
package responsive;

import android.content.Context;
import android.os.SystemProperties;

public final class DeviceFoldUtils {
    private DeviceFoldUtils() {}

    public static boolean isFoldDevice(Context context) {
        return "foldable".equals(SystemProperties.get("ro.vivo.device.type", ""));
    }
}
