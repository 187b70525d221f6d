package com.vivo.awarecontext;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInProvider;

/**
 * Stand-in for the phone's AIE awarecontext provider (content://com.vivo.awarecontext.awareeventprovider),
 * which the recommendation client calls with call("RecommendIpc", "request"|"feedback"|"register", ...).
 * It answers each call from the request it is sent: code 200 with the request's ids and the data
 * set for its businessId, or the next code queued in {@link #codes}. The start and tests register it.
 */
public class AwareEventProvider extends StandInProvider {
    public static final String AUTHORITY = "com.vivo.awarecontext.awareeventprovider";
    /** Data answered per businessId. */
    public static final Map<String, JSONObject> data = new HashMap<>();
    /** Codes answered before 200, one per call. */
    public static final ArrayDeque<Integer> codes = new ArrayDeque<>();
    /** The methods and payloads received, in order. */
    public static final List<String> calls = new ArrayList<>();

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        String payload = extras == null ? null : extras.getString("payload");
        synchronized (calls) {
            calls.add(arg + " " + payload);
        }
        try {
            JSONObject request = new JSONObject(payload == null ? "{}" : payload);
            Integer code = codes.poll();
            JSONObject reply = new JSONObject()
                    .put("code", code == null ? 200 : code)
                    .put("msg", code == null ? "success" : "error")
                    .put("businessId", request.optString("businessId"))
                    .put("requestId", request.optString("requestId"))
                    .put("requestPkg", request.optString("requestPkg"))
                    .put("responseTime", System.currentTimeMillis());
            JSONObject answer = data.get(request.optString("businessId"));
            if (answer != null) {
                reply.put("data", answer);
            }
            Bundle bundle = new Bundle();
            bundle.putString("payload", reply.toString());
            bundle.putBundle("extra", extras.getBundle("extra"));
            return bundle;
        } catch (JSONException e) {
            return null;
        }
    }
}
