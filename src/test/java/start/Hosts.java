package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.IWindowManager;
import android.view.WindowManagerGlobal;

import com.vivo.ai.gptagent.standin.GptAgentStandIn;
import com.vivo.ai.gptagent.taskmanager.client.TaskClients;
import com.vivo.ai.gptagent.taskmanager.util.Utils;
import com.android.systemui.SystemUIIslandService;
import com.vivo.assistant.DataBusServerProvider;
import com.vivo.easyshare.TransferProvider;
import com.vivo.easyshare.backup.MigrationClient;
import com.vivo.common.dragdrop.utils.easyshare.EasyTransferManager;
import com.vivo.vtouch.LiveTextService;
import vivo.app.vibrator.LraVibrator;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import com.vivo.awarecontext.AwareEventProvider;
import com.vivo.common.dragdrop.spssdk.IGatherServer;
import com.vivo.daemonservice.unifiedconfig.UnifiedConfigProvider;
import com.vivo.statistics2.perf.DataGatherServer;
import com.vivo.tips.service.HelpGuideService;
import com.vivo.tipshelper.TipsHelperSdk;
import com.vivo.vipc.databus.request.Request;
import com.vivo.vipc.databus.request.Response;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.databus.ResponseHandler;
import core.AppContextProvider;

import common.FeatureManager;
import util.AmbientLightSupport;

/**
 * Registers the stand-ins for other apps and system services (stubs/) and sets the device facts
 * they need, as a phone that has the feature would have them. Used by the start and by tests.
 */
public final class Hosts {
    private Hosts() {}

    /** The perf data-gather service that install registers. */
    public static DataGatherServer gatherServer;

    public static void install(Application app) {
        Robolectric.setupContentProvider(AwareEventProvider.class, AwareEventProvider.AUTHORITY);
        Robolectric.setupContentProvider(DataBusServerProvider.class, DataBusServerProvider.AUTHORITY);
        // A phone with the ambient light effect, switched on.
        ShadowSystemProperties.override(AmbientLightSupport.SUPPORT, "true");
        ShadowSystemProperties.override(AmbientLightSupport.SWITCH, "true");
        ShadowSystemProperties.override(FeatureManager.PROPERTY, "true");
        installTips(app, 11800);
        displayDensity(app);
        deviceWithFeature(app);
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
        installGptAgent(app, 5);
        IntentServiceHosts.install(app);
        islandHosts(app);
        DragHosts.install(app);
        SettingsHosts.install(app);
        installSettings(app);
        backupService(app);
        clickIslandHosts(app);
        // After SettingsHosts, which installs WeChat afresh.
        DropHosts.install(app);
    }

    /** The platform signature that system apps share with the "android" package. */
    public static final String PLATFORM_SIGNATURE = "308201a2c0ffee01";
    public static final String SETTINGS = "com.android.settings";

    /**
     * The system Settings app, which opens this app's settings screens: installed as a system app
     * signed with the platform key, beside the "android" package that carries that key. This app
     * (sharedUserId android.uid.system) is such a system app too.
     */
    public static void installSettings(Application app) {
        installSigned(app, "android", PLATFORM_SIGNATURE, ApplicationInfo.FLAG_SYSTEM);
        installSigned(app, SETTINGS, PLATFORM_SIGNATURE, ApplicationInfo.FLAG_SYSTEM);
        PackageInfo self = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        self.signatures = new android.content.pm.Signature[] {new android.content.pm.Signature(PLATFORM_SIGNATURE)};
        self.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        // The ABE app's consent records, which the island switch writes to.
        com.vivo.abe.ConsentRecordProvider.records.clear();
        Robolectric.setupContentProvider(com.vivo.abe.ConsentRecordProvider.class,
                com.vivo.abe.ConsentRecordProvider.AUTHORITY);
    }

    /** An installed package with the given signing key and application flags. */
    public static void installSigned(Application app, String packageName, String signature, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new android.content.pm.Signature[] {new android.content.pm.Signature(signature)};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * The display's density as a phone reports it beside the configuration: the LCD density
     * property and the window manager's initial density (a hidden call the index bar makes).
     * Called again after a test or start changes the screen qualifiers.
     */
    public static void displayDensity(Application app) {
        int dpi = app.getResources().getDisplayMetrics().densityDpi;
        ShadowSystemProperties.override("ro.sf.lcd_density", String.valueOf(dpi));
        Object original = WindowManagerGlobal.getWindowManagerService();
        ReflectionHelpers.setStaticField(WindowManagerGlobal.class, "sWindowManagerService", Proxy.newProxyInstance(
                IWindowManager.class.getClassLoader(), new Class<?>[]{IWindowManager.class},
                (proxy, method, args) -> method.getName().equals("getInitialDisplayDensity") ? dpi : method.invoke(original, args)));
    }

    /**
     * What the click island checks: a framework with the background service and an
     * accessibility-enhance app of version 1.
     */
    public static void clickIslandHosts(Application app) {
        com.vivo.vdragdrop.constant.FrameworkVersionConstant.sModuleVersionMap.put("backgroundService", 1);
        Bundle meta = new Bundle();
        meta.putInt("vivo.accessibilityenhance.support.version", 1);
        IntentServiceHosts.installApp(app, "com.vivo.accessibilityenhance", "Accessibility", 1, meta, null);
        com.vivo.assistant.SwitchStateProvider.switches.clear();
        Robolectric.setupContentProvider(com.vivo.assistant.SwitchStateProvider.class,
                com.vivo.assistant.SwitchStateProvider.AUTHORITY);
    }

    /** The app's backup service, as the migration app (MigrationClient) binds it. */
    public static void backupService(Application app) {
        Intent bind = new Intent(MigrationClient.ACTION).setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, EasyTransferManager.class),
                Robolectric.buildService(EasyTransferManager.class, bind).create().get().onBind(bind));
    }

    /**
     * What the island results talk to: SystemUI's island service, the scan service of vtouch,
     * EasyShare's group-share provider, the copilot app (version 6000, which takes the island
     * state), DiDi's order page for its deep link, and the phone's LRA vibrator (the island's
     * haptics).
     */
    public static void islandHosts(Application app) {
        ShadowSystemProperties.override("persist.vivo.support.lra", "1");
        // As on a phone, unbinding a service doesn't call the connection's onServiceDisconnected.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        ((ShadowContextImpl) Shadow.extract(app.getBaseContext())).setSystemService(Context.VIBRATOR_SERVICE, new LraVibrator());
        bindable(app, "com.android.systemui", SystemUIIslandService.ACTION, SystemUIIslandService.class);
        bindable(app, "com.vivo.vtouch", LiveTextService.ACTION, LiveTextService.class);
        IntentServiceHosts.installApp(app, "com.vivo.vtouch", "Jovi Vision", 1, null, "com.vivo.vtouch.RecognizeActivity", "image/*");
        Robolectric.setupContentProvider(TransferProvider.class, TransferProvider.AUTHORITY);
        IntentServiceHosts.installApp(app, "com.vivo.ai.copilot", "Copilot", 6000, null, null);
        ComponentName didi = new ComponentName("com.sdu.didi.psnger", "com.didi.sdk.app.MainActivity");
        IntentFilter order = new IntentFilter(Intent.ACTION_VIEW);
        order.addCategory(Intent.CATEGORY_DEFAULT);
        order.addDataScheme("OneTravel");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(didi, order);
    }

    /** query URI: queries the provider as Settings search does and prints each row, column=value. */
    static void query(Application app, String uri) {
        try (android.database.Cursor cursor = app.getContentResolver().query(
                android.net.Uri.parse(uri), null, null, null, null)) {
            if (cursor == null) {
                System.out.println("query " + uri + " -> null");
                return;
            }
            System.out.println("query " + uri + " -> " + cursor.getCount() + " rows");
            while (cursor.moveToNext()) {
                StringBuilder row = new StringBuilder("row:");
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    if (!cursor.isNull(i)) row.append(' ').append(cursor.getColumnName(i)).append('=').append(cursor.getString(i));
                }
                System.out.println(row);
            }
        } catch (UnsupportedOperationException e) {
            // What the provider answers a uri it doesn't serve.
            System.out.println("query " + uri + " -> " + e);
        }
    }

    private static void bindable(Application app, String pkg, String action, Class<? extends Service> service) {
        IntentServiceHosts.installApp(app, pkg, pkg, 1, null, null);
        Intent bind = new Intent(action).setPackage(pkg);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(pkg, service.getName()),
                Robolectric.buildService(service, bind).create().get().onBind(bind));
    }

    /**
     * The GptAgent app: its package, whose meta-data gives its protocol meta version, and its task
     * client (a fresh stand-in each time), which the AI kit's modules talk to.
     */
    public static GptAgentStandIn installGptAgent(Application app, int protocolMetaVersion) {
        PackageInfo info = new PackageInfo();
        info.packageName = Utils.AGENT_PACKAGE;
        info.versionName = "5.0." + protocolMetaVersion;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = Utils.AGENT_PACKAGE;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt(Utils.META_PROTOCOL_VERSION, protocolMetaVersion);
        shadowOf(app.getPackageManager()).installPackage(info);
        GptAgentStandIn agent = new GptAgentStandIn();
        TaskClients.install(agent);
        return agent;
    }

    /**
     * The tips app (com.vivo.Tips) at the given version: its package entry with the meta-data
     * that declares guide notifications, its guide page, and its bound HelpGuide service.
     */
    public static void installTips(Application app, int versionCode) {
        PackageInfo tips = new PackageInfo();
        tips.packageName = TipsHelperSdk.PKG_TIPS;
        tips.versionCode = versionCode;
        tips.applicationInfo = new ApplicationInfo();
        tips.applicationInfo.packageName = tips.packageName;
        tips.applicationInfo.metaData = new Bundle();
        tips.applicationInfo.metaData.putBoolean("sdk_support_guide_noti", true);
        tips.applicationInfo.metaData.putBoolean("tips_help_guide_sdk_support_ex", true);
        shadowOf(app.getPackageManager()).installPackage(tips);
        ComponentName page = new ComponentName(tips.packageName, "com.vivo.tips.GuidePageActivity");
        IntentFilter filter = new IntentFilter(TipsHelperSdk.ACTION_GUIDE_PAGE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(page);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(page, filter);
        Intent bind = new Intent(HelpGuideService.ACTION).setPackage(tips.packageName);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(tips.packageName, HelpGuideService.class.getName()),
                Robolectric.buildService(HelpGuideService.class, bind).create().get().onBind(bind));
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
        if (kind.equals("drop")) {
            DropHosts.run(app, args);
            return;
        }
        if (kind.equals("drag")) {
            DragHosts.run(app, args);
            return;
        }
        if (kind.equals("gptagent-connect")) {
            // gptagent-connect [extras]: the GptAgent app's CONNECTION broadcast to this app, with
            // the extras as its "data" Bundle
            Intent intent = new Intent("com.vivo.ai.gptagent.intent.action.CONNECTION")
                    .setPackage(app.getPackageName()).putExtra("data", new Options(args).extras());
            System.out.println("sending " + intent + " data=" + intent.getBundleExtra("data"));
            app.sendBroadcast(intent);
            return;
        }
        if (kind.equals("view")) {
            if (args.get(0).contains(".")) {
                ViewHost.run(app, args);
            } else {
                LibraryViews.show(app, args);
            }
            return;
        }
        if (kind.equals("helpguide")) {
            HelpGuideStart.run(app, args);
            return;
        }
        if (kind.equals("plain")) {
            // plain call AUTHORITY METHOD: the call form on a phone without the island feature
            deviceWithoutFeature(app);
            if (!args.isEmpty() && args.get(0).equals("call")) {
                String authority = args.get(1), method = args.get(2);
                Bundle result = app.getContentResolver().call(android.net.Uri.parse("content://" + authority), method,
                        null, new Options(args.subList(3, args.size())).extras());
                System.out.println("call " + method + " -> " + result);
                return;
            }
            if (!args.isEmpty() && args.get(0).equals("query")) {
                query(app, args.get(1));
                return;
            }
            throw new IllegalArgumentException("plain call AUTHORITY METHOD [extras] | plain query URI");
        }
        if (kind.equals("query")) {
            query(app, args.get(0));
            return;
        }
        if (kind.equals("intentservice")) {
            IntentServiceStart.run(app, args);
            return;
        }
        if (kind.equals("island")) {
            IslandStart.run(app, args);
            return;
        }
        if (LibraryStart.FORMS.contains(kind)) {
            LibraryStart.run(app, kind, args);
            return;
        }
        if (kind.equals("databus")) {
            dataBus(app, args);
            return;
        }
        throw new IllegalArgumentException("unknown start form: " + kind);
    }

    // databus SERVER_PKG SCHEMA [MODE] [ANSWER]: the VIPC init, then one data-bus request; ANSWER is
    // what the stand-in server holds for SCHEMA.
    private static void dataBus(Application app, List<String> a) throws InterruptedException {
        if (a.size() > 3) {
            DataBusServerProvider.data.put(a.get(1), a.get(3));
        }
        AppContextProvider.init(app);
        CountDownLatch done = new CountDownLatch(1);
        int mode = a.size() > 2 ? Integer.parseInt(a.get(2)) : Request.RequestMode.REQUEST_SYNC;
        Request.create(a.get(0), a.get(1)).setMode(mode).newCall().onResponse(new ResponseHandler() {
            @Override
            public void onResponse(Response response) {
                System.out.println("response code=" + response.getCode() + " data=" + response.getDataString()
                        + " " + response);
                done.countDown();
            }
        });
        if (!done.await(5, TimeUnit.SECONDS)) {
            System.out.println("no response yet (listening)");
        }
    }
}
