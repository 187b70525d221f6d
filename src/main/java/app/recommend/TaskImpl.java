/*
 * The result holder handed to RecommendClient callers. All of its state is guarded by one static
 * LOCK shared by every instance. Completion happens once, through TaskCompletionSource.setResult
 * or the exception paths in RetryTask and TaskRunner. Each of these sets completed, calls
 * notifyAll on LOCK and runs notifyListeners. Listeners added before completion are queued;
 * listeners added afterwards are dispatched at once, and each one runs through its own executor.
 */
package app.recommend;

import async.executor.ExecutorHolder;
import async.executor.OnCompleteListener;
import async.executor.OnSuccessListener;
import async.executor.ResponseSubscription;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Executor;

public final class TaskImpl extends ResponseSubscription {
    /**
     * Because the lock is static, every task contends on the same monitor, and notifyAll wakes
     * waiters of any task.
     */
    public static final Object LOCK = new Object();
    public boolean cancelled;
    public boolean completed;
    public Exception exception;
    /**
     * Set to null once dispatched. The add methods check isComplete under LOCK before adding, and
     * completion and nulling happen in one LOCK block, so a late listener never reaches the nulled
     * list.
     */
    public ArrayList<TaskListener> listeners = new ArrayList<>();
    public Object result;

    @Override
    public final ResponseSubscription addOnCompleteListener(OnCompleteListener onCompleteListener) {
        // Uses ExecutorHolder's task executor as the default delivery thread.
        return addCompleteListener(ExecutorHolder.getTaskExecutor(), onCompleteListener);
    }

    @Override
    public final ResponseSubscription addOnSuccessListener(OnSuccessListener onSuccessListener) {
        return addSuccessListener(ExecutorHolder.getTaskExecutor(), onSuccessListener);
    }

    @Override
    public final Exception getException() {
        Exception exc;
        synchronized (LOCK) {
            exc = this.exception;
        }
        return exc;
    }

    @Override
    public final Object getResult() {
        Object value;
        synchronized (LOCK) {
            value = this.result;
        }
        return value;
    }

    @Override
    public final boolean isCancelled() {
        boolean isCancelled;
        synchronized (LOCK) {
            isCancelled = this.cancelled;
        }
        return isCancelled;
    }

    public final boolean isComplete() {
        boolean isComplete;
        synchronized (LOCK) {
            isComplete = this.completed;
        }
        return isComplete;
    }

    @Override
    public final boolean isSuccessful() {
        boolean isSuccessful;
        synchronized (LOCK) {
            isSuccessful = false;
            // Success requires completion with no cancellation and no exception; the result itself
            // may still be null.
            if (this.completed && !this.cancelled && this.exception == null) {
                isSuccessful = true;
            }
        }
        return isSuccessful;
    }

    /**
     * Callers invoke this under LOCK, right after setting completed and guarded by it, so it runs
     * at most once per task. Each dispatcher only posts to its executor here.
     */
    public final void notifyListeners() {
        synchronized (LOCK) {
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                ((TaskListener) it.next()).onTaskComplete(this);
            }
            this.listeners = null;
        }
    }

    // Queues the listener until completion, or dispatches it at once if already complete.
    public final ResponseSubscription addCompleteListener(Executor executor, OnCompleteListener onCompleteListener) {
        CompleteDispatcher completeDispatcher = new CompleteDispatcher(executor, onCompleteListener);
        boolean isComplete;
        Object lock = TaskImpl.LOCK;
        synchronized (lock) {
            // isComplete takes LOCK again, which works because Java monitors are reentrant.
            isComplete = isComplete();
            if (!isComplete) {
                this.listeners.add(completeDispatcher);
            }
        }
        // Listeners added after completion are dispatched outside the lock on the caller's thread,
        // which then posts to the executor.
        if (isComplete) {
            completeDispatcher.onTaskComplete(this);
        }
        return this;
    }

    /**
     * Same queue-or-dispatch logic as addCompleteListener, but for success listeners.
     */
    public final ResponseSubscription addSuccessListener(Executor executor, OnSuccessListener onSuccessListener) {
        SuccessDispatcher successDispatcher = new SuccessDispatcher(executor, onSuccessListener);
        boolean isComplete;
        Object lock = TaskImpl.LOCK;
        synchronized (lock) {
            isComplete = isComplete();
            if (!isComplete) {
                this.listeners.add(successDispatcher);
            }
        }
        if (isComplete) {
            successDispatcher.onTaskComplete(this);
        }
        return this;
    }
}
