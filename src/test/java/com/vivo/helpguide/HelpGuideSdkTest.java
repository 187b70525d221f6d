/*
 * Robolectric tests of the help guide entry points that go through the tips package:
 * showGuideNotification, LorvoDorHelper.showGuide and LorvoDorHelper.isGuideSupported. Each test
 * starts from Hosts.install and an init of the HelpGuideSdk singleton with this application.
 * Notification and guide calls bind to the tips service, answer once the main looper is idled and
 * then unbind, which the tests check through the count of unbound service connections. The support
 * check reads the tips package's version and meta-data flags, and the tests switch device type and
 * region through overridden system properties.
 */
package com.vivo.helpguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.vivo.tipshelper.TipsHelperSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;

import app.lorvodor.LorvoDorHelper;
import start.Hosts;

@RunWith(RobolectricTestRunner.class)
public class HelpGuideSdkTest {
    private Application app;

    /**
     * Runs before every test, so each starts from the hosts' default tips install and an SDK
     * initialised with this application.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Hosts.install(app);
        HelpGuideSdk.getInstance().init(app);
    }

    @Test
    public void showGuideNotificationPostsThroughTipsAndUnbinds() {
        List<Boolean> results = new ArrayList<>();
        // The call returns true at once for a supported install, but the real outcome arrives
        // later through the callback, so results is read only after the looper has run.
        assertTrue(HelpGuideSdk.getInstance().showGuideNotification(app, "Drag anything", "Long-press and drag", 1, results::add));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(true), results);
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals("Drag anything", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Long-press and drag", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The content intent carries the guide id and this package's name, so the tips side gets
        // both the guide to open and the caller.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(1, open.getIntExtra(TipsHelperSdk.EXTRA_GUIDE_ID, 0));
        assertEquals(app.getPackageName(), open.getStringExtra(TipsHelperSdk.EXTRA_FROM_PKG));
        // One unbound connection shows the service binding was released after the notification was
        // posted.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void showGuideNotificationAnswersFalseWhenTipsCannotShowIt() {
        List<Boolean> results = new ArrayList<>();
        // The tips service answers false for a notification with nothing in it.
        HelpGuideSdk.getInstance().showGuideNotification(app, "", "", 2, results::add);
        shadowOf(Looper.getMainLooper()).idle();
        // Too old a tips app, then none at all: false at once, nothing bound.
        Hosts.installTips(app, 11600);
        assertFalse(HelpGuideSdk.getInstance().showGuideNotification(app, "t", "c", 3, results::add));
        shadowOf(app.getPackageManager()).removePackage("com.vivo.Tips");
        assertFalse(HelpGuideSdk.getInstance().showGuideNotification(app, "t", "c", 4, results::add));

        // Three falses: the first comes from the tips service for the empty notification, the
        // other two reach the callback directly from the refused calls; nothing was posted and
        // only the first call bound and unbound.
        assertEquals(List.of(false, false, false), results);
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void showGuideOpensTheGuidePageForTheControl() {
        LorvoDorHelper.showGuide(app, 7);
        shadowOf(Looper.getMainLooper()).idle();

        Intent page = shadowOf(app).getNextStartedActivity();
        // The guide page starts as an activity with the guide action, the control's id 7 and the
        // caller's package.
        assertEquals(TipsHelperSdk.ACTION_GUIDE_PAGE, page.getAction());
        assertEquals(7, page.getIntExtra(TipsHelperSdk.EXTRA_GUIDE_ID, 0));
        assertEquals(app.getPackageName(), page.getStringExtra(TipsHelperSdk.EXTRA_FROM_PKG));
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void guideSupportFollowsMetaDataAndVersion() {
        // The default install from Hosts passes the check on a phone.
        assertTrue(LorvoDorHelper.isGuideSupported(app));
        // A phone needs version 11700; a tablet only the meta-data flag.
        Hosts.installTips(app, 11699);
        // Version 11699 is one below the phone threshold, so support drops.
        assertFalse(LorvoDorHelper.isGuideSupported(app));
        ShadowSystemProperties.override("ro.vivo.device.type", "tablet");
        assertTrue(LorvoDorHelper.isGuideSupported(app));
        // Overseas builds read their own flag.
        ShadowSystemProperties.override("ro.vivo.product.overseas", "yes");
        // Removing the tips_help_guide_sdk_support_ex meta-data key makes the overseas check fail
        // even on a tablet.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.vivo.Tips")
                .applicationInfo.metaData.remove("tips_help_guide_sdk_support_ex");
        assertFalse(LorvoDorHelper.isGuideSupported(app));

        shadowOf(app.getPackageManager()).removePackage("com.vivo.Tips");
        // With no tips package at all the check is false whatever the properties say.
        assertFalse(LorvoDorHelper.isGuideSupported(app));
    }
}
