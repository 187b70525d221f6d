/*
 * Stores byte arrays and Bundles under an authority, schema and key, keeping them in the
 * CacheManager of whichever process owns the authority. Each public insert or query first asks
 * isSelfProcess; if the authority matches this package the data goes straight to the local cache,
 * otherwise the request is packed into a Bundle and sent through ContentProviderClient.call to the
 * provider at ProviderUris.buildUri(authority, "mmkv"). call() is the receiving half of that
 * exchange: it unpacks the same bundle keys, runs the local cache operation and replies with a
 * result Bundle. Provider failures never propagate; they are logged and reported as false or null.
 */
package vipc.storage;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import core.AppContextProvider;
import com.vivo.common.dragdrop.utils.LogUtils;
import util.ProviderUris;

import com.vivo.vipc.databus.storage.Storage;

public class MmkvStorage implements Storage {
    private final String TAG = "MmkvStorage";

    // provider call 方法名
    private final String PUT_METHOD = "put";
    /**
     * These name strings are compile-time constants, which is what lets call() use them as switch
     * case labels; the sending and receiving sides must use identical values.
     */
    private final String PUT_COMPLEX_METHOD = "putComplex";
    private final String TAKE_METHOD = "take";
    private final String TAKE_COMPLEX_METHOD = "takeComplex";
    // bundle key名称
    private final String KEY_NAME = "key";
    /**
     * Keys shared by the request bundles built in the *ByProvider methods and the reply bundles
     * read back, so call() can decode what they send.
     */
    private final String SCHEMA_NAME = "schema";
    private final String AUTHORITY_NAME = "authority";
    private final String DATA_NAME = "data";
    private final String EXTRA_NAME = "extra";
    private final String RESULT_NAME = "result";

    /**
     * Comes from AppContextProvider in getInstance and is only used to reach the ContentResolver.
     */
    private Context context;
    private static volatile MmkvStorage INSTANCE;

    private MmkvStorage(Context context) {
        this.context = context;
    }

    /**
     * Same double-checked locking as CacheManager; the first caller fixes the Context for the life
     * of the process.
     */
    public static MmkvStorage getInstance() {
        if (INSTANCE != null) {
            return INSTANCE;
        }
        synchronized (MmkvStorage.class) {
            if (INSTANCE != null) {
                return INSTANCE;
            }
            INSTANCE = new MmkvStorage(AppContextProvider.getContext());
        }
        return INSTANCE;
    }

    /**
     * 插入字节数组
     *
     * @param authority pkgName
     * @param schema    schema
     * @param key       key
     * @param data      字节内容
     * @return true 插入成功, false 插入失败
     */
    @Override
    public boolean insert(String authority, String schema, String key, byte[] data) {
        // The public insert and query methods share this shape: a local cache write or read when
        // the authority belongs to this process, a provider round trip otherwise.
        boolean isSelfProcess = isSelfProcess("insert", authority);
        if (isSelfProcess) {
            return insertData(authority, schema, key, data);
        }
        return insertByProvider(authority, schema, key, data);
    }

    private boolean insertData(String authority, String schema, String key, byte[] data) {
        // The cache key joins authority and key with an underscore; schema is not part of it, so
        // the same authority and key under two schemas share one entry.
        String keyWord = authority + "_" + key;
        CacheManager.getInstance().putBytes(keyWord, data);
        LogUtils.d(TAG, "insert success authority=" + authority + ", schema=" + schema + ", keyWord=" + key + ", data=" + data);
        return true;
    }

    /**
     * Returns true only when the remote side replies with result=true; a missing provider, a null
     * reply or any Throwable gives false.
     */
    private boolean insertByProvider(String authority, String schema, String key, byte[] data) {
        ContentProviderClient client = null;
        Uri uri = ProviderUris.buildUri(authority, "mmkv");
        try {
            // The unstable client does not tie this process's lifetime to the provider process; a
            // null client means no provider is registered for the URI.
            client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client == null) {
                LogUtils.e(TAG, "insertByProvider client=null, uri=" + uri);
                return false;
            }

            Bundle data_bundle = new Bundle();
            data_bundle.putString(AUTHORITY_NAME, authority);
            data_bundle.putString(SCHEMA_NAME, schema);
            data_bundle.putString(KEY_NAME, key);
            data_bundle.putByteArray(DATA_NAME, data);
            // The arg string "mmkv" is passed alongside the method name; the remote call() shown
            // here reads only the method and the extras.
            Bundle result = client.call(PUT_METHOD, "mmkv", data_bundle);
            if (result == null) {
                LogUtils.e(TAG, "insertByProvider bundle=null, uri=" + uri);
                return false;
            }
            // getBoolean yields false if the reply lacks the result key, so an unexpected reply
            // counts as a failed insert.
            boolean inserted = result.getBoolean(RESULT_NAME);
            LogUtils.d(TAG, "insertByProvider result=" + inserted + ", uri=" + uri + ", authority=" + authority + ", schema=" + schema + ", keyWord=" + key + ", data=" + data);
            return inserted;
        } catch (Throwable throwable) {
            LogUtils.e(TAG, "insertByProvider authority=" + authority + ", schema=" + schema + ", throwable=" + throwable.getMessage());
            return false;
        } finally {
            // Release runs on every path once a client was acquired, including the early returns
            // above.
            if (client != null) {
                try {
                    client.release();
                } catch (Exception e) {
                    LogUtils.e(TAG, "insertByProvider exception: " + e.getMessage());
                }
            }
        }
    }

    /**
     * 插入对象
     *
     * @param authority   pkgName
     * @param schema      schema
     * @param key         key
     * @param complexData 对象信息
     * @return true 插入成功, false 插入失败
     */
    @Override
    public boolean insertComplex(String authority, String schema, String key, Bundle complexData) {
        // Routes Bundle inserts the same way insert routes byte arrays, into the Bundle cache.
        boolean isSelfProcess = isSelfProcess("insertComplex", authority);
        if (isSelfProcess) {
            return insertComplexData(authority, schema, key, complexData);
        }
        return insertComplexByProvider(authority, schema, key, complexData);
    }

    private boolean insertComplexData(String authority, String schema, String key, Bundle complexData) {
        String keyWord = authority + "_" + key;
        CacheManager.getInstance().putBundle(keyWord, complexData);
        LogUtils.d(TAG, "insertComplex success authority=" + authority + ", schema=" + schema + ", keyWord=" + key + ", complexData=" + complexData);
        return true;
    }

    /**
     * Same flow as insertByProvider except the payload travels as a Parcelable under the extra key
     * and the method is putComplex.
     */
    private boolean insertComplexByProvider(String authority, String schema, String key, Bundle complexData) {
        ContentProviderClient client = null;
        Uri uri = ProviderUris.buildUri(authority, "mmkv");
        try {
            client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client == null) {
                LogUtils.e(TAG, "insertComplexByProvider client=null, uri=" + uri);
                return false;
            }

            Bundle data_bundle = new Bundle();
            data_bundle.putString(AUTHORITY_NAME, authority);
            data_bundle.putString(SCHEMA_NAME, schema);
            data_bundle.putString(KEY_NAME, key);
            data_bundle.putParcelable(EXTRA_NAME, complexData);
            Bundle result = client.call(PUT_COMPLEX_METHOD, "mmkv", data_bundle);
            if (result == null) {
                LogUtils.e(TAG, "insertComplexByProvider bundle=null, uri=" + uri);
                return false;
            }
            boolean inserted = result.getBoolean(RESULT_NAME);
            LogUtils.d(TAG, "insertComplexByProvider result=" + inserted + ", uri=" + uri + ", schema=" + schema + ", keyWord=" + key + ", complexData=" + complexData);
            return inserted;
        } catch (Throwable throwable) {
            LogUtils.e(TAG, "insertComplexByProvider authority=" + authority + ", schema=" + schema + ", throwable=" + throwable.getMessage());
            return false;
        } finally {
            if (client != null) {
                try {
                    client.release();
                } catch (Exception e) {
                    LogUtils.e(TAG, "insertComplexByProvider exception: " + e.getMessage());
                }
            }
        }
    }


    /**
     * 判断是否同进程
     *
     * @param scene     场景
     * @param authority pkgName
     * @return 结果
     */
    private boolean isSelfProcess(String scene, String authority) {
        // Ownership is a substring test, not equality: authority "com.a.b.provider" with package
        // "com.a.b" gives true. An empty authority or an empty package name always gives false,
        // which forces the provider path.
        boolean isSelfProcess = false;
        String pkgName = ProviderUris.getCurrentPackageName();
        if (!TextUtils.isEmpty(authority) && !TextUtils.isEmpty(pkgName)) {
            isSelfProcess = authority.contains(pkgName);
        }
        LogUtils.d(TAG, scene + " isSelfProcess=" + isSelfProcess + ", authority=" + authority + ", current pkgName=" + pkgName);
        return isSelfProcess;
    }

    /**
     * 查询字节数组
     *
     * @param authority pkgName
     * @param schema    schema
     * @param key       key
     * @return 字节内容
     */
    @Override
    public byte[] query(String authority, String schema, String key) {
        boolean isSelfProcess = isSelfProcess("query", authority);
        if (isSelfProcess) {
            return queryData(authority, schema, key);
        }
        return queryByProvider(authority, schema, key);
    }

    /**
     * Null means either nothing was stored, the entry was evicted or expired, or a null array was
     * stored.
     */
    private byte[] queryData(String authority, String schema, String key) {
        String keyWord = authority + "_" + key;
        byte[] data = CacheManager.getInstance().getBytes(keyWord);
        LogUtils.d(TAG, "query module=" + keyWord + ", keyWord=" + key + ", schema=" + schema + ", from coreCache data=" + data);
        return data;
    }

    private byte[] queryByProvider(String authority, String schema, String key) {
        ContentProviderClient client = null;
        Uri uri = ProviderUris.buildUri(authority, "mmkv");
        LogUtils.d(TAG, "queryByProvider uri=" + uri + ", schema=" + schema + ", keyWord=" + key);
        // Starts as null so every failure exit (no client, null reply, Throwable) returns null, as
        // does a reply without a data entry.
        byte[] data = null;
        try {
            client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client == null) {
                LogUtils.e(TAG, "queryByProvider client=null, uri=" + uri);
                return data;
            }

            Bundle data_bundle = new Bundle();
            data_bundle.putString(AUTHORITY_NAME, authority);
            data_bundle.putString(SCHEMA_NAME, schema);
            data_bundle.putString(KEY_NAME, key);
            Bundle result = client.call(TAKE_METHOD, "mmkv", data_bundle);
            if (result == null) {
                LogUtils.e(TAG, "queryByProvider bundle=null, uri=" + uri);
                return null;
            }
            data = result.getByteArray(DATA_NAME);
        } catch (Throwable throwable) {
            LogUtils.e(TAG, "queryByProvider authority=" + authority + ", schema=" + schema + ", throwable=" + throwable.getMessage());
            return data;
        } finally {
            if (client != null) {
                try {
                    client.release();
                } catch (Exception e) {
                    LogUtils.e(TAG, "queryByProvider exception: " + e.getMessage());
                }
            }
        }

        return data;
    }

    /**
     * 查询对象
     *
     * @param authority pkgName
     * @param schema    schema
     * @param key       key
     * @return 对象信息
     */
    @Override
    public Bundle queryComplex(String authority, String schema, String key) {
        boolean isSelfProcess = isSelfProcess("queryComplex", authority);
        if (isSelfProcess) {
            return queryComplexData(authority, schema, key);
        }
        return queryComplexByProvider(authority, schema, key);
    }

    /**
     * Returns the cached Bundle object itself, so changes a local caller makes to it are visible
     * to later readers of the cache.
     */
    private Bundle queryComplexData(String authority, String schema, String key) {
        String keyWord = authority + "_" + key;
        Bundle data = CacheManager.getInstance().getBundle(keyWord);
        LogUtils.d(TAG, "queryComplex module=" + keyWord + ", keyWord=" + key + ", schema=" + schema + ", from complexCoreCache data=" + data);
        return data;
    }

    private Bundle queryComplexByProvider(String authority, String schema, String key) {
        ContentProviderClient client = null;
        Uri uri = ProviderUris.buildUri(authority, "mmkv");
        LogUtils.d(TAG, "queryComplexByProvider uri=" + uri + ", schema=" + schema + ", keyWord=" + key);
        Bundle data = null;
        try {
            client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client == null) {
                LogUtils.e(TAG, "queryComplexByProvider client=null, uri=" + uri);
                return data;
            }

            Bundle data_bundle = new Bundle();
            data_bundle.putString(AUTHORITY_NAME, authority);
            data_bundle.putString(SCHEMA_NAME, schema);
            data_bundle.putString(KEY_NAME, key);
            // The whole reply Bundle is the result, because call() answers takeComplex with the
            // stored Bundle rather than wrapping it.
            data = client.call(TAKE_COMPLEX_METHOD, "mmkv", data_bundle);
        } catch (Throwable throwable) {
            LogUtils.e(TAG, "queryComplexByProvider authority=" + authority + ", schema=" + schema + ", throwable=" + throwable.getMessage());
            return data;
        } finally {
            if (client != null) {
                try {
                    client.release();
                } catch (Exception e) {
                    LogUtils.e(TAG, "queryComplexByProvider exception: " + e.getMessage());
                }
            }
        }

        return data;
    }

    /**
     * 处理 provider 的 call 请求, 读写本进程缓存
     *
     * @param scheme 调用方法名
     * @param extras 请求参数
     * @return 处理结果
     */
    @Override
    public Bundle call(String scheme, Bundle extras) {
        // Receiving side of the provider protocol: each case reads authority, schema and key from
        // extras and always acts on this process's cache, skipping the isSelfProcess check. Known
        // schemes require non-null extras.
        LogUtils.d(TAG, "call " + scheme);
        Bundle bundle = null;
        // A String switch throws NullPointerException for a null scheme before any case is tried.
        switch (scheme) {
            case TAKE_COMPLEX_METHOD:
                return queryComplexData(extras.getString(AUTHORITY_NAME), extras.getString(SCHEMA_NAME), extras.getString(KEY_NAME));
            case TAKE_METHOD:
                byte[] bytes = queryData(extras.getString(AUTHORITY_NAME), extras.getString(SCHEMA_NAME), extras.getString(KEY_NAME));
                bundle = new Bundle();
                // A null array is stored as a null entry, which queryByProvider reads back as null
                // via getByteArray.
                bundle.putByteArray(DATA_NAME, bytes);
                return bundle;
            case PUT_COMPLEX_METHOD:
                // The local insert always reports true, so a reply with result=false only arises
                // on the remote side from an incomplete reply.
                boolean inserted = insertComplexData(extras.getString(AUTHORITY_NAME), extras.getString(SCHEMA_NAME), extras.getString(KEY_NAME), (Bundle) extras.getParcelable(EXTRA_NAME));
                bundle = new Bundle();
                bundle.putBoolean(RESULT_NAME, inserted);
                return bundle;
            case PUT_METHOD:
                boolean insertData = insertData(extras.getString(AUTHORITY_NAME), extras.getString(SCHEMA_NAME), extras.getString(KEY_NAME), extras.getByteArray(DATA_NAME));
                bundle = new Bundle();
                bundle.putBoolean(RESULT_NAME, insertData);
                return bundle;
            default:
                break;
        }
        // Unknown method names get an empty Bundle; a put sender reading it sees result=false, a
        // take sender sees null data.
        return new Bundle();
    }
}
