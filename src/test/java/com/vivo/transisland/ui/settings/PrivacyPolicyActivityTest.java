/*
 * Opens PrivacyPolicyActivity through StartRun with a chosen referrer package and an optional
 * source extra, idles the main looper, and checks what the activity shows and whether it finishes
 * itself. From settings under zh-rTW it shows the region title and clickable links that start a
 * mail view and an https page. With the setup wizard as source it shows no links and stays open.
 * From the app's own package it stays open, while from another installed package it is finishing.
 */
package com.vivo.transisland.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.vivo.transisland.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import start.Hosts;
import start.StartRun;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Hosts.install(app);
    }

    private PrivacyPolicyActivity open(String referrer, String source) {
        Intent intent = new Intent(app, PrivacyPolicyActivity.class);
        if (source != null) intent.putExtra("source", source);
        // The referrer is passed to StartRun.open separately from the intent. get() yields the
        // activity, and idling the main looper runs the work it posted.
        PrivacyPolicyActivity activity = StartRun.open(PrivacyPolicyActivity.class, intent, referrer).get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void fromSettingsShowsRegionTextWithLinks() {
        PrivacyPolicyActivity activity = open(Hosts.SETTINGS, null);
        TextView title = activity.findViewById(R.id.privacy_title);
        assertEquals(app.getString(R.string.cm_privacy_title_tw), title.getText().toString());
        TextView content = activity.findViewById(R.id.privacy_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertTrue(links.length > 0);
        // Every link is clicked and then every started activity is drained, so the order of the
        // links does not matter. Mail means a view action with the expected mail data, and browser
        // means any https scheme.
        for (ClickableSpan link : links) link.onClick(content);
        boolean mail = false;
        boolean browser = false;
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            mail |= Intent.ACTION_VIEW.equals(next.getAction()) && "mailto:privacy@company.example".equals(next.getDataString());
            browser |= "https".equals(next.getScheme());
        }
        assertTrue(mail);
        assertTrue(browser);
    }

    @Test
    public void setupWizardShowsNoLinksAndOtherCallersAreClosed() {
        PrivacyPolicyActivity wizard = open(Hosts.SETTINGS, "com.vivo.setupwizard");
        TextView content = wizard.findViewById(R.id.privacy_content);
        CharSequence text = content.getText();
        // The content may be plain text rather than Spanned; either way the count of clickable
        // links must be 0.
        assertEquals(0, text instanceof Spanned
                ? ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class).length : 0);
        assertFalse(wizard.isFinishing());

        // The island settings' privacy link: the app opens it itself.
        assertFalse(open(app.getPackageName(), null).isFinishing());
        // The other package is installed before it is used as the referrer.
        Hosts.installSigned(app, "com.example.other", "3082aa", 0);
        assertTrue(open("com.example.other", null).isFinishing());
    }
}
