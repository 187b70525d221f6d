package start;

import android.app.Application;

import com.vivo.awarecontext.AwareEventProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.List;

import common.FeatureManager;
import util.AmbientLightSupport;

/**
 * Registers the stand-ins for other apps and system services (stubs/) and sets the device facts
 * they need, as a phone that has the feature would have them. Used by the start and by tests.
 */
public final class Hosts {
    private Hosts() {}

    public static void install(Application app) {
        Robolectric.setupContentProvider(AwareEventProvider.class, AwareEventProvider.AUTHORITY);
        // A phone with the ambient light effect, switched on.
        ShadowSystemProperties.override(AmbientLightSupport.SUPPORT, "true");
        ShadowSystemProperties.override(AmbientLightSupport.SWITCH, "true");
        ShadowSystemProperties.override(FeatureManager.PROPERTY, "true");
    }

    /** Start forms that a part adds beside broadcast, service, call and activity. */
    static void run(Application app, String kind, List<String> args) throws Exception {
        if (kind.equals("view")) {
            LibraryViews.show(app, args);
            return;
        }
        throw new IllegalArgumentException("unknown start form: " + kind);
    }
}
