/*
 * Sends requests to the tips app's help-guide service. Each request binds with an explicit
 * package, makes a single AIDL call in onServiceConnected, and unbinds in a finally block, so each
 * bind serves exactly one request. showGuide and showGuideNotification first require that the app
 * exists and that isGuideSupported passes. showGuideNotification also reports the remote result
 * through an optional CallBack. isGuideSupported reads the app's manifest metadata, with separate
 * rules for overseas builds, tablets and other devices, while resolveIconColor separately picks a
 * themed icon color from system settings.
 */
package app.lorvodor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.helpguide.TipsHelpGuideAidl;
import com.vivo.tipshelper.TipsHelperSdk;
import com.vivo.tipshelper.callback.CallBack;
import com.vivo.tipshelper.util.common.ReflectUtil;
import com.vivo.tipshelper.util.common.SLog;
import com.vivo.tipshelper.util.common.TipsUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class LorvoDorHelper {
    public static void showGuide(final Context context, final int controlId) {
        if (!TipsUtils.tipsExist(context)) {
            SLog.d("LibUtil", "tips app not exist");
            return;
        }

        if (!isGuideSupported(context)) {
            SLog.d("LibUtil", "tips app version not support");
            return;
        }

        // TipsHelperSdk is initialised with the context on each read, and the package name sent to
        // the service is the one it reports.
        final String pkgName = TipsHelperSdk.getInstance().init(context).getCurPackageInfo().packageName;
        final int verCode = TipsHelperSdk.getInstance().init(context).getCurPackageInfo().versionCode;
        ServiceConnection serviceConnection = new ServiceConnection() {
            private TipsHelpGuideAidl tipsHelpGuideAidl;

            // Passes the connection itself to unbindService. A failure to unbind is logged, not
            // thrown.
            public void releaseConnection(Context context, ServiceConnection connection) {
                SLog.i("LibUtil", "releaseConnection:");
                if (connection != null) {
                    try {
                        context.unbindService(connection);
                        SLog.i("LibUtil", "unbind service connection");
                    } catch (Exception e) {
                        SLog.e("LibUtil", e);
                    }
                }
            }

            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                try {
                    tipsHelpGuideAidl = TipsHelpGuideAidl.Stub.asInterface(iBinder);
                    tipsHelpGuideAidl.notifyGuideEvent(controlId, pkgName);
                } catch (Exception e) {
                    SLog.e("LibUtil", "e = " + e);
                } finally {
                    // The finally block unbinds even when asInterface or the remote call throws,
                    // so one attempt is made per bind.
                    releaseConnection(context, this);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                tipsHelpGuideAidl = null;
            }
        };

        try {
            Intent intent = new Intent("com.vivo.tips.service.HelpGuide");
            intent.setPackage("com.vivo.Tips");
            SLog.d("LibUtil", "showGuideNotification");
            // With BIND_AUTO_CREATE the service is created if needed. The boolean result is
            // ignored here, so the caller cannot tell whether binding started.
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            SLog.e("LibUtil", e);
        }
    }

    private static boolean isTabletDevice() {
        // The property defaults to "phone", so a device without the property counts as a
        // non-tablet.
        return TextUtils.equals("tablet", ReflectUtil.getSystemProperties("ro.vivo.device.type", "phone"));
    }

    public static boolean isGuideSupported(Context context) {
        boolean isSoo = TipsUtils.tipsExist(context);
        if(!isSoo)
            return false;

        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo("com.vivo.Tips", PackageManager.GET_META_DATA);
            // Rule order matters. Overseas builds check only their own metadata key. Tablets check
            // only the metadata flag, with no version check. All others need version code 11700 or
            // higher and the flag, so a version of 11699 with the flag set still yields false.
            if (TipsUtils.isOverseas()) {
                return info.metaData.getBoolean("tips_help_guide_sdk_support_ex", false);
            }

            if (isTabletDevice()) {
                return info.metaData.getBoolean("sdk_support_guide_noti", false);
            }

            boolean supportSdkByVerCode = TipsUtils.getTipsVersionCode(context) >= 11700;
            boolean metaDataSupport = info.metaData.getBoolean("sdk_support_guide_noti", false);
            SLog.d("LibUtil", "versionSupport = " + supportSdkByVerCode + ", metaSupport = " + metaDataSupport);

            return supportSdkByVerCode && metaDataSupport;
        } catch (Exception e) {
            // Any failure yields false. This covers a missing package and also metaData being
            // null, which throws when getBoolean is called on it.
            SLog.e("LibUtil", e);
        }
        return false;
    }

    /**
     * The return value is bindService's, which only means binding started. The jumpToTips result
     * arrives later through callBack_info, on the thread that delivers ServiceConnection
     * callbacks.
     */
    public static boolean showGuideNotification(final Context context, final String title, final String content, final int controlId, CallBack callBack_info, final boolean silence) {
        if (!TipsUtils.tipsExist(context)) {
            SLog.d("LibUtil", "tips app not exist");
            if (callBack_info != null) {
                callBack_info.callback(false);
            }
            return false;
        }

        if (!isGuideSupported(context)) {
            SLog.d("LibUtil", "tips app version not support");
            if (callBack_info != null) {
                callBack_info.callback(false);
            }
            return false;
        }

        final String pkgName = TipsHelperSdk.getInstance().init(context).getCurPackageInfo().packageName;
        final int verCode = TipsHelperSdk.getInstance().init(context).getCurPackageInfo().versionCode;

        SLog.d("LibUtil", "showGuideNotification title：" + title + ", content:" + content + ", pkgName:" + pkgName + ", versionCode:" + verCode);

        ServiceConnection serviceConnection = new ServiceConnection() {
            private TipsHelpGuideAidl tipsHelpGuideAidl;

            public void releaseConnection(Context context, ServiceConnection connection) {
                SLog.i("LibUtil", "releaseConnection:");
                if (connection != null) {
                    try {
                        context.unbindService(connection);
                        SLog.i("LibUtil", "unbind service connection");
                    } catch (Exception e) {
                        SLog.e("LibUtil", e);
                    }
                }
            }

            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                try {
                    tipsHelpGuideAidl = TipsHelpGuideAidl.Stub.asInterface(iBinder);
                    Map<String, String> params = new HashMap<>();
                    params.put("show_pkg", pkgName);
                    params.put("control_id", String.valueOf(controlId));
                    params.put("content_id", "");
                    params.put("content_title", "");

                    // verCode is sent as a decimal string, and silence is forwarded unchanged.
                    boolean result = tipsHelpGuideAidl.jumpToTips(controlId, title, content, pkgName, String.valueOf(verCode), silence);
                    if (callBack_info != null) {
                        callBack_info.callback(result);
                    }
                } catch (Exception e) {
                    SLog.e("LibUtil", "e = " + e);
                    // Any exception from the remote call is reported to the callback as false, so
                    // a successful bind always produces exactly one callback.
                    if (callBack_info != null) {
                        callBack_info.callback(false);
                    }
                } finally {
                    releaseConnection(context, this);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                tipsHelpGuideAidl = null;
            }
        };

        try {
            Intent intent = new Intent("com.vivo.tips.service.HelpGuide");
            intent.setPackage("com.vivo.Tips");
            SLog.d("LibUtil", "showGuideNotification");
            // If bindService returns false or throws, the method returns false without invoking
            // callBack_info.
            return context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            SLog.e("LibUtil", e);
        }

        return false;
    }

    /**
     * The tips service offers no cancel transaction (only codes 2 and 3), so nothing can be sent:
     * the request is only checked and logged, and a shown notification stays until the user
     * clears it.
     */
    public static void cancelGuideNotification(Context context, int controlId) {
        if (!isGuideSupported(context)) {
            SLog.d("LibUtil", "tips app version not support");
            return;
        }
        SLog.d("LibUtil", "cancelGuideNotification controlId:" + controlId + ", tips service has no cancel call");
    }

    public static int resolveIconColor(Context context, int iconColor) {
        // Overseas builds return the input color before any theme setting is read.
        if(TipsUtils.isOverseas())
            return iconColor;

        Context app = context.getApplicationContext();

        boolean followSystemColor = VThemeIconUtils.getFollowSystemColor();
        boolean colorModeEnable = VThemeIconUtils.isSystemColorModeEnable();
        float romVersion = VRomVersionUtils.getMergedRomVersion(app);
        Log.d("LibUtil", "followSystemColor = " + followSystemColor
                + ", colorModeEnable = " + colorModeEnable + ", romVersion = " + romVersion);
        // Both following the system color and system color mode must be on; otherwise the input
        // color is kept.
        if (!followSystemColor || !colorModeEnable) {
            return iconColor;
        }

        // Example: a merged ROM version of 14.0 or higher takes the color-list path (index 1 in
        // night mode, index 2 otherwise, only if the list is valid), while 13.5 falls through to
        // the primary color.
        if (romVersion >= 14) {
            int[] systemColorList = VThemeIconUtils.getSystemColorList();
            if (!VThemeIconUtils.isSystemColorValid(systemColorList)) {
                return iconColor;
            }

            boolean isNightMode = VThemeIconUtils.isNightMode(app);
            return isNightMode ? systemColorList[1] : systemColorList[2];
        }

        int systemPrimaryColor = VThemeIconUtils.getSystemPrimaryColor();
        // -1 is treated as "no primary color" and falls back to iconColor, so an opaque white
        // primary (which is also -1 as an int) is never returned from here.
        if (systemPrimaryColor != -1) {
            return systemPrimaryColor;
        }

        return iconColor;
    }
}
