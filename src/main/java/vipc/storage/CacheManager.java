/*
 * Keeps two in-memory LRU caches for the process, one for byte arrays and one for Bundles, behind
 * a lazily created singleton. Every put stamps the entry with the elapsed-realtime clock and then
 * calls clearExpired(), which sweeps both caches at most once per five-minute window and drops
 * entries inserted more than five minutes earlier. Reads go straight to the LruCache and neither
 * refresh the timestamp nor trigger a sweep. Size limits are enforced by LruCache itself, so
 * eviction can also happen on put, independently of expiry.
 */
package vipc.storage;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.LruCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.vivo.common.dragdrop.utils.LogUtils;

public class CacheManager {
    /**
     * Byte cache with a 5 MB budget measured by sizeOf below; LruCache evicts least recently used
     * entries once the summed sizes exceed it.
     */
    private final LruCache<String, ByteEntry> byteCache = new LruCache<String, ByteEntry>(5 * 1024 * 1024) {
        @Override
        protected void entryRemoved(boolean z, String str, ByteEntry obj, ByteEntry obj2) {
            super.entryRemoved(z, str, obj, obj2);
            LogUtils.i("VipcCache", "coreCache entryRemoved key=" + str);
        }

        @Override
        protected int sizeOf(String str, ByteEntry obj) {
            // Cost is the payload length in bytes, so an entry holding a null array costs nothing
            // and never pushes others out.
            return obj == null ? 0 : obj.bytes == null ? 0 : obj.bytes.length;
        }
    };
    /**
     * Bundle cache whose budget is 40 MB in sizeOf units.
     */
    private final LruCache<String, ComplexEntry> bundleCache = new LruCache<String, ComplexEntry>(40 * 1024 * 1024) {
        @Override
        protected void entryRemoved(boolean z, String str, ComplexEntry obj, ComplexEntry obj2) {
            super.entryRemoved(z, str, obj, obj2);
            LogUtils.i("VipcCache", "complexCoreCache entryRemoved key=" + str);
        }

        // 每个对象按 1MB 计算
        @Override
        protected int sizeOf(String str, ComplexEntry obj) {
            // With a flat 1 MB per entry the cache holds at most 40 Bundles (40 * 1024 * 1024 /
            // (1024 * 1024)), whatever their real size.
            return 1024 * 1024;
        }
    };

    /**
     * Both values are on the SystemClock.elapsedRealtime() scale; expireMillis is 300000 ms and
     * serves both as the entry lifetime and the minimum gap between sweeps.
     */
    long lastClearTime = 0;
    long expireMillis = 5 * 60 * 1000;
    private static volatile CacheManager instance;

    private CacheManager() {
    }

    /**
     * Synchronized so concurrent puts cannot run overlapping sweeps; with lastClearTime starting
     * at 0, the first call sweeps unless the device booted less than five minutes ago.
     */
    private synchronized void clearExpired() {
        long currentTimeMillis = SystemClock.elapsedRealtime();
        if (currentTimeMillis - lastClearTime < expireMillis) {
            return;
        }
        lastClearTime = SystemClock.elapsedRealtime();
        int removeCoreCacheItems = 0;
        int removeComplexCoreCacheItems = 0;
        // Keys are collected from a snapshot copy first and removed afterwards, so removal does
        // not touch the map being iterated.
        Map<String, ByteEntry> coreMap = byteCache.snapshot();
        if (coreMap != null && coreMap.size() > 0) {
            List<String> deleteKeys = new ArrayList<>();
            for (Map.Entry<String, ByteEntry> entry : coreMap.entrySet()) {
                ByteEntry byteEntry = entry.getValue();
                if (byteEntry != null && currentTimeMillis - byteEntry.timestamp > expireMillis) {
                    deleteKeys.add(entry.getKey());
                }
            }
            for (String key : deleteKeys) {
                byteCache.remove(key);
                removeCoreCacheItems++;
            }
        }
        Map<String, ComplexEntry> complexCoreMap = bundleCache.snapshot();
        if (complexCoreMap != null && complexCoreMap.size() > 0) {
            List<String> deleteKeys = new ArrayList<>();
            for (Map.Entry<String, ComplexEntry> entry : complexCoreMap.entrySet()) {
                ComplexEntry complexEntry = entry.getValue();
                if (complexEntry != null && currentTimeMillis - complexEntry.timestamp > expireMillis) {
                    deleteKeys.add(entry.getKey());
                }
            }
            for (String key : deleteKeys) {
                bundleCache.remove(key);
                removeComplexCoreCacheItems++;
            }
        }

        LogUtils.i("VipcCache", "clearExpiredData removeCoreCacheItems=" + removeCoreCacheItems + ", removeComplexCoreCacheItems=" + removeComplexCoreCacheItems);
    }

    /**
     * Double-checked locking on the volatile field creates exactly one instance even when first
     * called from several threads.
     */
    public static CacheManager getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (CacheManager.class) {
            if (instance != null) {
                return instance;
            }
            instance = new CacheManager();
        }
        return instance;
    }

    /**
     * Returns null both for a missing key and for an entry stored with a null array; LruCache
     * throws NullPointerException on a null key.
     */
    public byte[] getBytes(String key) {
        ByteEntry value = byteCache.get(key);
        return value == null ? null : value.bytes;
    }

    public Bundle getBundle(String key) {
        ComplexEntry value = bundleCache.get(key);
        return value == null ? null : value.bundle;
    }

    /**
     * Age is counted from insertion: re-putting a key resets it, but reads through getBytes do
     * not.
     */
    public void putBytes(String key, byte[] value) {
        long currentTimeMillis = SystemClock.elapsedRealtime();
        byteCache.put(key, new ByteEntry(currentTimeMillis, value));
        clearExpired();
    }

    public void putBundle(String key, Bundle value) {
        long currentTimeMillis = SystemClock.elapsedRealtime();
        bundleCache.put(key, new ComplexEntry(currentTimeMillis, value));
        clearExpired();
    }

    /**
     * Pairs the cached payload with its insertion time so clearExpired can judge its age.
     */
    static class ByteEntry {
        long timestamp;
        byte[] bytes;

        public ByteEntry(long timestamp, byte[] bytes) {
            this.timestamp = timestamp;
            this.bytes = bytes;
        }
    }

    static class ComplexEntry {
        long timestamp;
        Bundle bundle;

        public ComplexEntry(long timestamp, Bundle bundle) {
            this.timestamp = timestamp;
            this.bundle = bundle;
        }
    }
}
