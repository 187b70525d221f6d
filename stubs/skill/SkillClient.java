package skill;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.vivo.ai.skillkit.client.StatusCode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the skill kit's client, which hands a command JSON to the skill-kit app to run.
 * A command names an app ("pkgName", or "serviceId"), its interface ("operationId") and the
 * interface's "params"; it runs for params.targetPkgName when given, else for that app. The
 * skill-kit app reports one status, SUCCESS or FAILED, then completes:
 * - the agent app's skill check (batchCheckSkillAvail) gives "output" {"checkResultList": [...]},
 *   one result per item of params._items, passed when the item's app (checkServiceId) is installed;
 * - the agent app's password skill (atomicPassword) gives a key-entry list in "rspForUpstream":
 *   one entry when an installed app opens params.content as a link, else none;
 * - a command whose params carry a "webURL" opens that link in the target app: SUCCESS when one
 *   of its activities takes it;
 * - any other command runs in the target app when that app is installed: SUCCESS with the params
 *   in "output" and the content the app took (params.contentInfo, else the params) in
 *   "rspForUpstream".
 * A target app that is not installed, or that takes no such link, gives FAILED with retCode 404
 * and the reason in "log"; a command that is not JSON gives FAILED with retCode 400. Every command
 * sent is kept in {@link #calls}, and what it was answered in {@link #answers}.
 */
public class SkillClient {
    public static final List<String> calls = new ArrayList<>();
    public static final List<String> answers = new ArrayList<>();
    private final Context context;

    private SkillClient(Context context) {
        this.context = context;
    }

    public static SkillClient create(Context context) {
        return new SkillClient(context);
    }

    public static SkillClient getInstance(Context context) {
        return create(context);
    }

    public void asyncCall(String cmdJson, Bundle extra, SkillCallback callback) {
        synchronized (calls) {
            calls.add(cmdJson);
        }
        Bundle info = new Bundle();
        SkillRequest request = new SkillRequest(extra != null ? extra.getString("request_id") : null);
        String failure;
        try {
            failure = run(new JSONObject(cmdJson), info);
        } catch (JSONException e) {
            info.putInt("retCode", 400);
            failure = e.getMessage();
        }
        if (failure != null) {
            if (!info.containsKey("retCode")) {
                info.putInt("retCode", 404);
            }
            info.putString("log", failure);
        }
        StatusCode status = failure == null ? StatusCode.SUCCESS : StatusCode.FAILED;
        synchronized (calls) {
            answers.add(failure == null ? status.toString() : status + " " + info.getInt("retCode") + ": " + failure);
        }
        callback.onStatusUpdate(request, status, info);
        callback.onCompleted(request, info);
    }

    /** Runs the command into info; answers why it failed, or null. */
    private String run(JSONObject cmd, Bundle info) throws JSONException {
        JSONObject params = cmd.optJSONObject("params");
        if (params == null) {
            params = new JSONObject();
        }
        String operation = cmd.optString("operationId");
        if ("batchCheckSkillAvail".equals(operation)) {
            info.putString("output", checkSkills(params));
            return null;
        }
        if ("atomicPassword".equals(operation)) {
            info.putString("rspForUpstream", recognise(params));
            return null;
        }
        String target = params.optString("targetPkgName", cmd.optString("pkgName", cmd.optString("serviceId")));
        if (!installed(target)) {
            return "target app not installed: " + target;
        }
        String link = params.optString("webURL");
        if (!link.isEmpty()) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(target)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (context.getPackageManager().resolveActivity(view, 0) == null) {
                return target + " opens no " + link;
            }
            context.startActivity(view);
            info.putString("output", link);
            return null;
        }
        JSONObject content = params.optJSONObject("contentInfo");
        info.putString("output", params.toString());
        info.putString("rspForUpstream", (content != null ? content : params).toString());
        return null;
    }

    private boolean installed(String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The agent app's password recognition: a link that an installed app opens gives one key entry
     * for that app; anything else gives none.
     */
    private String recognise(JSONObject params) throws JSONException {
        JSONArray entries = new JSONArray();
        String content = params.optString("content");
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
        JSONArray items = params.optJSONArray("_items");
        JSONArray results = new JSONArray();
        for (int i = 0; items != null && i < items.length(); i++) {
            String pkg = items.getJSONObject(i).optString("checkServiceId");
            results.put(new JSONObject().put("isCheckPass", installed(pkg)).put("packageName", pkg));
        }
        return new JSONObject().put("checkResultList", results).toString();
    }
}
