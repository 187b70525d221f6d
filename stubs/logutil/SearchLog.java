package logutil;

import android.util.Log;

/**
 * Stands in for the maker's global-search log helper (logutil.SearchLog): writes to android.util.Log.
 */
public final class SearchLog {
    private SearchLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
