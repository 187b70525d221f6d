/*
 * Handles a broadcast by logging the intent and the time since its sendTime extra, then calling
 * recover on RecoverManagerHolder.INSTANCE with the context.
 */
package com.vivo.intentionkit.action.rec.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import app.recommend.LogTags;
import app.recommend.RecoverManagerHolder;

public class AieStartReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // With no sendTime extra the default is the current time, so cost is near 0. For example,
        // sendTime 5000 and now 5120 gives a cost of 120 ms.
        final long sendTime = intent.getLongExtra("sendTime", SystemClock.elapsedRealtime());
        final long cost = SystemClock.elapsedRealtime() - sendTime;
        Log.i(LogTags.withPrefix("AieStartReceiver"), "intent=" + intent + ", cost=" + cost);
        RecoverManagerHolder.INSTANCE.recover(context);

    }
}
