/*
 * Provides a dedicated process-wide HandlerThread, kept apart from the worker threads, so tasks
 * posted here are not held up by their work. The static block starts it on class initialization,
 * and tasks run one after another on that single thread. The main-thread helpers post to the main
 * looper and never touch this thread.
 */
package com.vivo.common.dragdrop.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class IslandNotifyThread {
    private static final String TAG = "IslandNotifyThread";

    private static HandlerThread islandNotifyThread = new HandlerThread("GlobalDragDrop-IslandNotifyThread");
    private static Handler islandNotify;

    static {
        // Starting comes first because getLooper on an unstarted HandlerThread returns null and
        // the Handler constructor would then fail.
        islandNotifyThread.start();
        islandNotify = new Handler(islandNotifyThread.getLooper());
    }

    public static class InstanceHolder {
        /**
         * Held in a nested class, so the singleton is built on the first getInstance call after
         * the thread has already been started.
         */
        private static IslandNotifyThread instance = new IslandNotifyThread();
    }

    public static IslandNotifyThread getInstance() {
        return InstanceHolder.instance;
    }

    private IslandNotifyThread() {

    }

    public Handler getHandler() {
        return islandNotify;
    }

    public Looper getLooper() {
        return islandNotifyThread.getLooper();
    }

    public void runOnMainThread(Runnable runnable) {
        // A new Handler is bound to the main looper on every call, so the runnable runs on the
        // main thread whatever thread posts it.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(runnable);
    }

    public void runOnMainThreadDelay(Runnable runnable, long delay) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.postDelayed(runnable, delay);
    }

    public void runThread(Runnable runnable) {
        islandNotify.post(runnable);
    }

    public void runThreadDelay(Runnable runnable, long delay) {
        // delay is in milliseconds; tasks that become due at the same time run in the order they
        // were posted.
        islandNotify.postDelayed(runnable, delay);
    }
}
