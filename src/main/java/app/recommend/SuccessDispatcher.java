/*
 * Adapts an OnSuccessListener to TaskListener so that TaskImpl can queue it. On completion it
 * posts a SuccessDispatchRunnable to the chosen executor, and that runnable filters out
 * unsuccessful tasks.
 */
package app.recommend;

import async.executor.OnSuccessListener;
import async.executor.ResponseSubscription;

import java.util.concurrent.Executor;

public final class SuccessDispatcher implements TaskListener {
    public final Executor executor;
    public final OnSuccessListener listener;

    public SuccessDispatcher(Executor executor, OnSuccessListener onSuccessListener) {
        this.executor = executor;
        this.listener = onSuccessListener;
    }

    @Override
    public final void onTaskComplete(ResponseSubscription responseSubscription) {
        this.executor.execute(new SuccessDispatchRunnable(this, responseSubscription));
    }
}
