/*
 * The public entry point for sending recommendation requests and feedback. create wraps the
 * application context in RecommendClientImpl, and both send methods return a ResponseSubscription
 * that completes later.
 */
package app.recommend;

import android.content.Context;

import app.intent.RecRequest;
import async.executor.ResponseSubscription;

public abstract class RecommendClient {
    public static RecommendClient create(Context context) {
        if (context != null) {
            return new RecommendClientImpl(context.getApplicationContext());
        }
        // A null context throws instead of returning a client.
        throw new NullPointerException("context is null.");
    }

    public abstract ResponseSubscription sendFeedback(RecRequest recRequest);

    public abstract ResponseSubscription sendRequest(RecRequest recRequest);
}
