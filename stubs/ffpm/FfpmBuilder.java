// Stand-in for vivo's fault-report SDK builder (ffpm.FfpmBuilder): with no fault back end, report()
// writes the collected record to the log (tag "Ffpm").
package ffpm;

import android.util.Log;

import java.util.TreeMap;

public class FfpmBuilder {
    private final int type;
    private final String version;
    private final int level;
    private final int trouble;
    private String subType;
    private String reason;
    private final TreeMap<Integer, String> data = new TreeMap<>();

    public FfpmBuilder(int type, String version, int level, int trouble) {
        this.type = type;
        this.version = version;
        this.level = level;
        this.trouble = trouble;
    }

    public FfpmBuilder setSubType(String subType) {
        this.subType = subType;
        return this;
    }

    public FfpmBuilder setReason(String reason) {
        this.reason = reason;
        return this;
    }

    public FfpmBuilder setData(int index, String value) {
        data.put(index, value);
        return this;
    }

    public void report() {
        Log.i("Ffpm", "type=" + type + " version=" + version + " level=" + level + " trouble=" + trouble
                + " subType=" + subType + " reason=" + reason + " data=" + data);
    }
}
