/*
 * A Runnable that runs a Callable, then either delivers its result to a TaskCompletionSource or
 * schedules itself again under a RetryPolicy. Without a policy, the first result is delivered at
 * once. An exception from the callable completes the task with that exception and is never
 * retried.
 */
package app.recommend;

import async.executor.ExecutorHolder;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public final class RetryTask implements Runnable {
    public final Callable callable;
    public final TaskCompletionSource completionSource;
    public final RetryPolicy retryPolicy;

    public RetryTask(TaskCompletionSource taskCompletionSource, Callable callable, RetryPolicy retryPolicy) {
        this.completionSource = taskCompletionSource;
        this.callable = callable;
        this.retryPolicy = retryPolicy;
    }

    @Override
    public final void run() {
        try {
            Object result = this.callable.call();
            RetryPolicy retryPolicy = this.retryPolicy;
            // A value of -1 means the limit is reached and no further attempt may be scheduled.
            long delayMillis = -1;
            if (retryPolicy != null) {
                int maxRetries = retryPolicy.maxRetries;
                int attempts = retryPolicy.attempts;
                if (attempts < maxRetries) {
                    retryPolicy.attempts = attempts + 1;
                    // For attempt 2 this is 1.5 × (2 × 200) = 600 ms. The counter advances before
                    // shouldRetry is asked, even when the result ends up delivered.
                    delayMillis = (long) (retryPolicy.backoffFactor * (attempts * retryPolicy.delayMillis));
                }
                // Schedules again only when all of these hold: the policy wants a retry, attempts
                // remain, and the task is neither cancelled nor already complete. This same
                // instance is rescheduled, so the callable and the policy state carry over.
                if (retryPolicy.shouldRetry(result) && delayMillis > 0 && !this.completionSource.task.isCancelled() && !this.completionSource.task.isComplete()) {
                    ExecutorHolder.getScheduledExecutor().schedule(this, delayMillis, TimeUnit.MILLISECONDS);
                    return;
                } else {
                    this.completionSource.setResult(result);
                    // Once the result is delivered, the policy's count goes back to the first
                    // attempt.
                    this.retryPolicy.attempts = 1;
                    return;
                }
            }
            this.completionSource.setResult(result);
        } catch (Exception e) {
            // Completes the task with the exception under LOCK, taking the same steps as
            // setResult; a task that is already complete ignores it.
            TaskCompletionSource taskCompletionSource = this.completionSource;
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
    }
}
