/*
 * Implements RecommendClient in four steps. It validates each RecRequest, runs the provider call
 * through TaskRunner, wraps it in a RecommendRetryPolicy when the request enables retries, and
 * hands back the resulting subscription. Invalid requests are never sent: their subscription
 * completes with code 400 from the serial executor. Valid ones run doRequest or doFeedback on the
 * thread pool. These call AieIpcClient.callProvider with "request" or "feedback" and log the
 * outcome. When retries are enabled, RetryTask consults the policy after each attempt to decide
 * whether to schedule another call.
 */
package app.recommend;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import app.intent.RecRequest;
import app.intent.RecResponse;
import async.executor.ExecutorHolder;
import async.executor.ResponseSubscription;

import java.util.concurrent.Callable;

public final class RecommendClientImpl extends RecommendClient {
    /**
     * Building this client constructs an AieIpcClient, which registers itself with RecoverManager
     * as a side effect.
     */
    public final AieIpcClient ipcClient;
    /**
     * Each request that enables retries gets its own policy with its own limit; these fields hold
     * the policy of the most recent such request.
     */
    public RecommendRetryPolicy requestRetryPolicy;
    public RecommendRetryPolicy feedbackRetryPolicy;
    public final Context context;

    public RecommendClientImpl(Context context) {
        this.context = context;
        this.ipcClient = new AieIpcClient(context);
    }

    /**
     * Checks run in order: a null request, then an empty business id, then an empty package, then
     * a retry count outside 0 to 5 (6 fails, 5 passes). A passing request is modified: extras are
     * created if absent and labelled "call", so the label is sent with the request.
     */
    public static boolean validateRequest(RecRequest recRequest) {
        if (recRequest == null) {
            Log.e(LogTags.withPrefix("RecommendClientImpl"), "recRequest is null.");
            return false;
        } else if (TextUtils.isEmpty(recRequest.getBusinessId())) {
            Log.e(LogTags.withPrefix("RecommendClientImpl"), "businessId is null.");
            return false;
        } else if (TextUtils.isEmpty(recRequest.getRequestPkg())) {
            Log.e(LogTags.withPrefix("RecommendClientImpl"), "requestPkg is null.");
            return false;
        } else if (recRequest.getRetryCount() < 0 || recRequest.getRetryCount() > 5) {
            Log.e(LogTags.withPrefix("RecommendClientImpl"), "retryLimit is invalid.");
            return false;
        } else {
            Bundle bundle = recRequest.getExtras();
            if (bundle == null) {
                bundle = new Bundle();
                recRequest.setExtras(bundle);
            }
            // "call" marks ordinary sends; RecoverManager writes "recover" when it re-registers.
            bundle.putString("label", "call");
            return true;
        }
    }

    private RecResponse doFeedback(RecRequest recRequest) {
        AieIpcClient aieIpcClient = this.ipcClient;
        RecResponse callProvider = aieIpcClient.callProvider("feedback", AieIpcClient.buildBundle(recRequest));
        AieIpcClient.logCall("feedback", recRequest, callProvider);
        return callProvider;
    }

    private RecResponse doRequest(RecRequest recRequest) {
        AieIpcClient aieIpcClient = this.ipcClient;
        RecResponse callProvider = aieIpcClient.callProvider("request", AieIpcClient.buildBundle(recRequest));
        AieIpcClient.logCall("request", recRequest, callProvider);
        return callProvider;
    }

    @Override
    public final ResponseSubscription sendFeedback(RecRequest recRequest) {
        if (!validateRequest(recRequest)) {
            // The 400 result still arrives through a subscription, so callers handle bad
            // parameters the same way as provider errors; no retry policy applies.
            Callable callable = () -> new RecResponse(400, "params error");
            return TaskRunner.submit(ExecutorHolder.getSerialExecutor(), callable, null);
        }
        Callable callable = () -> doFeedback(recRequest);
        RecommendRetryPolicy recommendRetryPolicy = null;
        if (recRequest.isEnabled()) {
            int retryCount = recRequest.getRetryCount();
            // The limit counts the first attempt, so retryCount 2 gives a limit of 3. Traced
            // through RetryTask, that means at most three calls, spaced 300 ms and then 600 ms
            // apart; retryCount 0 gives exactly one call.
            recommendRetryPolicy = new RecommendRetryPolicy(this, retryCount + 1);
            this.feedbackRetryPolicy = recommendRetryPolicy;
        }
        return TaskRunner.submit(ExecutorHolder.getThreadPool(), callable, recommendRetryPolicy);
    }

    @Override
    public final ResponseSubscription sendRequest(RecRequest recRequest) {
        if (!validateRequest(recRequest)) {
            Callable callable = () -> new RecResponse(400, "params error");
            return TaskRunner.submit(ExecutorHolder.getSerialExecutor(), callable, null);
        }
        // Same flow as sendFeedback, except the provider method is "request" and the policy is
        // kept in requestRetryPolicy.
        Callable callable = () -> doRequest(recRequest);
        RecommendRetryPolicy recommendRetryPolicy = null;
        if (recRequest.isEnabled()) {
            int retryCount = recRequest.getRetryCount();
            recommendRetryPolicy = new RecommendRetryPolicy(this, retryCount + 1);
            this.requestRetryPolicy = recommendRetryPolicy;
        }
        return TaskRunner.submit(ExecutorHolder.getThreadPool(), callable, recommendRetryPolicy);
    }
}
