package skill;

import android.content.Context;
import android.os.Bundle;

import com.vivo.ai.skillkit.client.StatusCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the skill kit's client, which hands a command JSON to the skill-kit app to run.
 * The stand-in runs a command whose "code" is 200: it reports RUNNING, then SUCCESS with the
 * command in "rspForUpstream" and the caller's extras under "extra". Any other code reports FAILED
 * with that code in "retCode" and the command's "message" in "log"; a command that is not JSON
 * reports FAILED with retCode 400.
 */
public class SkillClient {
    private SkillClient() {}

    public static SkillClient create(Context context) {
        return new SkillClient();
    }

    public void asyncCall(String cmdJson, Bundle extra, SkillCallback callback) {
        Bundle info = new Bundle();
        SkillRequest request = new SkillRequest(extra != null ? extra.getString("request_id") : null);
        StatusCode status;
        try {
            JSONObject cmd = new JSONObject(cmdJson);
            callback.onStatusUpdate(request, StatusCode.RUNNING, null);
            if (cmd.optInt("code") == 200) {
                status = StatusCode.SUCCESS;
                info.putString("rspForUpstream", cmdJson);
                info.putBundle("extra", extra);
            } else {
                status = StatusCode.FAILED;
                info.putInt("retCode", cmd.optInt("code"));
                info.putString("log", cmd.optString("message"));
            }
        } catch (JSONException e) {
            status = StatusCode.FAILED;
            info.putInt("retCode", 400);
            info.putString("log", e.getMessage());
        }
        callback.onStatusUpdate(request, status, info);
        callback.onCompleted(request, info);
    }
}
