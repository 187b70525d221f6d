package com.vivo.tipshelper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.vivo.tipshelper.data.NetEnv;
import com.vivo.tipshelper.util.common.SLog;

/**
 * Stand-in for the tips helper SDK (com.vivo.tipshelper): opens the tips app's (com.vivo.Tips)
 * guide page for a guide id, directly or through its picture-in-picture service. The action names
 * are this stand-in's own; the tips app stand-in answers them.
 */
public final class TipsHelperSdk {
    public static final String PKG_TIPS = "com.vivo.Tips";
    public static final String ACTION_GUIDE_PAGE = "com.vivo.Tips.action.GUIDE_PAGE";
    public static final String ACTION_PIP_SERVICE = "com.vivo.Tips.action.PIP_SERVICE";
    public static final String EXTRA_GUIDE_ID = "guide_id";
    public static final String EXTRA_NEED_FILTER = "need_filter";
    public static final String EXTRA_NET_ALLOWED = "net_allowed";
    public static final String EXTRA_GATHER = "support_gather";
    public static final String EXTRA_FROM_PKG = "from_pkg";
    public static final String EXTRA_TARGET = "target_intent";
    private static final String TAG = "TipsHelperSdk";
    private static final TipsHelperSdk INSTANCE = new TipsHelperSdk();

    private Context context;
    private NetEnv runEnv;

    private TipsHelperSdk() {}

    public static TipsHelperSdk getInstance() {
        return INSTANCE;
    }

    public TipsHelperSdk init(Context context) {
        this.context = context;
        return this;
    }

    public void setRunEnv(NetEnv env) {
        runEnv = env;
    }

    /** The package info of the app that called init, or null when none has. */
    public PackageInfo getCurPackageInfo() {
        try {
            return context == null ? null
                    : context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            SLog.e(TAG, e);
            return null;
        }
    }

    public Intent getJumpToTipsIntent(Context context, int guideId, boolean needFilter, boolean netAllowed) {
        return new Intent(ACTION_GUIDE_PAGE).setPackage(PKG_TIPS)
                .putExtra(EXTRA_GUIDE_ID, guideId)
                .putExtra(EXTRA_NEED_FILTER, needFilter)
                .putExtra(EXTRA_NET_ALLOWED, netAllowed)
                .putExtra(EXTRA_FROM_PKG, context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public void jumpToTips(Context context, int guideId, boolean needFilter, boolean netAllowed) {
        start(context, getJumpToTipsIntent(context, guideId, needFilter, netAllowed));
    }

    public void jumpToTipsSupportGather(Context context, int guideId, boolean needFilter, boolean netAllowed) {
        start(context, getJumpToTipsIntent(context, guideId, needFilter, netAllowed).putExtra(EXTRA_GATHER, true));
    }

    public void startPictureInPictureAppService(Context context, String pkgName, Intent intent) {
        context.startService(new Intent(ACTION_PIP_SERVICE).setPackage(PKG_TIPS)
                .putExtra(EXTRA_FROM_PKG, pkgName).putExtra(EXTRA_TARGET, intent));
    }

    private static void start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            SLog.e(TAG, e);
        }
    }
}
