/*
 * Receives a subscription's result, typed only as Object.
 */
package async.executor;

public interface OnSuccessListener {
    void onSuccess(Object result);
}
