package async.executor;

/**
 * A task that completes once with a result or an exception. Listeners added before completion run
 * when it completes; listeners added after run at once.
 */
public abstract class ResponseSubscription {
    public abstract ResponseSubscription addOnCompleteListener(OnCompleteListener onCompleteListener);

    public abstract ResponseSubscription addOnSuccessListener(OnSuccessListener onSuccessListener);

    public abstract Exception getException();

    public abstract Object getResult();

    public abstract boolean isCancelled();

    public abstract boolean isSuccessful();

    public ResponseSubscription subscribe(OnCompleteListener onCompleteListener) {
        return addOnCompleteListener(onCompleteListener);
    }
}
