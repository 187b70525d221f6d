/*
 * Owns one background HandlerThread that starts when the class is first initialized and has no
 * stop method. runThread and runThreadDelay queue tasks on it, and these run one at a time in
 * posting order, while the runOnMainThread variants post to the main looper instead. Every caller
 * shares the same thread and Handler.
 */
package com.vivo.common.dragdrop.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * 统一的Thread
 */
public class HeavyWorkerThread {
    private static final String TAG = "HeavyWorkerThread";

    private static HandlerThread sWorkerThread = new HandlerThread("GlobalDragDrop-HeavyWorkerThread");
    private static Handler sWorker;

    static {
        // start must run before getLooper, because HandlerThread.getLooper returns null for a
        // thread that is not alive yet and otherwise waits until the looper is ready.
        sWorkerThread.start();
        sWorker = new Handler(sWorkerThread.getLooper());
    }

    public static class InstanceHolder {
        private static HeavyWorkerThread instance = new HeavyWorkerThread();
    }

    public static HeavyWorkerThread getInstance() {
        return InstanceHolder.instance;
    }

    private HeavyWorkerThread() {

    }

    public Handler getHandler() {
        return sWorker;
    }

    public Looper getLooper() {
        return sWorkerThread.getLooper();
    }

    public void runOnMainThread(Runnable runnable) {
        // A new Handler bound to the main looper on each call makes the runnable run on the main
        // thread, whichever thread calls this.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(runnable);
    }

    public void runOnMainThreadDelay(Runnable runnable, long delay) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.postDelayed(runnable, delay);
    }

    public void runThread(Runnable runnable) {
        sWorker.post(runnable);
    }

    public void runThreadDelay(Runnable runnable, long delay) {
        // delay is in milliseconds; the task also waits behind any earlier task that is still
        // running on this single thread.
        sWorker.postDelayed(runnable, delay);
    }
}
