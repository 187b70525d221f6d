/*
 * Exercises the PrefsUtils switch and no-remind settings through its setters and getters. It then
 * opens the device-protected preferences file named main directly, to confirm the values were
 * stored there under their keys. The static sPrefs cache is cleared first, so the singleton opens
 * preferences for this test's application rather than keeping a file from an earlier test.
 */
package com.vivo.common.dragdrop;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.common.dragdrop.utils.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.Hosts;

@RunWith(RobolectricTestRunner.class)
public class PrefsUtilsTest {
    @Test
    public void switchesAndNoRemindListsPersistAndReadBack() {
        Application app = RuntimeEnvironment.getApplication();
        Hosts.install(app);
        PrefsUtils prefs = PrefsUtils.INSTANCE;
        // a fresh process: PrefsUtils keeps the preferences file it first opened
        org.robolectric.util.ReflectionHelpers.setStaticField(PrefsUtils.class, "sPrefs", null);
        String notes = "com.example.notes", mail = "com.example.mail", maps = "com.example.maps";

        // With nothing stored, the global switch reads as open and the dialog is offered for any
        // package.
        assertTrue(prefs.isGlobalSwitchOpen());
        assertTrue(prefs.isShowAppSwitchDialog(notes));

        prefs.setAppSwitchStatus(notes, false);
        prefs.setAppSwitchStatus(mail, false);
        // Setting mail to false and then true shows that a later status replaces the earlier one,
        // while notes stays off.
        prefs.setAppSwitchStatus(mail, true);
        assertFalse(prefs.isAppSwitchOpen(notes));
        assertTrue(prefs.isAppSwitchOpen(mail));
        // A package whose switch has been turned off is no longer offered the dialog.
        assertFalse(prefs.isShowAppSwitchDialog(notes));

        prefs.setAppSwitchDialogNoRemind(maps);
        assertFalse(prefs.isShowAppSwitchDialog(maps));
        assertTrue(prefs.isShowAppSwitchDialog(mail));

        prefs.setGlobalSwitchDialogNoRemind();
        assertTrue(prefs.isGlobalSwitchDialogNoRemind());
        prefs.setGlobalSwitchStatus(false);
        assertFalse(prefs.isGlobalSwitchOpen());
        // Once the global switch is off, no package is offered the dialog, even one that was never
        // marked no-remind.
        assertFalse(prefs.isShowAppSwitchDialog(mail));

        // Written to device-protected storage, so they are there before the first unlock.
        SharedPreferences stored = app.createDeviceProtectedStorageContext()
                .getSharedPreferences("main", Context.MODE_PRIVATE);
        assertFalse(stored.getBoolean("global_switch_open", true));
        assertTrue(stored.getString("app_switch_open_json", "").contains(notes));
        // The JSON holds notes but not mail, so only packages currently switched off appear in it;
        // turning mail back on removed it.
        assertFalse(stored.getString("app_switch_open_json", "").contains(mail));
        assertTrue(stored.getString("app_switch_dialog_no_remind_json", "").contains(maps));
    }
}
