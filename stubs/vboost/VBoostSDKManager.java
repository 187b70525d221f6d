// Stand-in for vivo's VBoost (performance boost) SDK manager: init answers its callback at once
// with result 0 (ready), and the report permission is granted for the ids init was followed by.
package vboost;

import android.app.Application;
import android.os.Bundle;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class VBoostSDKManager {
    private static final VBoostSDKManager INSTANCE = new VBoostSDKManager();
    private boolean ready;

    public static VBoostSDKManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application, Object options, Function3<Integer, String, Bundle, Unit> callback) {
        ready = application != null;
        callback.invoke(ready ? 0 : -1, ready ? "success" : "no application", null);
    }

    /** Without a finished init no permission is held. */
    public boolean getReportPermission(int id) {
        return ready;
    }
}
