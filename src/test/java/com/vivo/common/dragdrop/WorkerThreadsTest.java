/*
 * Checks five worker singletons in the same way, calling them through reflection by method name.
 * Each worker must own a looper other than the main one, run a posted Runnable on that looper, and
 * post both plain and delayed work back to the main looper. A latch waits for the worker thread.
 * The main looper is advanced by hand through the Robolectric shadow, which shows the delayed task
 * is held back until its delay has passed.
 */
package com.vivo.common.dragdrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vivo.common.dragdrop.thread.HeavyWorkerThread;
import com.vivo.common.dragdrop.thread.IslandHeavyWorkerThread;
import com.vivo.common.dragdrop.thread.IslandNotifyThread;
import com.vivo.common.dragdrop.thread.IslandTaskWorkerThread;
import com.vivo.common.dragdrop.thread.TouchEventDealThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WorkerThreadsTest {
    @Test
    public void eachWorkerRunsWorkOnItsThreadAndPostsBackToMain() throws Exception {
        // Held as Object and called by method name, so any class with public getLooper, runThread,
        // runOnMainThread and runOnMainThreadDelay methods fits.
        Object[] workers = {HeavyWorkerThread.getInstance(), IslandHeavyWorkerThread.getInstance(),
                IslandNotifyThread.getInstance(), IslandTaskWorkerThread.getInstance(),
                TouchEventDealThread.getInstance()};
        for (Object worker : workers) {
            Class<?> c = worker.getClass();
            Looper looper = (Looper) c.getMethod("getLooper").invoke(worker);
            assertNotSame(Looper.getMainLooper(), looper);

            // A CopyOnWriteArrayList is used because both the worker thread and the test thread
            // add to it.
            List<String> seen = new CopyOnWriteArrayList<>();
            CountDownLatch ran = new CountDownLatch(1);
            c.getMethod("runThread", Runnable.class).invoke(worker, (Runnable) () -> {
                seen.add(Looper.myLooper() == looper ? "worker" : "elsewhere");
                ran.countDown();
            });
            // Five seconds allows for thread startup, and the class name in the message identifies
            // which worker failed.
            assertTrue(c.getSimpleName(), ran.await(5, TimeUnit.SECONDS));

            c.getMethod("runOnMainThread", Runnable.class).invoke(worker,
                    (Runnable) () -> seen.add(Looper.myLooper() == Looper.getMainLooper() ? "main" : "elsewhere"));
            c.getMethod("runOnMainThreadDelay", Runnable.class, long.class).invoke(worker,
                    (Runnable) () -> seen.add("main later"), 500L);
            // idle runs only the tasks that are due now, so the 500 ms task must not appear yet.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c.getSimpleName(), List.of("worker", "main"), seen);
            // Advancing the clock by 500 ms releases the delayed task as the third entry.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals(c.getSimpleName(), List.of("worker", "main", "main later"), seen);
        }
    }
}
