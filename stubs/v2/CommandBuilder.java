package v2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the skill kit's command builder: it writes the command JSON a skill call carries,
 * {"pkgName": package, "operationId": interface, "params": {...}}, the shape the app's own DataBean
 * requests have.
 */
public class CommandBuilder {
    private final JSONObject command = new JSONObject();
    private final JSONObject params = new JSONObject();

    public CommandBuilder setPackageName(String packageName) {
        return with(command, "pkgName", packageName);
    }

    public CommandBuilder setInterfaceName(String interfaceName) {
        return with(command, "operationId", interfaceName);
    }

    public CommandBuilder putString(String key, String value) {
        return with(params, key, value);
    }

    public CommandBuilder putInt(String key, int value) {
        return with(params, key, value);
    }

    public String build() {
        return with(command, "params", params).command.toString();
    }

    private CommandBuilder with(JSONObject target, String key, Object value) {
        try {
            target.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
        return this;
    }
}
