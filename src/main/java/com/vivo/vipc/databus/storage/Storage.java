package com.vivo.vipc.databus.storage;

import android.os.Bundle;

/**
 * A named place where the data-bus client and server leave bytes or Bundles for each other under
 * (authority, schema, key). MemoryStorage and MmkvStorage implement it; call() serves the same
 * operations for a provider.
 */
public interface Storage {
    byte[] query(String authority, String schema, String key);

    boolean insert(String authority, String schema, String key, byte[] data);

    Bundle queryComplex(String authority, String schema, String key);

    boolean insertComplex(String authority, String schema, String key, Bundle complexData);

    Bundle call(String method, Bundle extras);
}
