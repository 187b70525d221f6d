/*
 * Robolectric tests of HelpGuideTipsCard and GuideHelper: setLorvoDor turns a button or the
 * content text into a link to a tips guide, and GuideHelper decides whether a guide can show and
 * which intent opens it. The card's second child is the button row, read by index through the
 * button helper. Clicking a link starts the guide page and also hands the click to the caller's
 * listener, and when the tips package is gone the link is hidden. showGuidePage picks a
 * picture-in-picture service, a gather page or a plain page from the Guide's flags, and the gather
 * extra is left off on overseas builds.
 */
package com.vivo.helpguide.tipscard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.vivo.helpguide.Guide;
import com.vivo.helpguide.GuideHelper;
import com.vivo.helpguide.HelpGuideSdk;
import com.vivo.helpguide.constants.LorvoDor;
import com.vivo.tipshelper.TipsHelperSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;

import start.Hosts;

@RunWith(RobolectricTestRunner.class)
public class HelpGuideTipsCardTest {
    private Application app;
    private HelpGuideTipsCard card;
    /**
     * Records each view passed to the caller's click listener, in click order.
     */
    private final List<View> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Hosts.install(app);
        HelpGuideSdk.getInstance().init(app);
        card = new HelpGuideTipsCard(app);
    }

    /**
     * The card's second child holds the buttons; the tests use index 0 for the main button and 1
     * for the secondary one.
     */
    private Button button(int index) {
        return (Button) ((ViewGroup) card.getChildAt(1)).getChildAt(index);
    }

    @Test
    public void guideLinkOnButtonOrTextOpensTheGuidePage() {
        card.setLorvoDor(LorvoDor.MAIN_BUTTON, "Show me", new Guide(5, true, false), clicks::add);
        assertEquals(View.VISIBLE, button(0).getVisibility());
        assertEquals("Show me", button(0).getText().toString());
        button(0).performClick();
        assertEquals(5, shadowOf(app).getNextStartedActivity().getIntExtra(TipsHelperSdk.EXTRA_GUIDE_ID, 0));
        // After the guide page is started, the caller's listener still receives the clicked
        // button.
        assertEquals(List.of(button(0)), clicks);

        TextView content = card.getContentView();
        content.setText("Drag to share. ");
        // The link text is appended to the existing content: "Drag to share. " is 15 characters,
        // so the single ClickableSpan runs from 15 to 19, exactly over "How?".
        card.setLorvoDor(LorvoDor.HELP_TIPS_TEXT, "How?", 0xFF00AA00, new Guide(6, true, false), null);
        Spanned text = (Spanned) content.getText();
        assertEquals("Drag to share. How?", text.toString());
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        assertEquals(15, text.getSpanStart(spans[0]));
        assertEquals(19, text.getSpanEnd(spans[0]));
        spans[0].onClick(content);
        assertEquals(6, shadowOf(app).getNextStartedActivity().getIntExtra(TipsHelperSdk.EXTRA_GUIDE_ID, 0));
    }

    @Test
    public void noLinkWhenTheTipsAppLacksTheGuide() {
        shadowOf(app.getPackageManager()).removePackage("com.vivo.Tips");
        card.setLorvoDor(LorvoDor.SECONDARY_BUTTON, "Show me", new Guide(5, true, false), clicks::add);
        // Without the tips package the secondary button is set to GONE instead of showing a dead
        // link.
        assertEquals(View.GONE, button(1).getVisibility());
        // A helper built with a null guide reports the guide as not visible.
        assertFalse(new GuideHelper(app, null).isGuideVisible());
    }

    @Test
    public void guidePageRoutesByGuideKind() {
        // With this five-flag Guide the page is started as a service carrying the pip action, and
        // the real guide intent rides inside it as EXTRA_TARGET.
        new GuideHelper(app, new Guide(8, true, false, true, false)).showGuidePage();
        Intent pip = shadowOf(app).getNextStartedService();
        assertEquals(TipsHelperSdk.ACTION_PIP_SERVICE, pip.getAction());
        Intent target = pip.getParcelableExtra(TipsHelperSdk.EXTRA_TARGET);
        assertEquals(8, target.getIntExtra(TipsHelperSdk.EXTRA_GUIDE_ID, 0));

        new GuideHelper(app, new Guide(9, true, false, true)).showGuidePage();
        // The four-flag Guide opens an activity with EXTRA_GATHER set to true.
        assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra(TipsHelperSdk.EXTRA_GATHER, false));
        // Overseas builds have no gather page.
        ShadowSystemProperties.override("ro.vivo.product.overseas", "yes");
        new GuideHelper(app, new Guide(9, true, false, true)).showGuidePage();
        // On overseas builds the same guide's intent has no gather extra at all, not merely a
        // false one.
        assertFalse(shadowOf(app).getNextStartedActivity().hasExtra(TipsHelperSdk.EXTRA_GATHER));
    }
}
