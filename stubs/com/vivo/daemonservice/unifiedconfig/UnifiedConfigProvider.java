// Stand-in for the phone's unified-config provider (com.vivo.daemonservice.unifiedconfigprovider,
// or com.vivo.abe.unifiedconfig.provider on newer ABE): serves the config files it was given, one
// row per file whose module, type and version match the query's selection arguments.
package com.vivo.daemonservice.unifiedconfig;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.StandInProvider;

public class UnifiedConfigProvider extends StandInProvider {
    public static final String AUTHORITY = "com.vivo.daemonservice.unifiedconfigprovider";

    /** The files this config centre holds: module, type, version, identifier, file version, content. */
    public static final List<String[]> files = new ArrayList<>();

    public static void put(String module, String type, String version, String identifier, String fileVersion,
            String content) {
        files.add(new String[] {module, type, version, identifier, fileVersion, content});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"id", "identifier", "fileversion", "filecontent"});
        int id = 0;
        for (String[] f : files) {
            id++;
            if (selectionArgs != null && selectionArgs.length >= 3
                    && !(f[0].equals(selectionArgs[0]) && f[1].equals(selectionArgs[1]) && f[2].equals(selectionArgs[2]))) {
                continue;
            }
            cursor.addRow(new Object[] {id, f[3], f[4], f[5].getBytes(StandardCharsets.UTF_8)});
        }
        return cursor;
    }
}
