package com.vivo.abe;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the ABE app's user-consent record provider
 * (content://com.vivo.abe.user.conset.record.provider): keeps each consent record inserted, in
 * {@link #records}, and answers its row uri.
 */
public class ConsentRecordProvider extends ContentProvider {
    public static final String AUTHORITY = "com.vivo.abe.user.conset.record.provider";
    public static final List<ContentValues> records = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        synchronized (records) {
            records.add(new ContentValues(values));
            records.notifyAll();
            return ContentUris.withAppendedId(uri, records.size());
        }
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
