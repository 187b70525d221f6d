/*
 * The retry rule for RecoverManager's replay. It allows up to six attempts and applies the same
 * code rules as RecommendRetryPolicy, reading the privacy switch through its own stored context.
 */
package app.recommend;

import android.content.Context;
import android.util.Log;

import app.intent.RecResponse;

public final class RecoverRetryPolicy extends RetryPolicy {
    public final Context context;

    public RecoverRetryPolicy(Context context) {
        // Six attempts give waits of 300, 600, 900, 1200 and 1500 ms between them; the sixth
        // result is delivered whatever it is.
        super(6);
        this.context = context;
    }

    @Override
    public final boolean shouldRetry(Object obj) {
        RecResponse recResponse = (RecResponse) obj;
        String message = "needRetry,code:" + recResponse.getCode();
        Log.e(LogTags.withPrefix("RecoverManager"), message);
        if (!AieIpcClient.isPrivacySwitchOn(this.context)) {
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
