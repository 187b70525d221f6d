// Stand-in for vivo's framework addition android.util.FtFeature: a feature is supported when the
// system property of the same name is true; an attribute is the property "<feature>.<attribute>".
// Numeric feature masks are looked up as "ftfeature.<mask>".
package android.util;

import android.os.SystemProperties;

public final class FtFeature {
    public static final int FEATURE_CURVED_SCREEN_MASK = 1 << 3;

    private FtFeature() {}

    public static boolean isFeatureSupport(String feature) {
        return SystemProperties.getBoolean(feature, false);
    }

    public static boolean isFeatureSupport(int featureMask) {
        return SystemProperties.getBoolean("ftfeature." + featureMask, false);
    }

    public static String getFeatureAttribute(String feature, String attribute, String def) {
        return SystemProperties.get(feature + "." + attribute, def);
    }
}
