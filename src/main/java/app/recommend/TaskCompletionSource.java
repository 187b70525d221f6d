/*
 * The producer side of a TaskImpl. setResult completes the task once: it stores the result, wakes
 * threads waiting on LOCK, and dispatches queued listeners.
 */
package app.recommend;

public final class TaskCompletionSource {
    public final TaskImpl task = new TaskImpl();

    public final void setResult(Object result) {
        TaskImpl taskImpl = this.task;
        Object lock = TaskImpl.LOCK;
        synchronized (lock) {
            // Once the task is complete, later results are dropped, so the first delivered result
            // wins.
            if (!taskImpl.completed) {
                taskImpl.completed = true;
                taskImpl.result = result;
                lock.notifyAll();
                taskImpl.notifyListeners();
            }
        }
    }
}
