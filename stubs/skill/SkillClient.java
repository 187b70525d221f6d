package skill;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.vivo.ai.skillkit.client.StatusCode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the skill kit's client, which hands a command JSON to the skill-kit app to run.
 * The stand-in runs a command whose "code" is 200: it reports RUNNING, then SUCCESS with the
 * command in "rspForUpstream" and the caller's extras under "extra". Any other code reports FAILED
 * with that code in "retCode" and the command's "message" in "log"; a command that is not JSON
 * reports FAILED with retCode 400. The agent app's skill check (operationId batchCheckSkillAvail)
 * reports SUCCESS with "output" {"checkResultList": [...]}, one result per item of params._items,
 * passed when the item's app (checkServiceId) is installed. The password skill (atomicPassword)
 * reports SUCCESS with a key-entry list in "rspForUpstream": one entry when an installed app opens
 * params.content as a link, else none. Every command sent is kept in
 * {@link #calls}.
 */
public class SkillClient {
    public static final List<String> calls = new ArrayList<>();
    private final Context context;

    private SkillClient(Context context) {
        this.context = context;
    }

    public static SkillClient create(Context context) {
        return new SkillClient(context);
    }

    public void asyncCall(String cmdJson, Bundle extra, SkillCallback callback) {
        synchronized (calls) {
            calls.add(cmdJson);
        }
        Bundle info = new Bundle();
        SkillRequest request = new SkillRequest(extra != null ? extra.getString("request_id") : null);
        StatusCode status;
        try {
            JSONObject cmd = new JSONObject(cmdJson);
            callback.onStatusUpdate(request, StatusCode.RUNNING, null);
            if ("batchCheckSkillAvail".equals(cmd.optString("operationId"))) {
                status = StatusCode.SUCCESS;
                info.putString("output", checkSkills(cmd.optJSONObject("params")));
            } else if ("atomicPassword".equals(cmd.optString("operationId"))) {
                status = StatusCode.SUCCESS;
                info.putString("rspForUpstream", recognise(cmd.optJSONObject("params")));
            } else if (cmd.optInt("code") == 200) {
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

    /**
     * The agent app's password recognition: a link that an installed app opens gives one key entry
     * for that app; anything else gives none.
     */
    private String recognise(JSONObject params) throws JSONException {
        JSONArray entries = new JSONArray();
        String content = params == null ? "" : params.optString("content");
        android.content.pm.ResolveInfo app = content.isEmpty() ? null : context.getPackageManager().resolveActivity(
                new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(content)), 0);
        if (app != null && app.activityInfo != null) {
            String pkg = app.activityInfo.packageName;
            entries.put(new JSONObject().put("cardType", 1).put("entityName", pkg).put("jumpLink", content)
                    .put("pkg", pkg).put("text", content).put("longUrl", content));
        }
        return entries.toString();
    }

    private String checkSkills(JSONObject params) throws JSONException {
        JSONArray items = params == null ? null : params.optJSONArray("_items");
        JSONArray results = new JSONArray();
        for (int i = 0; items != null && i < items.length(); i++) {
            String pkg = items.getJSONObject(i).optString("checkServiceId");
            boolean installed;
            try {
                context.getPackageManager().getPackageInfo(pkg, 0);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
            results.put(new JSONObject().put("isCheckPass", installed).put("packageName", pkg));
        }
        return new JSONObject().put("checkResultList", results).toString();
    }
}
