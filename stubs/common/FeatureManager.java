package common;

import android.os.SystemProperties;

/**
 * Stands in for the maker's light-effect feature switch (common.FeatureManager). The switch is the
 * system property {@value #PROPERTY}, which the start and the tests set as a phone with the
 * feature turned on would have it.
 */
public final class FeatureManager {
    public static final String PROPERTY = "persist.vivo.ambientlight.enable";
    private static final FeatureManager INSTANCE = new FeatureManager();

    private FeatureManager() {
    }

    public static FeatureManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return SystemProperties.getBoolean(PROPERTY, false);
    }
}
