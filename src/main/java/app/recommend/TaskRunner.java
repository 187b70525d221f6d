/*
 * Starts asynchronous work. It creates a TaskCompletionSource, hands a RetryTask to the executor,
 * and returns the TaskImpl at once so callers can attach listeners.
 */
package app.recommend;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public abstract class TaskRunner {
    public static TaskImpl submit(Executor executor, Callable callable, RetryPolicy retryPolicy) {
        TaskCompletionSource taskCompletionSource = new TaskCompletionSource();
        try {
            executor.execute(new RetryTask(taskCompletionSource, callable, retryPolicy));
        } catch (Exception e) {
            TaskImpl taskImpl = taskCompletionSource.task;
            Object lock = TaskImpl.LOCK;
            synchronized (lock) {
                if (!taskImpl.completed) {
                    taskImpl.completed = true;
                    taskImpl.exception = e;
                    lock.notifyAll();
                    taskImpl.notifyListeners();
                }
            }
        }
        return taskCompletionSource.task;
    }
}
