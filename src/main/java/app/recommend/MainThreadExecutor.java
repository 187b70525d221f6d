/*
 * An Executor that posts each runnable to the main Looper, so the runnable runs later on the main
 * thread even when execute is called from that thread.
 */
package app.recommend;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class MainThreadExecutor implements Executor {
    @Override
    public final void execute(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
