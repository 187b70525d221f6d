/*
 * Receives a completed subscription, whose result or exception the listener then reads.
 */
package async.executor;

public interface OnCompleteListener {
    void onComplete(ResponseSubscription responseSubscription);
}
