package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the phone's media provider (content://media), which dragging apps hand out their
 * images, videos and files through. It holds the items it is given ({@link #add}) and answers
 * getType with the MIME type each was added with; unknown items have no type. The start and tests
 * register it.
 */
public class MediaProvider extends ContentProvider {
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

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
