/*
 * Stores byte arrays and Bundles by module and key, either in this process's CacheManager or in
 * another process reached through its content provider. Each of the four public operations passes
 * its module argument to isSelfProcess. When the module contains the current package name, the
 * data goes to or from the cache under module + "_" + keyWord. Otherwise a provider call with
 * method take, put, takeComplex or putComplex goes to the authority given by that module. call()
 * serves those same methods on the receiving side and maps each back to the matching cache
 * operation, so both sides build the same cache key. The single instance holds the context from
 * AppContextProvider.
 */
package vipc.storage;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.vipc.databus.storage.Storage;

import core.AppContextProvider;
import com.vivo.common.dragdrop.utils.LogUtils;
import util.ProviderUris;

public class MemoryStorage implements Storage {
    /**
     * Volatile, so the double-checked lock in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile MemoryStorage instance = null;
    private Context context;
    private final String keyParam = "key";
    private final String schemaParam = "schema";
    private final String authorityParam = "authority";
    private final String dataParam = "data";
    private final String extraParam = "extra";
    private final String resultParam = "result";
    private final String tag = "MemoryStorage";
    private final String putMethod = "put";
    private final String putComplexMethod = "putComplex";
    private final String takeMethod = "take";
    private final String takeComplexMethod = "takeComplex";

    private MemoryStorage(Context context) {
        this.context = context;
    }

    /**
     * The first call captures AppContextProvider's context, and every later call returns that same
     * instance.
     */
    public static MemoryStorage getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (MemoryStorage.class) {
            if (instance != null) {
                return instance;
            }
            instance = new MemoryStorage(AppContextProvider.getContext());
            return instance;
        }
    }

    // The authority belongs to this process when it contains the current package name.
    private boolean isSelfProcess(String currentMethod, String authority) {
        // The test is a substring match: with package "pkg", an authority such as "pkg.x" counts
        // as this process. An empty authority or package name gives false and sends the request to
        // the provider path.
        String currentPkgName = ProviderUris.getCurrentPackageName();
        boolean isSelfProcess = false;
        if (!TextUtils.isEmpty(authority) && !TextUtils.isEmpty(currentPkgName)) {
            isSelfProcess = authority.contains(currentPkgName);
        }
        LogUtils.i("MemoryStorage", currentMethod + " isSelfProcess=" + isSelfProcess + ", authority=" + authority + ", current pkgName=" + currentPkgName);
        return isSelfProcess;
    }

    @Override // com.vivo.vipc.databus.storage.Storage
    public byte[] query(String module, String authority, String keyWord) {
        // Module serves both as the process test and as the provider authority. The authority
        // argument only travels along as the "schema" value.
        if (isSelfProcess("query", module)) {
            return queryFromCore(module, authority, keyWord);
        }
        return queryByProvider(module, authority, keyWord);
    }

    @Override // com.vivo.vipc.databus.storage.Storage
    public boolean insert(String module, String authority, String keyWord, byte[] data) {
        if (isSelfProcess("insert", module)) {
            return insertToCore(module, authority, keyWord, data);
        }
        return insertByProvider(module, authority, keyWord, data);
    }

    @Override // com.vivo.vipc.databus.storage.Storage
    public Bundle queryComplex(String module, String authority, String keyWord) {
        if (isSelfProcess("queryComplex", module)) {
            return queryComplexFromCore(module, authority, keyWord);
        }
        return queryComplexByProvider(module, authority, keyWord);
    }

    @Override // com.vivo.vipc.databus.storage.Storage
    public boolean insertComplex(String module, String authority, String keyWord, Bundle complexData) {
        if (isSelfProcess("insertComplex", module)) {
            return insertComplexToCore(module, authority, keyWord, complexData);
        }
        return insertComplexByProvider(module, authority, keyWord, complexData);
    }

    private byte[] queryFromCore(String module, String schema, String keyWord) {
        // Module "m" and keyWord "k" give key "m_k". Schema is only logged and plays no part in
        // the lookup.
        String uniqueKey = module + "_" + keyWord;
        byte[] data = CacheManager.getInstance().getBytes(uniqueKey);
        LogUtils.i("MemoryStorage", "query module=" + uniqueKey + ", keyWord=" + keyWord + ", schema=" + schema + ", from coreCache data=" + data);
        return data;
    }

    private byte[] queryByProvider(String authority, String schema, String keyWord) {
        // Targets the provider named by the authority parameter (the caller's module) under the
        // "memory" path segment.
        Uri uri = ProviderUris.buildUri(authority, "memory");
        LogUtils.i("MemoryStorage", "queryByProvider uri=" + uri + ", schema=" + schema + ", keyWord=" + keyWord);
        byte[] data = null;
        ContentProviderClient client = null;
        try {
            // An unstable client lets this process survive the provider's process dying, and any
            // failure here or in the call lands in the catch below.
            client = this.context.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client == null) {
                LogUtils.e("MemoryStorage", "queryByProvider client=null, uri=" + uri);
                return null;
            }
            Bundle bundle = new Bundle();
            bundle.putString("authority", authority);
            bundle.putString("schema", schema);
            bundle.putString("key", keyWord);
            // The method name must match a case in call() on the receiving side, which answers
            // "take" with the bytes under "data".
            Bundle callBundle = client.call("take", "memory", bundle);
            if (callBundle == null) {
                LogUtils.e("MemoryStorage", "queryByProvider bundle=null, uri=" + uri);
                return null;
            }
            // A reply without "data" yields null, the same result as a missing client, a null
            // reply or a thrown error.
            data = callBundle.getByteArray("data");
        } catch (Throwable throwable) {
            LogUtils.e("MemoryStorage", "queryByProvider authority=" + authority + ", schema=" + schema + ", throwable=" + throwable.getMessage());
        } finally {
            // Release runs in finally, so the client is freed on every path, including the early
            // returns inside the try.
            if (client != null) {
                try {
                    client.release();
                } catch (Exception e) {
                    LogUtils.e("MemoryStorage", "queryByProvider exception: " + e.getMessage());
                }
            }
        }
        return data;
    }

    private boolean insertToCore(String module, String authority, String keyWord, byte[] data) {
        String uniqueKey = module + "_" + keyWord;
        // Writes to the cache under the same module + "_" + keyWord key that queryFromCore reads.
        CacheManager.getInstance().putBytes(uniqueKey, data);
        LogUtils.i("MemoryStorage", "insert success authority=" + module + ", schema=" + authority + ", keyWord=" + keyWord + ", data=" + data);
        // Always reports success; only the provider path can return false.
        return true;
    }

    private boolean insertByProvider(String authority, String schema, String keyWord, byte[] data) {
        boolean newInsert;
        Uri uri = ProviderUris.buildUri(authority, "memory");
        ContentProviderClient client = null;
        try {
            client = this.context.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client == null) {
                LogUtils.e("MemoryStorage", "insertByProvider client=null, uri=" + uri);
                return false;
            }
            Bundle bundle = new Bundle();
            bundle.putString("authority", authority);
            bundle.putString("schema", schema);
            bundle.putString("key", keyWord);
            bundle.putByteArray("data", data);
            Bundle callBundle = client.call("put", "memory", bundle);
            if (callBundle == null) {
                LogUtils.e("MemoryStorage", "insertByProvider bundle=null, uri=" + uri);
                return false;
            }
            // Bundle.getBoolean gives false when "result" is absent, so an empty reply also counts
            // as failure.
            newInsert = callBundle.getBoolean("result");
            LogUtils.i("MemoryStorage", "insertByProvider result=" + newInsert + ", uri=" + uri + ", authority=" + authority + ", schema=" + schema + ", keyWord=" + keyWord + ", data=" + data);
        } catch (Throwable throwable) {
            LogUtils.e("MemoryStorage", "insertByProvider authority=" + authority + ", schema=" + schema + ", throwable=" + throwable.getMessage());
            // A throwing call, a null client or a null reply reports false.
            return false;
        } finally {
            if (client != null) {
                try {
                    client.release();
                } catch (Exception e) {
                    LogUtils.e("MemoryStorage", "insertByProvider exception: " + e.getMessage());
                }
            }
        }
        return newInsert;
    }

    private Bundle queryComplexFromCore(String module, String schema, String keyWord) {
        String uniqueKey = module + "_" + keyWord;
        Bundle complexData = CacheManager.getInstance().getBundle(uniqueKey);
        LogUtils.i("MemoryStorage", "queryComplex module=" + uniqueKey + ", keyWord=" + keyWord + ", schema=" + schema + ", from complexCoreCache data=" + complexData);
        return complexData;
    }

    private Bundle queryComplexByProvider(String authority, String schema, String keyWord) {
        // Same routing as queryByProvider, but the reply Bundle itself is the result rather than a
        // value unpacked from it.
        Uri uri = ProviderUris.buildUri(authority, "memory");
        LogUtils.i("MemoryStorage", "queryComplexByProvider uri=" + uri + ", schema=" + schema + ", keyWord=" + keyWord);
        Bundle bundle = null;
        ContentProviderClient client = null;
        try {
            client = this.context.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client == null) {
                LogUtils.e("MemoryStorage", "queryComplexByProvider client=null, uri=" + uri);
                return null;
            }
            Bundle bundle2 = new Bundle();
            bundle2.putString("authority", authority);
            bundle2.putString("schema", schema);
            bundle2.putString("key", keyWord);
            // A thrown error leaves bundle null, so the caller gets null just as with a missing
            // client.
            bundle = client.call("takeComplex", "memory", bundle2);
        } catch (Throwable throwable) {
            LogUtils.e("MemoryStorage", "queryComplexByProvider authority=" + authority + ", schema=" + schema + ", throwable=" + throwable.getMessage());
        } finally {
            if (client != null) {
                try {
                    client.release();
                } catch (Exception e) {
                    LogUtils.e("MemoryStorage", "queryComplexByProvider exception: " + e.getMessage());
                }
            }
        }
        return bundle;
    }

    private boolean insertComplexToCore(String module, String authority, String keyWord, Bundle complexData) {
        String uniqueKey = module + "_" + keyWord;
        // The Bundle goes into CacheManager's Bundle store, keyed by module + "_" + keyWord like
        // the byte data.
        CacheManager.getInstance().putBundle(uniqueKey, complexData);
        LogUtils.i("MemoryStorage", "insertComplex success authority=" + module + ", schema=" + authority + ", keyWord=" + keyWord + ", complexData=" + complexData);
        return true;
    }

    private boolean insertComplexByProvider(String authority, String schema, String keyWord, Bundle complexData) {
        boolean newInsert;
        Uri uri = ProviderUris.buildUri(authority, "memory");
        ContentProviderClient client = null;
        try {
            client = this.context.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client == null) {
                LogUtils.e("MemoryStorage", "insertComplexByProvider client=null, uri=" + uri);
                return false;
            }
            Bundle bundle = new Bundle();
            bundle.putString("authority", authority);
            bundle.putString("schema", schema);
            bundle.putString("key", keyWord);
            // The caller's Bundle travels as a Parcelable under "extra", and call() casts it back
            // to a Bundle on the receiving side.
            bundle.putParcelable("extra", complexData);
            Bundle callBundle = client.call("putComplex", "memory", bundle);
            if (callBundle == null) {
                LogUtils.e("MemoryStorage", "insertComplexByProvider bundle=null, uri=" + uri);
                return false;
            }
            newInsert = callBundle.getBoolean("result");
            LogUtils.i("MemoryStorage", "insertComplexByProvider result=" + newInsert + ", uri=" + uri + ", schema=" + schema + ", keyWord=" + keyWord + ", complexData=" + complexData);
        } catch (Throwable throwable) {
            LogUtils.e("MemoryStorage", "insertComplexByProvider authority=" + authority + ", schema=" + schema + ", throwable=" + throwable.getMessage());
            return false;
        } finally {
            if (client != null) {
                try {
                    client.release();
                } catch (Exception e) {
                    LogUtils.e("MemoryStorage", "insertComplexByProvider exception: " + e.getMessage());
                }
            }
        }
        return newInsert;
    }

    // Serves provider calls against the in-process cache.
    @Override // com.vivo.vipc.databus.storage.Storage
    public Bundle call(String method, Bundle callData) {
        LogUtils.i("MemoryStorage", "call " + method);
        // These cases mirror the method names sent by the four provider paths above.
        switch (method) {
            case "take": {
                String authority = callData.getString("authority");
                String module = callData.getString("schema");
                String keyWord = callData.getString("key");
                // The "authority" entry carries the sender's module, so module "m" with key "k"
                // reads "m_k", the same entry a local query would use.
                byte[] queryResultData = queryFromCore(authority, module, keyWord);
                Bundle resultBundle = new Bundle();
                resultBundle.putByteArray("data", queryResultData);
                return resultBundle;
            }
            case "put": {
                String authority2 = callData.getString("authority");
                String schema = callData.getString("schema");
                String keyWord2 = callData.getString("key");
                byte[] data = callData.getByteArray("data");
                // The boolean comes back under "result", which insertByProvider reads as its
                // return value.
                boolean result = insertToCore(authority2, schema, keyWord2, data);
                Bundle resultBundle2 = new Bundle();
                resultBundle2.putBoolean("result", result);
                return resultBundle2;
            }
            case "putComplex": {
                String authority3 = callData.getString("authority");
                String module2 = callData.getString("schema");
                String keyWord3 = callData.getString("key");
                // The value stored under "extra" is cast to Bundle, matching what
                // insertComplexByProvider puts there.
                Bundle extraBundle = (Bundle) callData.getParcelable("extra");
                boolean queryResult = insertComplexToCore(authority3, module2, keyWord3, extraBundle);
                Bundle resultBundle3 = new Bundle();
                resultBundle3.putBoolean("result", queryResult);
                return resultBundle3;
            }
            case "takeComplex": {
                String authority4 = callData.getString("authority");
                String module3 = callData.getString("schema");
                String keyWord4 = callData.getString("key");
                // The cached Bundle is returned as the reply itself, which queryComplexByProvider
                // hands straight to its caller.
                return queryComplexFromCore(authority4, module3, keyWord4);
            }
            default:
                // An unknown method gets an empty Bundle, so a provider-side reader sees a null
                // "data" or a false "result".
                return new Bundle();
        }
    }
}
