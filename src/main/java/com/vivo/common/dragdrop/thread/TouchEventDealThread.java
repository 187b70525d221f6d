/*
 * Keeps one dedicated HandlerThread in the process for tasks posted through this class, so they do
 * not wait behind work posted to the other threads. The thread starts when the class initializes
 * and runs posted tasks one at a time. The main-thread helpers bypass it and post to the main
 * looper instead.
 */
package com.vivo.common.dragdrop.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class TouchEventDealThread {
    private static final String TAG = "TouchEventDealThread";

    private static HandlerThread touchEventWorkerThread = new HandlerThread("GlobalDragDrop-TouchEventDealThread");
    private static Handler touchEventDealWorker;

    static {
        // Calling start first matters: HandlerThread.getLooper returns null until the thread is
        // alive, and then blocks until its looper exists.
        touchEventWorkerThread.start();
        touchEventDealWorker = new Handler(touchEventWorkerThread.getLooper());
    }

    public static class InstanceHolder {
        /**
         * The instance is created on the first getInstance call, after the static block has run,
         * so the thread is always started before anyone uses it.
         */
        private static TouchEventDealThread instance = new TouchEventDealThread();
    }

    public static TouchEventDealThread getInstance() {
        return TouchEventDealThread.InstanceHolder.instance;
    }

    private TouchEventDealThread() {

    }

    public Handler getHandler() {
        return touchEventDealWorker;
    }

    public Looper getLooper() {
        return touchEventWorkerThread.getLooper();
    }

    public void runOnMainThread(Runnable runnable) {
        // Each call wraps the main looper in a fresh Handler, so the runnable runs on the main
        // thread even when the caller is this worker.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(runnable);
    }

    public void runOnMainThreadDelay(Runnable runnable, long delay) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.postDelayed(runnable, delay);
    }

    public void runThread(Runnable runnable) {
        touchEventDealWorker.post(runnable);
    }

    public void runThreadDelay(Runnable runnable, long delay) {
        // delay is in milliseconds and the task is queued behind earlier work on this one thread,
        // so it can start later than requested.
        touchEventDealWorker.postDelayed(runnable, delay);
    }
}
