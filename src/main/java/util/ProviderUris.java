package util;

import android.content.Context;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;

import core.AppContextProvider;

/** The content uris of the data-bus providers, the client's sign and the argument checks. */
public final class ProviderUris {
    private ProviderUris() {
    }

    public static String getCurrentPackageName() {
        Context context = AppContextProvider.getContext();
        return context == null ? null : context.getPackageName();
    }

    /** content://authority/path */
    public static Uri buildUri(String authority, String path) {
        return new Uri.Builder().scheme("content").authority(authority).appendPath(path).build();
    }

    /** content://authority/schema/path, left open for query parameters. */
    public static Uri.Builder buildUri(String authority, String schema, String path) {
        return new Uri.Builder().scheme("content").authority(authority).appendPath(schema).appendPath(path);
    }

    /** The sign of this process's client for a schema: package, process id and schema. */
    public static String createSign(String schema) {
        return getCurrentPackageName() + ":" + Process.myPid() + ":" + schema;
    }

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    public static String checkStringNotNull(String value, String message) {
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException(message);
        }
        return value;
    }
}
