// Stand-in for the Copilot app's (com.vivo.ai.copilot) drag agent service, bound with action
// com.vivo.action.copilot.WAKEUP_AGENT_BY_DRAG: answers a drag start (20001) with 20201 and a move
// (21001) with 20301, both carrying its window title and the point it was given as the drop
// location, and a drag end (20501) with 20401. It keeps the request codes it received.
package com.vivo.ai.copilot;

import android.app.Service;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DragAgentService extends Service {
    public static final String ACTION = "com.vivo.action.copilot.WAKEUP_AGENT_BY_DRAG";
    public static final String WINDOW_TITLE = "CopilotWhiteStripDragWindow";
    public static final List<Integer> received = new CopyOnWriteArrayList<>();

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), this::answer));

    private boolean answer(Message msg) {
        received.add(msg.what);
        int reply = msg.what == 20001 ? 20201 : msg.what == 21001 ? 20301 : msg.what == 20501 ? 20401 : 0;
        if (reply == 0 || msg.replyTo == null) {
            return true;
        }
        Message answer = Message.obtain(null, reply);
        Point point = msg.getData().getParcelable("location_point");
        if (reply != 20401) {
            Bundle data = new Bundle();
            data.putString("window_title", WINDOW_TITLE);
            data.putParcelable("drop_location", point);
            answer.setData(data);
        }
        try {
            msg.replyTo.send(answer);
        } catch (RemoteException e) {
            // The app went away; nothing to answer.
        }
        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
