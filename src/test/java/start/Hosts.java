package start;

import android.app.Application;

import com.vivo.assistant.DataBusServerProvider;
import com.vivo.awarecontext.AwareEventProvider;

import org.robolectric.Robolectric;

import java.util.List;

/**
 * Registers the stand-ins for other apps and system services (stubs/) and sets the device facts
 * they need, as a phone that has the feature would have them. Used by the start and by tests.
 */
public final class Hosts {
    private Hosts() {}

    public static void install(Application app) {
        Robolectric.setupContentProvider(AwareEventProvider.class, AwareEventProvider.AUTHORITY);
        Robolectric.setupContentProvider(DataBusServerProvider.class, DataBusServerProvider.AUTHORITY);
    }

    /** Start forms that a part adds beside broadcast, service, call and activity. */
    static void run(Application app, String kind, List<String> args) throws Exception {
        throw new IllegalArgumentException("unknown start form: " + kind);
    }
}
