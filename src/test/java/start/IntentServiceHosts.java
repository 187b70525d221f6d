package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.android.providers.media.MediaProvider;

import com.vivo.common.dragdrop.utils.SystemUtils;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;


/**
 * The apps that the intent-service catalogue (assets/IntentionServiceBean.json) names, with the
 * share activities the phone's apps declare and the links they open, the AIE app and the media
 * provider the dragged images and files come from.
 */
public final class IntentServiceHosts {
    private IntentServiceHosts() {}

    static void install(Application app) {
        // The region comes from this run's properties (unset: sold at home, where the AIE privacy
        // switch reads as on until turned off); the app keeps a region it read, so one an earlier
        // run left is dropped.
        ReflectionHelpers.<Map<String, Object>>getField(SystemUtils.INSTANCE, "mSystemValueCache")
                .remove("ro.vivo.product.overseas");
        Robolectric.setupContentProvider(MediaProvider.class, MediaProvider.AUTHORITY);
        Bundle aie = new Bundle();
        aie.putInt("aie_island_support_version", 5);
        installApp(app, "com.vivo.aiengine", "AI engine", 1, aie, null);
        installApp(app, "com.android.notes", "Notes", 200, null, "com.android.notes.EditNote", "text/plain", "image/*");
        installApp(app, "com.vivo.gallery", "Albums", 1, null, "com.vivo.gallery.SaveActivity", "image/*", "video/*");
        installApp(app, "com.vivo.easyshare", "EasyShare", 1, null, "com.vivo.easyshare.activity.ShareActivity", "*/*");
        installApp(app, "com.vivo.translator.base", "Translator", 1, null,
                "com.vivo.translator.base.TranslateActivity", "text/plain", "image/*");
        installApp(app, "com.autonavi.minimap", "Amap", 1, null, "com.autonavi.map.activity.NewMapActivity", "text/plain");
        installApp(app, "com.baidu.BaiduMap", "Baidu Maps", 1, null, "com.baidu.baidumaps.WelcomeScreen");
        installApp(app, "com.sdu.didi.psnger", "DiDi", 1, null, "com.didi.sdk.app.MainActivity");
        installApp(app, "com.google.android.calendar", "Calendar", 1, null, "com.android.calendar.AllInOneActivity");
        installApp(app, "com.vivo.browser", "Browser", 1, null, "com.vivo.browser.MainActivity");
        opensLinks(app, "com.vivo.browser/.MainActivity", "vivobrowser", null);
        installApp(app, "com.google.android.apps.maps", "Google Maps", 1, null, "com.google.android.maps.MapsActivity");
        opensLinks(app, "com.google.android.apps.maps/com.google.android.maps.MapsActivity", "https", "www.google.com");
        installApp(app, "com.google.android.apps.meetings", "Meet", 1, null, "com.google.android.apps.meetings.MainActivity");
        opensLinks(app, "com.google.android.apps.meetings/.MainActivity", "https", "meet.google.com");
        installApp(app, "com.google.android.gms", "Google Play services", 1, null,
                "com.google.android.gms.appinvite.AppInviteAcceptInvitationActivity");
        installApp(app, "com.example.car", "Car", 1, null, "com.example.car.MainActivity");
        installApp(app, "com.ss.android.lark", "Lark", 1, null, "com.ss.android.lark.main.MainActivity");
        installApp(app, "com.vivo.favorite", "Favorites", 10000000, null, "com.vivo.favorite.AddActivity", "text/plain", "image/*");
        installApp(app, "com.google.android.googlequicksearchbox", "Google", 1, null,
                "com.google.android.googlequicksearchbox.SearchActivity", "text/plain");
        installApp(app, "com.android.printspooler", "Print Spooler", 1, null, "com.android.printspooler.PrintActivity",
                "image/*", "application/pdf");
    }

    /** The activity (a flattened component name) opens the links of that scheme and host. */
    static void opensLinks(Application app, String activity, String scheme, String host) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        if (host != null) {
            filter.addDataAuthority(host, null);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(ComponentName.unflattenFromString(activity), filter);
    }

    /**
     * An installed app: its package entry (label, version, meta-data) and, when an activity is
     * given, that activity with a SEND/SEND_MULTIPLE filter for each MIME type.
     */
    public static void installApp(Application app, String pkg, String label, int versionCode, Bundle metaData,
            String activity, String... shareTypes) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.metaData = metaData;
        shadowOf(app.getPackageManager()).installPackage(info);
        if (activity == null) {
            return;
        }
        ComponentName component = new ComponentName(pkg, activity);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        for (String type : shareTypes) {
            for (String action : new String[] {Intent.ACTION_SEND, Intent.ACTION_SEND_MULTIPLE}) {
                IntentFilter filter = new IntentFilter(action);
                filter.addCategory(Intent.CATEGORY_DEFAULT);
                try {
                    filter.addDataType(type);
                } catch (IntentFilter.MalformedMimeTypeException e) {
                    throw new IllegalArgumentException(type, e);
                }
                shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
            }
        }
    }
}
