/*
 * Each notify and cancel adds one line to a shared static log, then goes on to Robolectric's own
 * handling, which still keeps its record of active notifications.
 */
package start;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Robolectric's notification manager, which also keeps each notification posted (id, title, text
 * and the extras beyond Android's own that SystemUI reads) and each one cancelled, in order.
 */
@Implements(NotificationManager.class)
public class ShadowNotifications extends ShadowNotificationManager {
    /**
     * Static, so it outlives each manager instance; the copy-on-write list lets readers such as
     * StartRun.report take subLists while other threads append.
     */
    public static final List<String> log = new CopyOnWriteArrayList<>();

    @Override
    @Implementation
    protected void notify(String tag, int id, Notification notification) {
        // A copy, so the android.-prefixed keys are dropped only from the logged text, never from
        // the posted notification.
        Bundle extras = new Bundle(notification.extras);
        // Loops over the original's keys, so removing from the copy does not disturb the
        // iteration.
        for (String key : notification.extras.keySet()) {
            if (key.startsWith("android.")) extras.remove(key);
        }
        log.add("notification posted " + tag + "/" + id + ": title=" + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                + " text=" + notification.extras.getCharSequence(Notification.EXTRA_TEXT) + " extras=" + extras);
        super.notify(tag, id, notification);
    }

    @Override
    @Implementation
    protected void cancel(String tag, int id) {
        log.add("notification cancelled " + tag + "/" + id);
        super.cancel(tag, id);
    }
}
