/*
 * Adapts an OnCompleteListener to TaskListener so that TaskImpl can queue it. When the task
 * completes, delivery moves onto the chosen executor.
 */
package app.recommend;

import async.executor.OnCompleteListener;
import async.executor.ResponseSubscription;

import java.util.concurrent.Executor;

public final class CompleteDispatcher implements TaskListener {
    public final Executor executor;
    public final OnCompleteListener listener;

    public CompleteDispatcher(Executor executor, OnCompleteListener onCompleteListener) {
        this.executor = executor;
        this.listener = onCompleteListener;
    }

    @Override
    public final void onTaskComplete(ResponseSubscription responseSubscription) {
        // When called from TaskImpl.notifyListeners this runs while TaskImpl.LOCK is held, so it
        // only posts work and leaves the listener call to the executor.
        this.executor.execute(new CompleteDispatchRunnable(this, responseSubscription));
    }
}
