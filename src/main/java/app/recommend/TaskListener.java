/*
 * The callback TaskImpl makes to each queued listener when it completes; the two dispatchers
 * implement it and forward to user listeners on an executor.
 */
package app.recommend;

import async.executor.ResponseSubscription;

public interface TaskListener {
    void onTaskComplete(ResponseSubscription responseSubscription);
}
