// Stand-in for the assistant app's switch-state provider
// (content://com.vivo.assistant.switchstateprovider): call("querySuggesstionItems") with
// "keyNames" answers "switchState" = {"value": "1"|"0"} from the switches it is given (a switch
// never set is on). A change notifies .../switchstate/suggestion/?key=..&value=.. as the app does.
package com.vivo.assistant;

import android.net.Uri;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import standin.StandInProvider;

public class SwitchStateProvider extends StandInProvider {
    public static final String AUTHORITY = "com.vivo.assistant.switchstateprovider";
    public static final Map<String, String> switches = new HashMap<>();

    /** Sets a switch and tells the observers of the suggestion switches. */
    public void set(String key, boolean on) {
        switches.put(key, on ? "1" : "0");
        getContext().getContentResolver().notifyChange(Uri.parse("content://" + AUTHORITY
                + "/switchstate/suggestion/?key=" + key + "&value=" + (on ? "1" : "0")), null);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"querySuggesstionItems".equals(method) || extras == null) {
            return null;
        }
        String key = extras.getString("keyNames");
        String value = switches.containsKey(key) ? switches.get(key) : "1";
        Bundle result = new Bundle();
        try {
            result.putString("switchState", new JSONObject().put("key", key).put("value", value).toString());
        } catch (JSONException e) {
            return null;
        }
        return result;
    }
}
