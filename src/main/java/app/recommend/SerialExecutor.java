package app.recommend;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

import async.executor.ExecutorHolder;

/**
 * Runs its tasks one at a time, in the order given, on the shared thread pool.
 */
public final class SerialExecutor implements Executor {
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private Runnable active;

    @Override
    public synchronized void execute(Runnable runnable) {
        tasks.offer(() -> {
            try {
                runnable.run();
            } finally {
                scheduleNext();
            }
        });
        if (active == null) {
            scheduleNext();
        }
    }

    private synchronized void scheduleNext() {
        active = tasks.poll();
        if (active != null) {
            ExecutorHolder.getThreadPool().execute(active);
        }
    }
}
