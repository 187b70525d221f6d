// Stand-in for the accessibility-enhance app's policy provider
// (content://vivo.accessibilityenhance.config.policy): call METHOD_GLOBAL_DRAG_DROP_SUPPORT answers
// isAllowed=false for a press in an app of its blocked set (extra currentPackageName), else true.
package com.vivo.accessibilityenhance;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class DragPolicyProvider extends ContentProvider {
    public static final String AUTHORITY = "vivo.accessibilityenhance.config.policy";
    public static final Set<String> blocked = new CopyOnWriteArraySet<>();

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"METHOD_GLOBAL_DRAG_DROP_SUPPORT".equals(method) || extras == null) {
            return null;
        }
        Bundle result = new Bundle();
        result.putBoolean("isAllowed", !blocked.contains(extras.getString("currentPackageName")));
        return result;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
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
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
