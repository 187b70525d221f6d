package common;

import android.util.Log;

/**
 * Stands in for the maker's light-effect logger (common.Logger): writes to android.util.Log.
 */
public final class Logger {
    private Logger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
