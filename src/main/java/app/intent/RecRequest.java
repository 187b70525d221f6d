/*
 * Holds the fields of one recommendation request and turns them into a JSONObject. toJson fills in
 * a random requestId and the current time when those are unset, and writes them back so later
 * calls reuse them.
 */
package app.intent;

import android.os.Bundle;
import android.util.Log;

import app.recommend.LogTags;

import com.vivo.intentionkit.action.rec.entity.IntentWrapper;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class RecRequest {
    private String businessId;
    private boolean enabled = true;
    private Bundle extras;
    private JSONObject data;
    private String requestId;
    private String requestPkg;
    private long requestTime;
    private IntentWrapper intentWrapper;
    /**
     * Starts at 5 until setRetryCount changes it; toJson does not write it.
     */
    private int retryCount = 5;

    public String getBusinessId() {
        return this.businessId;
    }

    public Bundle getExtras() {
        return this.extras;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public String getRequestPkg() {
        return this.requestPkg;
    }

    public long getRequestTime() {
        return this.requestTime;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setRequestPkg(String requestPkg) {
        this.requestPkg = requestPkg;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * Builds a new JSONObject on each call; extras, enabled and retryCount are not included.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            json.put("businessId", this.businessId);
            // A null id is replaced by a random UUID string and stored in the field, so a second
            // call reports the same requestId.
            if (this.requestId == null) {
                this.requestId = UUID.randomUUID().toString();
            }

            json.put("requestId", this.requestId);
            // Zero means unset, so the current epoch milliseconds are stored; a request first
            // serialized at time 1000 keeps 1000 on later calls.
            if (this.requestTime == 0L) {
                this.requestTime = System.currentTimeMillis();
            }

            json.put("requestTime", this.requestTime);
            // org.json's put removes the key when the value is null, so an unset businessId,
            // requestPkg or data leaves that key out.
            json.put("requestPkg", this.requestPkg);
            json.put("data", this.data);
            if (this.intentWrapper != null) {
                json.put("intentWrapper", this.intentWrapper.toJson());
            }
        } catch (JSONException e) {
            String message = "recRequest to json error." + e.getMessage();
            Log.e(LogTags.withPrefix("RecRequest"), message);
        }

        return json;
    }
}
