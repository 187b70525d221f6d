/*
 * Creates each of four shared executors on first request and caches it in a public static field: a
 * background thread pool, a serial executor, a single-thread scheduler and a main-thread executor.
 * Each getter builds its executor only while its field is null and otherwise returns what the
 * field holds, including an instance that other code assigned to the public field directly.
 */
package async.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.recommend.MainThreadExecutor;
import app.recommend.NamedThreadFactory;
import app.recommend.SerialExecutor;

public abstract class ExecutorHolder {
    public static ScheduledExecutorService scheduledExecutor;
    public static SerialExecutor serialExecutor;
    public static MainThreadExecutor taskExecutor;
    public static ThreadPoolExecutor threadPool;

    public static Executor getThreadPool() {
        if (threadPool == null) {
            int cpu = Runtime.getRuntime().availableProcessors();
            // With 8 processors the pool has 9 core threads and a maximum of 17. The
            // LinkedBlockingQueue is unbounded, so once all core threads are busy, extra tasks
            // wait in the queue.
            ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(cpu + 1, (cpu * 2) + 1, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue());
            // Core threads also stop after one idle second, so an idle pool drops to zero threads.
            threadPoolExecutor.allowCoreThreadTimeOut(true);
            threadPoolExecutor.setThreadFactory(new NamedThreadFactory("bg"));
            threadPool = threadPoolExecutor;
        }
        return threadPool;
    }

    public static Executor getSerialExecutor() {
        if (serialExecutor == null) {
            serialExecutor = new SerialExecutor();
        }
        return serialExecutor;
    }

    public static ScheduledExecutorService getScheduledExecutor() {
        if (scheduledExecutor == null) {
            // A single thread runs the scheduled tasks, so they never overlap.
            ScheduledExecutorService newSingleThreadScheduledExecutor = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("sched"));
            scheduledExecutor = newSingleThreadScheduledExecutor;
        }
        return scheduledExecutor;
    }

    public static Executor getTaskExecutor() {
        if (taskExecutor == null) {
            taskExecutor = new MainThreadExecutor();
        }
        return taskExecutor;
    }
}
