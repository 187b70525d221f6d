// Stands in for vivo's PerformanceManager (perf.PerformanceManager), the system's performance
// service: it takes the event reports of the app and answers 0 (accepted).
package perf;

import android.os.Bundle;

public final class PerformanceManager {
    private static final PerformanceManager INSTANCE = new PerformanceManager();

    private PerformanceManager() {}

    public static PerformanceManager getInstance() {
        return INSTANCE;
    }

    public int reportEvent(int event, boolean on, Bundle extras, Object callback) {
        return 0;
    }
}
