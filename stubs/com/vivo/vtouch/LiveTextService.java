package com.vivo.vtouch;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the scan (live text) service of com.vivo.vtouch, bound with action
 * com.vivo.vtouch.dispatch_livetext. A request (what 10000) carries "bitmap_uri"; the service asks
 * the content resolver for that URI's type and replies to msg.replyTo with what 0 when it is an
 * image, or what 1 with arg1 -1 when the URI is missing or not an image. Every URI asked is kept in
 * {@link #requests}.
 */
public class LiveTextService extends Service {
    public static final String ACTION = "com.vivo.vtouch.dispatch_livetext";
    public static final List<String> requests = new ArrayList<>();

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String uri = msg.getData().getString("bitmap_uri");
            synchronized (requests) {
                requests.add(uri);
            }
            if (msg.what != 10000 || msg.replyTo == null) {
                return;
            }
            Message reply = Message.obtain(null, isImage(uri) ? 0 : 1);
            reply.arg1 = reply.what == 0 ? 0 : -1;
            try {
                msg.replyTo.send(reply);
            } catch (RemoteException e) {
                // the client is gone
            }
        }
    });

    private boolean isImage(String uri) {
        if (uri == null || uri.isEmpty()) {
            return false;
        }
        try {
            String type = getContentResolver().getType(Uri.parse(uri));
            return type != null && type.startsWith("image/");
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
