/*
 * A Runnable that CompleteDispatcher posts to its executor; running it hands the finished task to
 * the dispatcher's complete listener.
 */
package app.recommend;

import async.executor.ResponseSubscription;

public final class CompleteDispatchRunnable implements Runnable {
    public final CompleteDispatcher owner;
    public final ResponseSubscription task;

    public CompleteDispatchRunnable(CompleteDispatcher completeDispatcher, ResponseSubscription responseSubscription) {
        this.owner = completeDispatcher;
        this.task = responseSubscription;
    }

    @Override
    public final void run() {
        // No state check happens here, so the listener fires for success and failure alike, unlike
        // SuccessDispatchRunnable.
        this.owner.listener.onComplete(this.task);
    }
}
