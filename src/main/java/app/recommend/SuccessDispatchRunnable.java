/*
 * A Runnable posted by SuccessDispatcher. It calls the success listener with the result only when
 * the task completed without an exception and was not cancelled, so this listener never hears
 * about failures.
 */
package app.recommend;

import async.executor.ResponseSubscription;

public final class SuccessDispatchRunnable implements Runnable {
    public final SuccessDispatcher owner;
    public final ResponseSubscription task;

    public SuccessDispatchRunnable(SuccessDispatcher successDispatcher, ResponseSubscription responseSubscription) {
        this.owner = successDispatcher;
        this.task = responseSubscription;
    }

    @Override
    public final void run() {
        // The condition is read when the runnable executes on its executor, not when it was
        // queued.
        if (this.task.isSuccessful() && !this.task.isCancelled()) {
            this.owner.listener.onSuccess(this.task.getResult());
        }
    }
}
