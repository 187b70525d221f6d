package com.android.providers.media;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import standin.StandInProvider;

/**
 * Stand-in for the phone's media provider (content://media), which dragging apps hand out their
 * images, videos and files through. It holds the items it is given ({@link #add}) and answers
 * getType with the MIME type each was added with; unknown items have no type. The start and tests
 * register it.
 */
public class MediaProvider extends StandInProvider {
    public static final String AUTHORITY = "media";
    private static final Map<String, String> types = new HashMap<>();

    /** Adds an item under content://media/external/PATH with its MIME type and returns its uri. */
    public static Uri add(String path, String mimeType) {
        Uri uri = Uri.parse("content://" + AUTHORITY + "/external/" + path);
        synchronized (types) {
            types.put(uri.toString(), mimeType);
        }
        return uri;
    }

    @Override
    public String getType(Uri uri) {
        synchronized (types) {
            return types.get(uri.toString());
        }
    }
}
