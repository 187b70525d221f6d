/*
 * Provides a second process-wide background HandlerThread, separate from the other worker threads,
 * so tasks posted here never queue behind theirs. The thread starts when the class is initialized
 * and runs tasks one at a time; the helper methods either queue on it, with an optional delay, or
 * post to the main looper.
 */
package com.vivo.common.dragdrop.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class IslandHeavyWorkerThread {
    private static final String TAG = "IslandHeavyWorkerThread";

    private static HandlerThread islandWorkerThread = new HandlerThread("GlobalDragDrop-IslandHeavyWorkerThread");
    private static Handler islandWorker;

    static {
        // The thread is started first so that getLooper returns a ready looper and not null, which
        // the Handler needs.
        islandWorkerThread.start();
        islandWorker = new Handler(islandWorkerThread.getLooper());
    }

    public static class InstanceHolder {
        private static IslandHeavyWorkerThread instance = new IslandHeavyWorkerThread();
    }

    public static IslandHeavyWorkerThread getInstance() {
        // Reaching the holder initializes this class first, so the static block has already
        // started the thread before the instance is returned.
        return IslandHeavyWorkerThread.InstanceHolder.instance;
    }

    private IslandHeavyWorkerThread() {

    }

    public Handler getHandler() {
        return islandWorker;
    }

    public Looper getLooper() {
        return islandWorkerThread.getLooper();
    }

    public void runOnMainThread(Runnable runnable) {
        // Every call builds its own Handler on the main looper; tasks posted this way run on the
        // main thread in the order they become due.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(runnable);
    }

    public void runOnMainThreadDelay(Runnable runnable, long delay) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.postDelayed(runnable, delay);
    }

    public void runThread(Runnable runnable) {
        islandWorker.post(runnable);
    }

    public void runThreadDelay(Runnable runnable, long delay) {
        // postDelayed counts delay in milliseconds of uptime, so time spent in deep sleep does not
        // count toward it.
        islandWorker.postDelayed(runnable, delay);
    }
}
