package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.IWindowManager;
import android.view.WindowManagerGlobal;

import com.vivo.awarecontext.AwareEventProvider;
import com.vivo.common.dragdrop.CommonApplication;
import com.vivo.common.dragdrop.spssdk.IGatherServer;
import com.vivo.daemonservice.unifiedconfig.UnifiedConfigProvider;
import com.vivo.statistics2.perf.DataGatherServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowWindowManagerGlobal;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Registers the stand-ins for other apps and system services (stubs/) and sets the device facts
 * they need, as a phone that has the feature would have them. Used by the start and by tests.
 */
public final class Hosts {
    private Hosts() {}

    /** The perf data-gather service that install registers. */
    public static DataGatherServer gatherServer;

    public static void install(Application app) {
        attachCommonApplication(app);
        Robolectric.setupContentProvider(AwareEventProvider.class, AwareEventProvider.AUTHORITY);
        deviceWithFeature(app);
        reportInitialDisplayDensity(app);
        UnifiedConfigProvider.files.clear();
        for (String type : new String[] {"EnhancedDragWhiteList", "DropWhiteList"}) {
            UnifiedConfigProvider.put("GlobalDragDrop", "1", "2.0", type, "2", resource("configcenter/" + type + ".json"));
        }
        Robolectric.setupContentProvider(UnifiedConfigProvider.class, UnifiedConfigProvider.AUTHORITY);
        // One service per process: the app caches the binder it finds.
        if (gatherServer == null) {
            gatherServer = new DataGatherServer(2);
        }
        gatherServer.reports.clear();
        registerBinder("data_gather_server", gatherServer);
    }

    /** Makes ServiceManager hand out this binder itself under the name (as another process's service). */
    static void registerBinder(String name, DataGatherServer binder) {
        try {
            ShadowServiceManager.addBinderService(name, IGatherServer.class, binder);
            Field services = ShadowServiceManager.class.getDeclaredField("binderServices");
            services.setAccessible(true);
            Object service = ((Map<?, ?>) services.get(null)).get(name);
            Field cached = service.getClass().getDeclaredField("cachedBinder");
            cached.setAccessible(true);
            cached.set(service, binder);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * What GlobalDragDropApplication does while it is not the test application: makes the
     * CommonApplication, attaches it to the app's base context and runs its onCreate.
     */
    static void attachCommonApplication(Application app) {
        try {
            CommonApplication common = new CommonApplication();
            Method attach = Application.class.getDeclaredMethod("attach", Context.class);
            attach.setAccessible(true);
            attach.invoke(common, app.getBaseContext());
            common.onCreate();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The window manager service reports the display's initial density, as a phone's does
     * (Robolectric's answers 0): the current density, since the start changes no display size.
     */
    static void reportInitialDisplayDensity(Application app) {
        try {
            Object original = ShadowWindowManagerGlobal.getWindowManagerService();
            int dpi = app.getResources().getDisplayMetrics().densityDpi;
            Object service = Proxy.newProxyInstance(IWindowManager.class.getClassLoader(),
                    new Class<?>[] {IWindowManager.class}, (proxy, method, args) -> {
                        if (method.getName().equals("getInitialDisplayDensity")) {
                            return dpi;
                        }
                        try {
                            return method.invoke(original, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    });
            ReflectionHelpers.setStaticField(WindowManagerGlobal.class, "sWindowManagerService", service);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A phone with the island: ROM 15, 8 GB, the assistant and the GPT agent installed. */
    public static void deviceWithFeature(Application app) {
        ShadowSystemProperties.override("ro.vivo.rom.version", "15.0");
        ShadowSystemProperties.override("ro.vivo.os.name", "OriginOS");
        ShadowSystemProperties.override("sys.vivo.project.ramsize", "8");
        ShadowSystemProperties.override("persist.sys.currentuser", "0");
        install(app, "com.vivo.assistant", null);
        install(app, "com.vivo.ai.gptagent", null);
    }

    /** A phone without it: ROM 13, 4 GB, no assistant or GPT agent. */
    public static void deviceWithoutFeature(Application app) {
        ShadowSystemProperties.override("ro.vivo.rom.version", "13.0");
        ShadowSystemProperties.override("sys.vivo.project.ramsize", "4");
        shadowOf(app.getPackageManager()).deletePackage("com.vivo.assistant");
        shadowOf(app.getPackageManager()).deletePackage("com.vivo.ai.gptagent");
    }

    /** Installs a partner app, with the meta-data given (or none). */
    public static void install(Application app, String packageName, Bundle metaData) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = 1;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.metaData = metaData;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    static String resource(String name) {
        try (InputStream in = Hosts.class.getClassLoader().getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(name, e);
        }
    }

    /** Start forms that a part adds beside broadcast, service, call and activity. */
    static void run(Application app, String kind, List<String> args) throws Exception {
        if (kind.equals("plain")) {
            // plain call AUTHORITY METHOD: the call form on a phone without the island feature
            deviceWithoutFeature(app);
            if (!args.isEmpty() && args.get(0).equals("call")) {
                String authority = args.get(1), method = args.get(2);
                Bundle result = app.getContentResolver().call(android.net.Uri.parse("content://" + authority), method,
                        null, StartRun.extras(args.subList(3, args.size())));
                System.out.println("call " + method + " -> " + result);
                return;
            }
        }
        throw new IllegalArgumentException("unknown start form: " + kind);
    }
}
