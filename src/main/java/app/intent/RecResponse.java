/*
 * Holds a recommendation result: status code, message, payload and the echoed request identifiers.
 * It is built either directly or from a JSON object by fromJson, with extras supplied separately
 * from the JSON.
 */
package app.intent;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class RecResponse {
    private int code;
    private JSONObject data;
    private String message;
    private long responseTime;
    private String businessId;
    private Bundle extras;
    private String requestId;
    private String requestPkg;

    public RecResponse() {
    }

    /**
     * Sets only code and message; the other fields stay null or zero.
     */
    public RecResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Reads the response keys from the JSON and pairs them with the given extras, which are not
     * taken from the JSON.
     */
    public static RecResponse fromJson(JSONObject json, Bundle extras) throws JSONException {
        RecResponse response = new RecResponse();
        // code and responseTime are required: getInt and getLong throw JSONException when the key
        // is missing or not numeric, and then no response is produced.
        response.setCode(json.getInt("code"));
        // The message comes from the key msg; optString yields an empty string for any absent key.
        response.setMessage(json.optString("msg"));
        response.setBusinessId(json.optString("businessId"));
        response.setRequestId(json.optString("requestId"));
        response.setRequestPkg(json.optString("requestPkg"));
        response.setResponseTime(json.getLong("responseTime"));
        // optJSONObject gives null when data is missing or is not an object.
        response.setData(json.optJSONObject("data"));
        response.setExtras(extras);
        return response;
    }

    public int getCode() {
        return this.code;
    }

    public JSONObject getData() {
        return this.data;
    }

    public Bundle getExtras() {
        return this.extras;
    }

    public String getMessage() {
        return this.message;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public long getResponseTime() {
        return this.responseTime;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setRequestPkg(String requestPkg) {
        this.requestPkg = requestPkg;
    }

    public void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
    }
}
