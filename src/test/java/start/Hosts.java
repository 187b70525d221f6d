package start;

import android.app.Application;

import com.vivo.awarecontext.AwareEventProvider;

import android.view.IWindowManager;
import android.view.WindowManagerGlobal;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

import java.util.List;

/**
 * Registers the stand-ins for other apps and system services (stubs/) and sets the device facts
 * they need, as a phone that has the feature would have them. Used by the start and by tests.
 */
public final class Hosts {
    private Hosts() {}

    public static void install(Application app) {
        Robolectric.setupContentProvider(AwareEventProvider.class, AwareEventProvider.AUTHORITY);
        displayDensity(app);
    }

    /**
     * The display's density as a phone reports it beside the configuration: the LCD density
     * property and the window manager's initial density (a hidden call the index bar makes).
     * Called again after a test or start changes the screen qualifiers.
     */
    public static void displayDensity(Application app) {
        int dpi = app.getResources().getDisplayMetrics().densityDpi;
        ShadowSystemProperties.override("ro.sf.lcd_density", String.valueOf(dpi));
        Object service;
        try {
            service = WindowManagerGlobal.getWindowManagerService();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Object original = service;
        ReflectionHelpers.setStaticField(WindowManagerGlobal.class, "sWindowManagerService", Proxy.newProxyInstance(
                IWindowManager.class.getClassLoader(), new Class<?>[]{IWindowManager.class},
                (proxy, method, args) -> method.getName().equals("getInitialDisplayDensity") ? dpi : method.invoke(original, args)));
    }

    /** Start forms that a part adds beside broadcast, service, call and activity. */
    static void run(Application app, String kind, List<String> args) throws Exception {
        if (kind.equals("view")) {
            ViewHost.run(app, args);
            return;
        }
        throw new IllegalArgumentException("unknown start form: " + kind);
    }
}
