/*
 * Runs a separate process-wide HandlerThread for queued tasks. It starts during class
 * initialization and is never quit, and the queue runs one task at a time. runThread and
 * runThreadDelay post to it, while the runOnMainThread pair sends work to the main looper, so
 * callers choose the thread by choosing the method.
 */
package com.vivo.common.dragdrop.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class IslandTaskWorkerThread {
    private static final String TAG = "IslandTaskWorkerThread";

    private static HandlerThread islandWorkerThread = new HandlerThread("GlobalDragDrop-IslandTaskWorkerThread");
    private static Handler islandWorker;

    static {
        // The thread has to be running before getLooper is called, or getLooper returns null and
        // the Handler cannot be built.
        islandWorkerThread.start();
        islandWorker = new Handler(islandWorkerThread.getLooper());
    }

    public static class InstanceHolder {
        /**
         * Nested holder: the singleton exists only once getInstance is called, and by then the
         * outer static block has started the thread.
         */
        private static IslandTaskWorkerThread instance = new IslandTaskWorkerThread();
    }

    public static IslandTaskWorkerThread getInstance() {
        return IslandTaskWorkerThread.InstanceHolder.instance;
    }

    private IslandTaskWorkerThread() {

    }

    public Handler getHandler() {
        return islandWorker;
    }

    public Looper getLooper() {
        return islandWorkerThread.getLooper();
    }

    public void runOnMainThread(Runnable runnable) {
        // The Handler is built per call on the main looper, so the runnable runs on the main
        // thread after the tasks already due there.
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
        // The delay is in milliseconds, and a long-running task on this single thread delays every
        // task behind it.
        islandWorker.postDelayed(runnable, delay);
    }
}
