package app.logconfig;

import android.util.Log;

/** Stands in for the log-config SDK: a tag is loggable when android.util.Log says so at DEBUG. */
public final class LogConfig {
    private static final LogConfig INSTANCE = new LogConfig();

    private LogConfig() {}

    public static LogConfig getInstance() {
        return INSTANCE;
    }

    public boolean isLoggable(String tag) {
        return Log.isLoggable(tag, Log.DEBUG);
    }
}
