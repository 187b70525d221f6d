/*
 * Tests the app's backup and restore over the binder of the service answering
 * MigrationClient.ACTION in this package. setUp binds that service and idles the main looper, so
 * the lateinit binder is stored before any test uses it. MigrationClient.backup returns JSON whose
 * SettingValue array holds k, v and st entries. restore writes such entries back into PrefsUtils.
 */
package com.vivo.easytransfer

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Looper
import com.vivo.common.dragdrop.utils.PrefsUtils
import com.vivo.easyshare.backup.MigrationClient
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.Hosts

@RunWith(RobolectricTestRunner::class)
class BackupRestoreTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var service: IBinder

    @Before
    fun setUp() {
        Hosts.install(app)
        val bind = Intent(MigrationClient.ACTION).setPackage(app.packageName)
        app.bindService(bind, object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, binder: IBinder) { service = binder }
            override fun onServiceDisconnected(name: ComponentName?) {}
        }, 0)
        // The connection callback runs on the main looper; without idling it, service would stay
        // unset.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun backupGivesTheSettingAndThePrefs() {
        PrefsUtils.putString("top_services", "100046,100062")
        PrefsUtils.putBoolean("global_switch_open", false)
        // Empty app lists are left out of the backup.
        PrefsUtils.putString("app_switch_open_json", "")
        PrefsUtils.putString("app_switch_dialog_no_remind_json", "{\"com.tencent.mm\":true}")
        val values = JSONObject(MigrationClient.backup(service)!!).getJSONArray("SettingValue")
        // Entries are keyed by k so each one can be checked whatever its place in the array.
        val byKey = (0 until values.length()).map { values.getJSONObject(it) }.associateBy { it.getString("k") }
        // global_switch_dialog_no_remind appears although the test never sets it, while the empty
        // app_switch_open_json is left out.
        assertEquals(setOf("vivo_trans_island_mode", "top_services", "global_switch_open", "global_switch_dialog_no_remind",
            "app_switch_dialog_no_remind_json"), byKey.keys)
        assertEquals("system", byKey["vivo_trans_island_mode"]!!.getString("st"))
        assertEquals("100046,100062", byKey["top_services"]!!.getString("v"))
        assertFalse(byKey["global_switch_open"]!!.getBoolean("v"))
    }

    @Test
    fun restoreWritesOnlyWhitelistedKeysAndSurvivesMalformedData() {
        val data = """{"SettingValue":[
            {"k":"top_services","v":"100046","t":2,"st":"sp"},
            {"k":"global_switch_open","v":false,"t":1,"st":"sp"},
            {"k":"other_key","v":"x","t":2,"st":"sp"}]}"""
        // other_key is not written, yet the call still returns true, so unknown keys are skipped
        // rather than failing the restore.
        assertTrue(MigrationClient.restore(service, data))
        assertEquals("100046", PrefsUtils.getString("top_services", ""))
        assertFalse(PrefsUtils.getBoolean("global_switch_open", true))
        assertEquals("", PrefsUtils.getString("other_key", ""))

        // Malformed JSON returns false and leaves the value restored earlier in place.
        assertFalse(MigrationClient.restore(service, "{not json"))
        assertEquals("100046", PrefsUtils.getString("top_services", ""))
    }
}
