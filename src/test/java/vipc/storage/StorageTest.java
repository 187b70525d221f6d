/*
 * Tests two storages and the content provider in front of them. Each test starts from the
 * Robolectric application, with host setup and the app context provider installed first. One test
 * writes and reads MemoryStorage directly, then moves the clock forward to check expiry. The other
 * test goes through ContentResolver.call.
 */
package vipc.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import core.AppContextProvider;
import start.Hosts;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    /**
     * Used both as the content URI authority and as the "authority" field of every request, so
     * provider calls and direct storage calls refer to the same entries.
     */
    private static final String OWN = "com.vivo.globaldragdrop.vipc";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Hosts.install(app);
        AppContextProvider.init(app);
    }

    @Test
    public void inProcessPutAndTakeExpireAfterFiveMinutes() {
        MemoryStorage storage = MemoryStorage.getInstance();
        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        assertTrue(storage.insert(OWN, "s", "bytes", new byte[] {1, 2}));
        assertTrue(storage.insertComplex(OWN, "s", "bundle", bundle));
        assertArrayEquals(new byte[] {1, 2}, storage.query(OWN, "s", "bytes"));
        assertEquals("v", storage.queryComplex(OWN, "s", "bundle").getString("k"));

        // Six minutes is past the five-minute lifetime in the test name. The entry written after
        // the advance must still be readable while the older ones read null.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(6));
        storage.insert(OWN, "s", "later", new byte[] {3});
        assertNull(storage.query(OWN, "s", "bytes"));
        assertNull(storage.queryComplex(OWN, "s", "bundle"));
        assertArrayEquals(new byte[] {3}, storage.query(OWN, "s", "later"));
    }

    @Test
    public void providerCallServesBothStorages() {
        Uri uri = Uri.parse("content://" + OWN);
        Bundle put = request("bytes");
        put.putByteArray("data", new byte[] {7});
        // In call, the method names the operation, the arg picks the storage ("mmkv" or "memory")
        // and the extras carry the key fields and the data. The answer bundle reports success
        // under "result".
        assertTrue(app.getContentResolver().call(uri, "put", "mmkv", put).getBoolean("result"));
        assertArrayEquals(new byte[] {7}, app.getContentResolver().call(uri, "take", "mmkv", request("bytes")).getByteArray("data"));
        // A value written through the provider can be read straight from MmkvStorage with the same
        // authority, schema and key.
        assertArrayEquals(new byte[] {7}, MmkvStorage.getInstance().query(OWN, "s", "bytes"));

        Bundle extra = new Bundle();
        extra.putInt("n", 5);
        Bundle putComplex = request("bundle");
        putComplex.putParcelable("extra", extra);
        assertTrue(app.getContentResolver().call(uri, "putComplex", "memory", putComplex).getBoolean("result"));
        // takeComplex answers with the stored bundle itself, so "n" is read directly from the
        // reply.
        assertEquals(5, app.getContentResolver().call(uri, "takeComplex", "memory", request("bundle")).getInt("n"));

        // A missing key still gets a reply bundle, just one with no "data".
        assertNull(app.getContentResolver().call(uri, "take", "memory", request("missing")).getByteArray("data"));
        // The reply to "drop" carries no "result" key.
        assertFalse(app.getContentResolver().call(uri, "drop", "memory", request("bytes")).containsKey("result"));
    }

    /**
     * Builds the three fields that every provider call needs. The schema is "s", the same one the
     * direct storage test uses.
     */
    private static Bundle request(String key) {
        Bundle bundle = new Bundle();
        bundle.putString("authority", OWN);
        bundle.putString("schema", "s");
        bundle.putString("key", key);
        return bundle;
    }
}
