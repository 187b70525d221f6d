package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

/**
 * The apps the settings screens list: the packages of the super-dragging whitelist
 * (assets/EnhancedDragWhiteList.json) as installed apps, with the labels a Chinese phone shows.
 */
public final class SettingsHosts {
    /** Package and label of each installed whitelisted app. */
    public static final String[][] WHITELISTED_APPS = {
            {"com.tencent.mm", "微信"},
            {"com.taobao.taobao", "淘宝"},
            {"com.android.chrome", "Chrome"},
    };

    private SettingsHosts() {
    }

    public static void install(Application app) {
        for (String[] entry : WHITELISTED_APPS) {
            installApp(app, entry[0], entry[1]);
        }
    }

    /** Takes the whitelisted apps off the phone again (the super-dragging screen then shows its empty view). */
    public static void uninstall(Application app) {
        for (String[] entry : WHITELISTED_APPS) {
            shadowOf(app.getPackageManager()).deletePackage(entry[0]);
        }
    }

    public static void installApp(Application app, String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = 1;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
