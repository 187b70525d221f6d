/*
 * The retry rule for request and feedback calls: given the RecResponse from the last attempt, it
 * tells RetryTask whether another attempt is wanted. The attempt limit is held by RetryPolicy.
 */
package app.recommend;

import android.util.Log;

import app.intent.RecResponse;

public final class RecommendRetryPolicy extends RetryPolicy {
    public final RecommendClientImpl client;

    public RecommendRetryPolicy(RecommendClientImpl recommendClientImpl, int retryLimit) {
        super(retryLimit);
        this.client = recommendClientImpl;
    }

    @Override
    public final boolean shouldRetry(Object obj) {
        // The result is always a RecResponse here, because the callables built in
        // RecommendClientImpl return one.
        RecResponse recResponse = (RecResponse) obj;
        String message = "check retry,code:" + recResponse.getCode();
        Log.i(LogTags.withPrefix("RecommendClientImpl"), message);
        // With the privacy switch off, 404 and every code from 500 up are retried, including the
        // 550 that callProvider returns in that state. With the switch on, only 101, 404, 501,
        // 502, 551 and 552 are retried, so for example 500 is not.
        if (!AieIpcClient.isPrivacySwitchOn(this.client.context)) {
            if (recResponse.getCode() == 404 || recResponse.getCode() >= 500) {
                return true;
            }
            return false;
        } else if (recResponse.getCode() == 101 || recResponse.getCode() == 404 || recResponse.getCode() == 501 || recResponse.getCode() == 502 || recResponse.getCode() == 551 || recResponse.getCode() == 552) {
            return true;
        } else {
            return false;
        }
    }
}
