/*
 * Checks AiePrivacyDialogHelper.showIfNeeded against the secure setting vivo_aie_privacy_switch
 * and against whether the AIE package is installed. With the switch at 1, no dialog is shown. With
 * the switch at 0 and the package installed, a dialog shows, and a second call on the same helper
 * adds no dialog. The go_open button then starts the AIE settings action in that package.
 */
package com.vivo.transisland.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.vivo.common.R;
import com.vivo.common.dragdrop.utils.pm.PackageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import start.Hosts;

@RunWith(RobolectricTestRunner.class)
public class AiePrivacyDialogHelperTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Hosts.install(app);
    }

    /**
     * Searches the view tree depth-first and returns the first Button whose text has the same
     * characters as text, or null if none does. contentEquals compares a CharSequence, so styled
     * button text still matches.
     */
    private static Button find(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = find(((ViewGroup) view).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    @Test
    public void promptShowsWhenSwitchOffAndAieInstalledAndOpensAieSettings() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Settings.Secure.putInt(app.getContentResolver(), "vivo_aie_privacy_switch", 1);
        new AiePrivacyDialogHelper().showIfNeeded(activity, null, null);
        // No dialog has been shown in this test yet, so the latest dialog is null.
        assertNull(ShadowDialog.getLatestDialog());

        Settings.Secure.putInt(app.getContentResolver(), "vivo_aie_privacy_switch", 0);
        PackageInfo aie = new PackageInfo();
        aie.packageName = PackageUtils.INSTANCE.getAiePackageName();
        // Registers a package with only the AIE package name set, so the helper finds it
        // installed.
        shadowOf(app.getPackageManager()).installPackage(aie);
        AiePrivacyDialogHelper helper = new AiePrivacyDialogHelper();
        helper.showIfNeeded(activity, null, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        helper.showIfNeeded(activity, null, null);
        // Counts every dialog shown so far; 1 means the second call added none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        find(dialog.getWindow().getDecorView(), activity.getString(R.string.go_open)).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.vivo.aiengine.action.AIE_SETTINGS_ACTIVITY", next.getAction());
        assertEquals(aie.packageName, next.getPackage());
    }
}
