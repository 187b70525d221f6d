package vipc.storage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.vivo.common.dragdrop.utils.LogUtils;

import core.AppContextProvider;

/**
 * The app's data-bus provider at "<package>.vipc". Other apps read and write this process's
 * storage through call(method, storageName, extras): arg "mmkv" goes to MmkvStorage, anything else
 * to MemoryStorage (methods take, put, takeComplex, putComplex).
 */
public class StorageProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        AppContextProvider.init(getContext());
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        LogUtils.d("StorageProvider", "call method=" + method + ", storage=" + arg);
        if (extras == null) {
            return new Bundle();
        }
        if ("mmkv".equals(arg)) {
            return MmkvStorage.getInstance().call(method, extras);
        }
        return MemoryStorage.getInstance().call(method, extras);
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
