/*
 * Calls the app's content providers the way Settings does, through ContentResolver.call with an
 * authority URI and a method name, and reads the support flags from the returned Bundle. The
 * island answer is shown to depend on RAM size, installed agent packages, region and ROM version,
 * each set through system properties or the package manager. The last test sends package
 * broadcasts. It checks that the app's receiver resets matching version cache entries and records
 * added, removed and replaced packages in separate pending lists.
 */
package com.vivo.common.dragdrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.vivo.common.dragdrop.utils.IntentionServicePackageUtil;
import com.vivo.common.dragdrop.utils.pm.VersionUtils;
import com.vivo.common.dragdrop.utils.pm.VersionValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.Hosts;

/** What Settings asks the providers, and the package watcher. */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {
    private Application app;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Hosts.install(app);
        resolver = app.getContentResolver();
    }

    /**
     * The arg and extras are null, so the method name alone selects the answer.
     */
    private Bundle call(String authority, String method) {
        return resolver.call(Uri.parse("content://" + authority), method, null, null);
    }

    @Test
    public void settingsTileAndIslandProvidersAnswerByDevice() {
        String tile = "com.vivo.globaldragdrop.SettingsTileProvider";
        String island = "com.vivo.globaldragdrop.TransIslandProvider";
        assertTrue(call(tile, "isSupport").getBoolean("vivo.settings.support"));
        assertTrue(call(tile, "isSuperDraggingSupport").getBoolean("vivo.settings.support"));
        assertEquals("", call(tile, "getDynamicSummary").getString("com.android.settings.summary"));
        assertTrue(call(island, "isSupportTransIsland").getBoolean("vivo.transisland.support"));
        // An unknown method still returns a Bundle, which is empty rather than null.
        assertTrue(call(tile, "somethingElse").isEmpty());

        Hosts.deviceWithoutFeature(app);
        // Each read defaults to true, so a false result means the provider actually stored false
        // rather than leaving the key out.
        assertFalse(call(tile, "isSupport").getBoolean("vivo.settings.support", true));
        assertFalse(call(tile, "isSuperDraggingSupport").getBoolean("vivo.settings.support", true));
        assertFalse(call(island, "isSupportTransIsland").getBoolean("vivo.transisland.support", true));
    }

    @Test
    public void islandNeedsEnoughMemoryAndTheGptAgent() {
        String island = "com.vivo.globaldragdrop.TransIslandProvider";
        org.robolectric.shadows.ShadowSystemProperties.override("sys.vivo.project.ramsize", "4");
        // A RAM size of 4 is refused even with the agent installed, so memory alone can block the
        // island.
        assertFalse(call(island, "isSupportTransIsland").getBoolean("vivo.transisland.support"));
        org.robolectric.shadows.ShadowSystemProperties.override("sys.vivo.project.ramsize", "12");
        // With RAM back at 12 but the agent package deleted, support is refused again, so both
        // conditions are required.
        shadowOf(app.getPackageManager()).deletePackage("com.vivo.ai.gptagent");
        assertFalse(call(island, "isSupportTransIsland").getBoolean("vivo.transisland.support"));
        // overseas needs ROM 7 and the overseas agent
        org.robolectric.shadows.ShadowSystemProperties.override("ro.vivo.product.overseas", "yes");
        org.robolectric.shadows.ShadowSystemProperties.override("ro.vivo.rom.version", "7.0");
        Hosts.install(app, "com.vivo.ai.agent", null);
        // With the overseas flag, ROM 7.0 and the overseas agent installed, support returns even
        // though the other agent package was deleted above.
        assertTrue(call(island, "isSupportTransIsland").getBoolean("vivo.transisland.support"));
    }

    /** As the system delivers it to the receiver that the application registers. */
    private void packageBroadcast(String action, String packageName) {
        // The package name travels as a package-scheme data URI, the same form the platform uses
        // for its package broadcasts.
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + packageName)));
    }

    @Test
    public void packageWatcherResetsTheVersionCacheAndRecordsPendingPackages() {
        IntentionServicePackageUtil.INSTANCE.clearTempPackageList();
        for (VersionValue value : VersionUtils.INSTANCE.getVersionValueMap()) {
            // Seeds every cache entry with 3, so a reset to -1 stands out.
            value.setValue(3);
        }
        String assistant = "com.vivo.assistant";
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, assistant);
        packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.gone");
        packageBroadcast(Intent.ACTION_PACKAGE_REPLACED, "com.vivo.ai.gptagent");
        // Broadcast delivery runs on the main looper, so the looper must be idled before the
        // receiver's effects can be checked.
        shadowOf(Looper.getMainLooper()).idle();

        for (VersionValue value : VersionUtils.INSTANCE.getVersionValueMap()) {
            // both the assistant and the assistant-pad entries, and nothing else
            assertEquals(value.getKey(), assistant.equals(value.getPackageName()) ? -1 : 3, value.getValue());
        }
        // Each action lands in its own pending list, holding only the package from that broadcast.
        assertEquals(java.util.List.of(assistant), IntentionServicePackageUtil.INSTANCE.getTempAddPackageList());
        assertEquals(java.util.List.of("com.example.gone"), IntentionServicePackageUtil.INSTANCE.getTempRemovePackageList());
        assertEquals(java.util.List.of("com.vivo.ai.gptagent"),
                IntentionServicePackageUtil.INSTANCE.getTempReplacePackageList());
    }
}
