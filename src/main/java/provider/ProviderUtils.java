package provider;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;

import util.ProviderUris;

/**
 * Whether a provider answers for an authority, and this app's own data-bus authority (package +
 * ".vipc").
 */
public final class ProviderUtils {
    public static String authority;

    private ProviderUtils() {
    }

    public static void init() {
        if (authority == null) {
            authority = ProviderUris.getCurrentPackageName() + ".vipc";
        }
    }

    public static boolean isProviderExists(Context context, String authority) {
        if (context == null || authority == null) {
            return false;
        }
        ContentProviderClient client = context.getContentResolver().acquireUnstableContentProviderClient(authority);
        if (client == null) {
            return false;
        }
        client.close();
        return true;
    }

    public static boolean providerExists(Context context, Uri uri) {
        return uri != null && isProviderExists(context, uri.getAuthority());
    }

    /** The package expected to serve the uri: its authority without the ".vipc" suffix. */
    public static String getProviderName(Uri uri) {
        String name = uri == null ? null : uri.getAuthority();
        return name != null && name.endsWith(".vipc") ? name.substring(0, name.length() - 5) : name;
    }
}
