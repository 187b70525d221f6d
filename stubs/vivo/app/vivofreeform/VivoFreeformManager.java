package vivo.app.vivofreeform;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the maker's framework freeform (small window) manager. It answers whether an app
 * may open in a small window from the set of packages the device allows, {@link #supportedApps},
 * which the start and tests fill.
 */
public class VivoFreeformManager {
    /** Packages allowed to open in a small window. */
    public static final Set<String> supportedApps = new HashSet<>();
    private static final VivoFreeformManager INSTANCE = new VivoFreeformManager();

    public static VivoFreeformManager getInstance() {
        return INSTANCE;
    }

    public boolean isVivoFreeFormSupportsApp(String packageName) {
        synchronized (supportedApps) {
            return supportedApps.contains(packageName);
        }
    }
}
