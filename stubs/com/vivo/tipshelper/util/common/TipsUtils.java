package com.vivo.tipshelper.util.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.vivo.tipshelper.TipsHelperSdk;

/**
 * Stand-in for the tips helper SDK's (com.vivo.tipshelper) checks on the tips app (com.vivo.Tips):
 * each answer comes from the package manager's entry for that app and the device's properties.
 */
public final class TipsUtils {
    private TipsUtils() {}

    public static boolean tipsExist(Context context) {
        return tipsPackage(context) != null;
    }

    public static boolean isOverseas() {
        return "yes".equals(ReflectUtil.getSystemProperties("ro.vivo.product.overseas", ""));
    }

    /** The tips app's version code, or -1 when it is not installed. */
    public static int getTipsVersionCode(Context context) {
        PackageInfo info = tipsPackage(context);
        return info == null ? -1 : info.versionCode;
    }

    /** True when the tips app is installed and has a page that opens this guide. */
    public static boolean helpGuideSupport(Context context, boolean netAllowed, int guideId) {
        boolean support = tipsExist(context) && context.getPackageManager().resolveActivity(
                TipsHelperSdk.getInstance().getJumpToTipsIntent(context, guideId, false, netAllowed), 0) != null;
        SLog.d("TipsUtils", "helpGuideSupport guideId:" + guideId + " -> " + support);
        return support;
    }

    /** As helpGuideSupport; the tips gather page exists on domestic builds only. */
    public static boolean helpGuideSupportTipsGather(Context context, boolean netAllowed, int guideId) {
        return !isOverseas() && helpGuideSupport(context, netAllowed, guideId);
    }

    /** True when the tips app declares that it shows guide notifications. */
    public static boolean tipsHelpGuideSupport(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(TipsHelperSdk.PKG_TIPS, PackageManager.GET_META_DATA);
            return info.metaData != null && info.metaData.getBoolean("sdk_support_guide_noti", false);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static PackageInfo tipsPackage(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(TipsHelperSdk.PKG_TIPS, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
