/*
 * Sends recommendation calls across processes to a content provider and turns the replies into
 * RecResponse objects. Callers build the argument Bundle with buildBundle, pass it to callProvider
 * with a method name, and record the exchange with logCall. callProvider checks the privacy switch
 * first. It then acquires an unstable provider client, calls "RecommendIpc" with the method name
 * as argument, and hands the reply's payload and extra to parseResponse. Local failure codes stand
 * in for a real reply: 550 when the switch is off, 551 when the provider can't be reached or the
 * call throws, and 552 when the payload is empty or not valid JSON.
 */
package app.recommend;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import app.intent.RecRequest;
import app.intent.RecResponse;

import org.json.JSONException;
import org.json.JSONObject;

public final class AieIpcClient {
    public static final Uri PROVIDER_URI = Uri.parse("content://com.vivo.awarecontext.awareeventprovider");

    public final Context context;

    public AieIpcClient(Context context) {
        this.context = context;
        // Each new instance replaces the client that the RecoverManager singleton uses to
        // re-register pending requests, so the last one constructed is the one used.
        RecoverManager.getInstance().setClient(this);
    }

    /**
     * The payload carries the request as a JSON string and the request extras travel as a nested
     * Bundle; callTime is taken when the bundle is built, not when the provider is reached.
     */
    public static Bundle buildBundle(RecRequest recRequest) {
        Bundle bundle = new Bundle();
        bundle.putString("payload", recRequest.toJson().toString());
        bundle.putBundle("extra", recRequest.getExtras());
        bundle.putInt("protocolVersion", 2);
        bundle.putString("sdkVer", "3:1.0.2.0");
        bundle.putLong("callTime", System.currentTimeMillis());
        return bundle;
    }

    public static void logCall(String funName, RecRequest recRequest, RecResponse recResponse) {
        StringBuilder sb = new StringBuilder();
        sb.append("funName=");
        sb.append(funName);
        sb.append(", businessId=");
        sb.append(recRequest.getBusinessId());
        sb.append(", requestId=");
        sb.append(recRequest.getRequestId());
        sb.append(", pkgName=");
        sb.append(recRequest.getRequestPkg());
        sb.append(", requestTime=");
        sb.append(recRequest.getRequestTime());
        sb.append(", needRetry=");
        // The log labels needRetry and retryLimit print isEnabled and getRetryCount respectively.
        sb.append(recRequest.isEnabled());
        sb.append(", retryLimit=");
        sb.append(recRequest.getRetryCount());
        sb.append(", code=");
        sb.append(recResponse.getCode());
        sb.append(", msg=");
        sb.append(recResponse.getMessage());
        sb.append(", responseTime=");
        sb.append(recResponse.getResponseTime());
        sb.append(", extras=");
        sb.append(recResponse.getExtras());
        sb.append(", kit ver=3:1.0.2.0");
        Log.i(LogTags.withPrefix("RecCallClient"), sb.toString());
    }

    // Treated as on unless the setting is explicitly 0.
    public static boolean isPrivacySwitchOn(Context context) {
        try {
            // A missing setting reads as -1, and an exception while reading also counts as on, so
            // only an explicit 0 blocks calls.
            if (Settings.Secure.getInt(context.getContentResolver(), "vivo_aie_privacy_switch", -1) == 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            Log.e(LogTags.withPrefix("RecCallClient"), "get switch status error,cause:" + e.getMessage());
            return true;
        }
    }

    public static RecResponse parseResponse(String payload, Bundle bundle) {
        // Both a null and an empty payload skip parsing and fall through to the 552 response, as
        // does a JSON parse failure after it is logged.
        if (!TextUtils.isEmpty(payload)) {
            try {
                return RecResponse.fromJson(new JSONObject(payload), bundle);
            } catch (JSONException e) {
                Log.e(LogTags.withPrefix("RecCallClient"), "toResponse error,cause:" + e.getMessage());
            }
        }
        return new RecResponse(552, "aie response error");
    }

    public final RecResponse callProvider(String method, Bundle bundle) {
        RecResponse recResponse;
        String string;
        Bundle bundle2;
        if (!isPrivacySwitchOn(this.context)) {
            Log.w(LogTags.withPrefix("RecCallClient"), "aie privacy switch off");
            return new RecResponse(550, "aie privacy switch off");
        }
        try {
            // An unstable client keeps a crash of the provider's process from taking this process
            // down; the failure surfaces as an exception that the outer catch turns into 551.
            ContentProviderClient acquireUnstableContentProviderClient = this.context.getContentResolver().acquireUnstableContentProviderClient(PROVIDER_URI);
            if (acquireUnstableContentProviderClient != null) {
                try {
                    Bundle call = acquireUnstableContentProviderClient.call("RecommendIpc", method, bundle);
                    // A null reply Bundle leads to a null payload, and a reply without a payload
                    // key leads to "", so both end as 552 in parseResponse.
                    if (call != null) {
                        string = call.getString("payload", "");
                        bundle2 = call.getBundle("extra");
                    } else {
                        string = null;
                        bundle2 = null;
                    }
                    recResponse = parseResponse(string, bundle2);
                } catch (Throwable th) {
                    try {
                        acquireUnstableContentProviderClient.close();
                    } catch (Throwable closeError) {
                        th.addSuppressed(closeError);
                    }
                    throw th;
                }
                acquireUnstableContentProviderClient.close();
                return recResponse;
            }
            if (acquireUnstableContentProviderClient != null) {
                acquireUnstableContentProviderClient.close();
            }
        } catch (Exception e) {
            // Any exception from acquiring or calling the provider is logged with the method name
            // and falls through to the 551 response.
            Log.e(LogTags.withPrefix("RecCallClient"), "call exception method " + method + ", e " + e);
        }
        return new RecResponse(551, "connect aie fail");
    }
}
