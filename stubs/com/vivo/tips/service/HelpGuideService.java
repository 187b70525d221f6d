package com.vivo.tips.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.tipshelper.TipsHelperSdk;

/**
 * Stand-in for the tips app's (com.vivo.Tips) bound service, action com.vivo.tips.service.HelpGuide,
 * interface com.vivo.helpguide.ITipsHelpGuideAidl. Transaction 2 (int controlId, String pkg) opens
 * the guide page for that control. Transaction 3 (int guideId, String title, String content,
 * String pkg, String version, int silent) posts a notification with id guideId whose tap opens the
 * guide page, and answers 1 when it was posted, 0 when title and content are both empty.
 */
public class HelpGuideService extends Service {
    public static final String ACTION = "com.vivo.tips.service.HelpGuide";
    public static final String DESCRIPTOR = "com.vivo.helpguide.ITipsHelpGuideAidl";
    public static final String CHANNEL = "tips_help_guide";
    private static final String TAG = "TipsHelpGuideService";

    private final Binder binder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code != 2 && code != 3) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            int id = data.readInt();
            if (code == 2) {
                String pkg = data.readString();
                Log.i(TAG, "showGuide controlId:" + id + " from " + pkg);
                startActivity(guidePage(id, pkg));
                reply.writeNoException();
                return true;
            }
            String title = data.readString();
            String content = data.readString();
            String pkg = data.readString();
            String version = data.readString();
            boolean silent = data.readInt() != 0;
            boolean shown = notifyGuide(id, title, content, pkg, silent);
            Log.i(TAG, "showGuideNotification guideId:" + id + " from " + pkg + " " + version + " -> " + shown);
            reply.writeNoException();
            reply.writeInt(shown ? 1 : 0);
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private Intent guidePage(int guideId, String pkg) {
        return new Intent(TipsHelperSdk.ACTION_GUIDE_PAGE).setPackage(TipsHelperSdk.PKG_TIPS)
                .putExtra(TipsHelperSdk.EXTRA_GUIDE_ID, guideId)
                .putExtra(TipsHelperSdk.EXTRA_FROM_PKG, pkg)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private boolean notifyGuide(int guideId, String title, String content, String pkg, boolean silent) {
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
            return false;
        }
        NotificationManager manager = getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Tips", NotificationManager.IMPORTANCE_DEFAULT));
        PendingIntent open = PendingIntent.getActivity(this, guideId, guidePage(guideId, pkg),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        manager.notify(guideId, new Notification.Builder(this, CHANNEL)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(open)
                .setSilent(silent)
                .setAutoCancel(true)
                .build());
        return true;
    }
}
