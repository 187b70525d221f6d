package com.vivo.abe;

import android.content.ContentUris;
import android.content.ContentValues;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import standin.StandInProvider;

/**
 * Stands in for the ABE app's user-consent record provider
 * (content://com.vivo.abe.user.conset.record.provider): keeps each consent record inserted, in
 * {@link #records}, and answers its row uri.
 */
public class ConsentRecordProvider extends StandInProvider {
    public static final String AUTHORITY = "com.vivo.abe.user.conset.record.provider";
    public static final List<ContentValues> records = new ArrayList<>();

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        synchronized (records) {
            records.add(new ContentValues(values));
            records.notifyAll();
            return ContentUris.withAppendedId(uri, records.size());
        }
    }
}
