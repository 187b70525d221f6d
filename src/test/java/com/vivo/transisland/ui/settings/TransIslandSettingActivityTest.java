/*
 * Opens the island settings screen as Settings would, through its action and an optional key
 * extra, and checks it under Robolectric. One test checks the animation, the tip and the
 * preference rows. It also toggles the island switch off and on against the secure setting and the
 * consent records, and follows the top-service row and the privacy link to their activities.
 * Another test opens the screen with a preference key and checks that the link is scrolled into
 * view, and a third checks the toolbar blur against the scroll position. The view helpers search
 * only visible views, by substring.
 */
package com.vivo.transisland.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import app.zalrinix.BlurConfig;
import com.airbnb.lottie.LottieAnimationView;
import com.torviria.widget.recommend.VRecommendView;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.abe.ConsentRecordProvider;
import com.vivo.common.dragdrop.thread.HeavyWorkerThread;
import com.vivo.transisland.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import start.Hosts;
import start.StartRun;

@RunWith(RobolectricTestRunner.class)
public class TransIslandSettingActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Hosts.install(app);
    }

    /**
     * Kept so openAtTop can send the window-focus change to the activity it has just opened.
     */
    private ActivityController<TransIslandSettingActivity> controller;

    /**
     * The activity is taken from the controller, and the main looper is drained so queued setup
     * work is done before any lookup.
     */
    private TransIslandSettingActivity open(String key) {
        Intent intent = new Intent("vivo.intent.action.dragdrop.transislandsettinng");
        intent.setClass(app, TransIslandSettingActivity.class);
        if (key != null) intent.putExtra(":settings:fragment_args_key", key);
        controller = StartRun.open(TransIslandSettingActivity.class, intent, Hosts.SETTINGS);
        TransIslandSettingActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Returns the direct child of the list that holds the title, so the click lands on the whole
     * row rather than on its text view.
     */
    private static View row(ViewGroup list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), title) != null) return list.getChildAt(i);
        }
        return null;
    }

    private static TextView find(View view, String text) {
        // A hidden view hides its whole subtree, so a row whose text is hidden counts as absent.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Consent records are written on the worker thread, so its looper is drained first. The read
     * holds the list's lock because the writer shares the list, and an empty list throws.
     */
    private static ContentValues lastConsent() {
        shadowOf(HeavyWorkerThread.getInstance().getLooper()).idle();
        synchronized (ConsentRecordProvider.records) {
            return ConsentRecordProvider.records.get(ConsentRecordProvider.records.size() - 1);
        }
    }

    @Test
    public void islandScreenShowsItsPartsAndItsSwitchStoresAndRecordsConsent() throws Exception {
        TransIslandSettingActivity activity = open(null);
        assertFalse(activity.isFinishing());
        LottieAnimationView animation = activity.findViewById(R.id.animation_view);
        assertEquals(View.VISIBLE, animation.getVisibility());
        assertNotNull(animation.getComposition());
        VRecommendView recommend = activity.findViewById(R.id.recommend_view);
        assertEquals(View.VISIBLE, recommend.getVisibility());
        assertNotNull(find(recommend, app.getString(com.vivo.common.R.string.bottom_supper_drag_tip_subtitle)));

        VSPreferenceFragment fragment = (VSPreferenceFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.preference_fragment);
        VRecyclerView list = (VRecyclerView) fragment.getListView();
        String switchTitle = app.getString(R.string.trans_island_switch_title);
        String topTitle = app.getString(com.vivo.common.R.string.settings_top_service_title);
        assertNotNull(row(list, topTitle));

        row(list, switchTitle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Settings.Secure.getInt(app.getContentResolver(), "vivo_trans_island_mode"));
        assertEquals(Integer.valueOf(0), lastConsent().getAsInteger("agree"));
        assertEquals("com.vivo.globaldragdrop", lastConsent().getAsString("package_name"));
        // row returns null here because the top-service row is gone or hidden while the island is
        // off.
        assertEquals(null, row(list, topTitle));

        row(list, switchTitle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Settings.Secure.getInt(app.getContentResolver(), "vivo_trans_island_mode"));
        assertEquals(Integer.valueOf(1), lastConsent().getAsInteger("agree"));

        row(list, topTitle).performClick();
        // getNextStartedActivity takes the oldest started intent from the shadow's queue, so each
        // check sees the launch from the click just before it.
        Intent top = shadowOf(app).getNextStartedActivity();
        assertEquals(SortTopServiceActivity.class.getName(), top.getComponent().getClassName());

        String linkText = app.getString(com.vivo.common.R.string.trans_island_privacy_title);
        TextView link = find(list, linkText);
        Spanned text = (Spanned) link.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // The link text must hold exactly one clickable span; calling its onClick directly acts as
        // a tap on the linked words.
        assertEquals(1, spans.length);
        spans[0].onClick(link);
        Intent privacy = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), privacy.getComponent().getClassName());
    }

    /** Opens the screen with the content at its top and lets the highlight's posts run. */
    private View openAtTop(String key) {
        TransIslandSettingActivity activity = open(key);
        View scroll = activity.findViewById(R.id.nestedScrollView);
        // Scrolling to 0 first gives a known start. The focus change plus 700 ms of looper time
        // run the delayed posts that scroll to the keyed preference.
        scroll.scrollTo(0, 0);
        controller.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        return scroll;
    }

    @Test
    public void settingsKeyScrollsItsPreferenceIntoView() {
        assertEquals(0, openAtTop(null).getScrollY());

        View scroll = openAtTop("trans_island_privacy");
        View link = find(scroll, app.getString(com.vivo.common.R.string.trans_island_privacy_title));
        int[] at = new int[2];
        link.getLocationInWindow(at);
        // The link's bottom in window coordinates must not pass the scroll view's height, so the
        // whole link is on screen.
        assertTrue(scroll.getScrollY() > 0);
        assertTrue(at[1] + link.getHeight() <= scroll.getHeight());
    }

    @Test
    public void scrollingTheContentBlursTheToolbar() {
        TransIslandSettingActivity activity = open(null);
        ScrollView scroll = activity.findViewById(R.id.nestedScrollView);
        VToolbar toolbar = activity.findViewById(R.id.vToolBar);
        scroll.scrollTo(0, 0);
        // A delta of 0 makes each alpha check exact. Scrolling back to 0 must bring the blur back
        // to 0 as well, not leave it at 1.
        assertEquals(0f, toolbar.getVToolbarBlureAlpha(), 0f);
        // Within the top gap the blur ramps up; past it the toolbar is fully blurred.
        scroll.scrollTo(0, BlurConfig.EXTRA_TOP_PADDING / 2);
        float ramp = toolbar.getVToolbarBlureAlpha();
        assertTrue(ramp > 0f && ramp < 1f);
        scroll.scrollTo(0, BlurConfig.EXTRA_TOP_PADDING * 10);
        assertEquals(1f, toolbar.getVToolbarBlureAlpha(), 0f);
        scroll.scrollTo(0, 0);
        assertEquals(0f, toolbar.getVToolbarBlureAlpha(), 0f);
    }
}
