package com.vivo.easyshare;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for EasyShare's group-share provider (content://com.vivo.easyshare.transfer.provider).
 * call("method") takes "share_data_info", the JSON list of the files to send to the group, keeps
 * it in {@link #shares} and answers "receive_rst" 1 when the list holds at least one file, else 0.
 */
public class TransferProvider extends ContentProvider {
    public static final String AUTHORITY = "com.vivo.easyshare.transfer.provider";
    public static final List<String> shares = new ArrayList<>();

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        String files = extras == null ? null : extras.getString("share_data_info");
        int count;
        try {
            count = files == null ? 0 : new JSONArray(files).length();
        } catch (JSONException e) {
            count = 0;
        }
        synchronized (shares) {
            shares.add(files);
        }
        Bundle result = new Bundle();
        result.putInt("receive_rst", "method".equals(method) && count > 0 ? 1 : 0);
        return result;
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
    public String getType(Uri uri) {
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
