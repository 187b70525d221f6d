/*
 * Builds a VBlankView from attributes on a 360x780 dp xxhdpi screen and checks that it starts
 * hidden and that showBlank fades it in with the icon, texts and first button from the attributes.
 * It also checks that pageCenterVertical centres its middle block on the full screen height and
 * that each centre button calls its own listener.
 */
package com.torviria.widget.blank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import start.Hosts;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi")
public class VBlankViewTest {
    private Activity activity;

    @Before
    public void setUp() {
        Hosts.install(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void showBlankFadesInIconTextsAndButtonsCentredOnTheScreen() {
        VBlankView blank = new VBlankView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.iconImageResource, "@android:drawable/btn_star_big_on")
                .addAttribute(R.attr.blankText, "No apps yet")
                .addAttribute(R.attr.blankAssistText, "Apps you drag from appear here")
                .addAttribute(R.attr.firstCenterButtonText, "Add app")
                .addAttribute(R.attr.secondCenterButtonText, "Learn more")
                .addAttribute(R.attr.pageCenterVertical, "true")
                .build());
        List<String> clicks = new ArrayList<>();
        blank.setFirstButtonClickListener(v -> clicks.add("first"));
        blank.setSecondButtonClickListener(v -> clicks.add("second"));
        FrameLayout root = new FrameLayout(activity);
        root.addView(blank);
        activity.setContentView(root);
        // Runs the pending layout; the view is still GONE because showBlank has not been called
        // yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, blank.getVisibility());

        blank.showBlank();
        // Moves the main looper clock 300 ms so the fade-in ends: after that the icon's image
        // alpha is 255 and the assist text's alpha is 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, blank.getVisibility());
        ImageView icon = (ImageView) blank.getIconView();
        assertTrue(icon.getDrawable() != null);
        assertEquals(255, icon.getImageAlpha());
        assertEquals("No apps yet", blank.getBlankTextView().getText().toString());
        assertEquals("Apps you drag from appear here", blank.getBlankAssistTextView().getText().toString());
        assertEquals(1f, blank.getBlankAssistTextView().getAlpha(), 0f);
        assertEquals("Add app", ((TextView) blank.getFirstCenterButtonView()).getText().toString());

        int[] at = new int[2];
        View centre = blank.getBlankCenterLayout();
        centre.getLocationOnScreen(at);
        // getLocationOnScreen gives the top of the centre layout, so adding half its height gives
        // its centre, which must be within 1 px of half the full-screen height.
        assertEquals(blank.getFullScreenHeight() / 2f, at[1] + centre.getHeight() / 2f, 1f);

        blank.getFirstCenterButtonView().performClick();
        blank.getSecondCenterButtonView().performClick();
        // List.of keeps order, so each listener ran once, first then second.
        assertEquals(List.of("first", "second"), clicks);
    }
}
