/*
 * A singleton that keeps requests to be registered again with the provider and replays them on
 * demand. recover copies the pending map and submits registerAll on the thread pool under a
 * RecoverRetryPolicy of six attempts. registerAll sends a "register" call for each entry and
 * removes each accepted entry from the copy. Because RetryTask reruns the same callable, a retry
 * resumes with the entries still in that copy. A client must first be set, which every
 * AieIpcClient constructor does.
 */
package app.recommend;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import app.intent.RecRequest;
import app.intent.RecResponse;
import async.executor.ExecutorHolder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

public final class RecoverManager {
    public AieIpcClient client;
    /**
     * Keyed by business id, so a later request with the same id replaces the earlier one.
     */
    public final ConcurrentHashMap pendingRequests = new ConcurrentHashMap();

    public static RecoverManager getInstance() {
        return RecoverManagerHolder.INSTANCE;
    }

    // Registers each pending request again; stops at the first response that is not 200.
    private RecResponse registerAll(Map map) {
        // An empty map returns null; otherwise the result is the first non-200 response or, if
        // every call succeeds, the last one.
        RecResponse recResponse = null;
        Iterator it = map.entrySet().iterator();
        while (it.hasNext()) {
            RecRequest recRequest = (RecRequest) ((Map.Entry) it.next()).getValue();
            Bundle extras = recRequest.getExtras();
            if (extras == null) {
                extras = new Bundle();
            }
            extras.putString("label", "recover");
            AieIpcClient aieIpcClient = this.client;
            // Puts the request back into the shared pending map under its business id, so it stays
            // pending whatever this call returns.
            RecoverManagerHolder.INSTANCE.pendingRequests.put(recRequest.getBusinessId(), recRequest);
            RecResponse callProvider = aieIpcClient.callProvider("register", AieIpcClient.buildBundle(recRequest));
            AieIpcClient.logCall("register", recRequest, callProvider);
            if (callProvider.getCode() != 200) {
                return callProvider;
            }
            // Removes the entry from the local copy only. With copy A, B, C: A answers 200 and is
            // dropped, B answers 551 and the batch stops, and a retry then sends B and C.
            it.remove();
            recResponse = callProvider;
        }
        return recResponse;
    }

    public final void recover(Context context) {
        StringBuilder message = new StringBuilder("recover, client=");
        message.append(this.client);
        message.append(", size=");
        message.append(this.pendingRequests.size());
        Log.i(LogTags.withPrefix("RecoverManager"), message.toString());
        // With no client or nothing pending, recover only logs.
        if (this.client != null && !this.pendingRequests.isEmpty()) {
            // The snapshot is what registerAll iterates and shrinks, and the same snapshot is
            // reused across retries.
            final Map map = new HashMap(this.pendingRequests);
            RecoverRetryPolicy recoverRetryPolicy = new RecoverRetryPolicy(context);
            TaskRunner.submit(ExecutorHolder.getThreadPool(), new Callable() {
                @Override
                public final Object call() {
                    return RecoverManager.this.registerAll(map);
                }
            }, recoverRetryPolicy);
        }
    }

    public final void setClient(AieIpcClient aieIpcClient) {
        this.client = aieIpcClient;
    }
}
