package core;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;

import com.vivo.vipc.databus.storage.Storage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.databus.ExecutorProvider;
import vipc.storage.MemoryStorage;
import vipc.storage.MmkvStorage;

/**
 * The data-bus client's hold on the app: the application context, the thread pool that handles
 * responses, the storages by name ("memory", "mmkv") and the observer calls.
 */
public class AppContextProvider {
    private static volatile Context sContext;
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();
    private static final ExecutorProvider sScheduler = () -> sExecutor;

    /**
     * Keeps the application context (the VIPC init, and the app's own StorageProvider, call it).
     */
    public static void init(Context context) {
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static ExecutorProvider getScheduler() {
        return sScheduler;
    }

    public static String getDefaultStorageName() {
        return "memory";
    }

    /**
     * null for a name that is no storage.
     */
    public static Storage getStorage(String name) {
        if ("memory".equals(name)) {
            return MemoryStorage.getInstance();
        }
        if ("mmkv".equals(name)) {
            return MmkvStorage.getInstance();
        }
        return null;
    }

    public static void notifyChange(Context context, Uri uri) {
        context.getContentResolver().notifyChange(uri, null);
    }

    public static void registerContentObserver(Uri uri, boolean notifyForDescendants, ContentObserver observer) {
        sContext.getContentResolver().registerContentObserver(uri, notifyForDescendants, observer);
    }

    public static void unregisterContentObserver(ContentObserver observer) {
        sContext.getContentResolver().unregisterContentObserver(observer);
    }
}
