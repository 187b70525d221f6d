/*
 * Checks VThumbSelector and VToastThumb on a 360x780 dp xxhdpi screen (density 3). show() places a
 * bar at the end of a FrameLayout with a pixel height, records slide callbacks as "start n",
 * "changed n" and "end", sets the 27-entry alphabet and runs the looper. touch() then sends events
 * at the bar's horizontal centre, and row() gives the y of a row's centre. The tests cover full
 * and folded modes, the highlight, attribute sizes, footers, dp rounding and the letter bubble.
 */
package com.torviria.widget.components.indexbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import start.Hosts;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IndexBarTest {
    /**
     * Splitting on "" yields each character, so the list holds "#" and A to Z, 27 entries in all.
     */
    private static final List<String> ALPHABET = Arrays.asList("#ABCDEFGHIJKLMNOPQRSTUVWXYZ".split(""));
    private Activity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        Hosts.install(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private <T extends VThumbSelector> T show(T bar, int height) {
        FrameLayout root = new FrameLayout(activity);
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height, Gravity.END));
        activity.setContentView(root);
        bar.setSlideListener(new VThumbSelector.OnSlideListener() {
            @Override
            public void onSlideStart(View view, int position) {
                events.add("start " + position);
            }

            @Override
            public void onPositionChanged(View view, int position) {
                events.add("changed " + position);
            }

            @Override
            public void onSlideEnd(View view) {
                events.add("end");
            }
        });
        bar.setAlphabet(ALPHABET);
        shadowOf(Looper.getMainLooper()).idle();
        return bar;
    }

    /**
     * Down time and event time are both now; the event comes from a pool via obtain, so it is
     * recycled after dispatch.
     */
    private static void touch(View view, int action, float y) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                view.getWidth() / 2f, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Centre of row i of a bar in full mode. */
    private static float row(VThumbSelector bar, int i) {
        // Example: with a 54 px text height, row 2's centre is offset plus top padding plus 2*54 +
        // 27 = 135.
        return bar.mAlphabetOffset + bar.getPaddingTop() + i * bar.mTextHeight + bar.mTextHeight / 2;
    }

    @Test
    public void dragReportsStartPositionsAndEndAndActivePositionMovesTheHighlight() {
        VThumbSelector bar = show(new VThumbSelector(activity, null), 1500);
        assertEquals(27, bar.getAlphabet().size());
        assertFalse(bar.isSimpledMode());
        // At 1500 px the bar is in full mode; 54 px is 18 dp at density 3.
        assertEquals(54f, bar.mTextHeight, 0.01f);

        bar.setActivePostion(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals((int) row(bar, 5), bar.getActiveCenterY());

        // Trace: down on row 1 gives start 1, row 2 gives changed 2, 5 px more inside row 2 gives
        // nothing, and row 3 gives changed 3 although setActivePostion(20) came between.
        touch(bar, MotionEvent.ACTION_DOWN, row(bar, 1));
        touch(bar, MotionEvent.ACTION_MOVE, row(bar, 2));
        touch(bar, MotionEvent.ACTION_MOVE, row(bar, 2) + 5);
        // While the finger is down, the list's own scrolling does not move the highlight.
        bar.setActivePostion(20);
        touch(bar, MotionEvent.ACTION_MOVE, row(bar, 3));
        touch(bar, MotionEvent.ACTION_UP, row(bar, 3));
        assertEquals(Arrays.asList("start 1", "changed 2", "changed 3", "end"), events);
        // After the lift the highlight stays on row 3, where the finger left it, not on 20.
        assertEquals((int) row(bar, 3), bar.getActiveCenterY());
    }

    @Test
    public void shortBarFoldsRowsAndATouchInAFoldedRowReportsTheEntryUnderTheFinger() {
        VThumbSelector bar = new VThumbSelector(activity, null);
        bar.setEnableAutoSwitchMode(true);
        show(bar, 600);
        assertTrue(bar.isSimpledMode());
        StringBuilder rows = new StringBuilder();
        for (VIndexBarContent content : bar.getAlphabet()) {
            rows.append(content.getContent());
        }
        // Fourteen rows: "#", seven letters and six "." rows that each fold letters between their
        // neighbours.
        assertEquals("#A.E.I.M.Q.U.Z", rows.toString());
        // Row 6 folds J, K and L (10..12); its lower third is L.
        VIndexBarContent folded = bar.getAlphabet().get(6);
        assertEquals(3, folded.getPlacedContent().size());
        // Offset plus 6 rows plus 5/6 of a row lies in the lower third of row 6, so the entry
        // reported is L at position 12.
        float y = bar.mAlphabetOffset + 6 * bar.mTextHeight + bar.mTextHeight * 5 / 6;
        touch(bar, MotionEvent.ACTION_DOWN, y);
        assertEquals(Arrays.asList("start 12"), events);
        // A list position inside a folded group lights its row.
        bar.setActivePostion(11);
        assertEquals((int) (bar.mAlphabetOffset + 6 * bar.mTextHeight + bar.mTextHeight / 2), bar.getActiveCenterY());
    }

    @Test
    public void styleSizesComeFromTheAttributesAndFootersSitBelowTheRows() {
        VThumbSelector bar = new VThumbSelector(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.thumbSelectorTextSize, "@dimen/vigour_tmbtoast_text_size").build());
        // The dimen resolves to 72 px at this density.
        assertEquals(72f, bar.getTextSize(), 0.01f);

        bar = new VThumbSelector(activity, null);
        bar.setPadding(0, 40, 0, 0);
        // An opaque red icon, so any pixel drawn from it has non-zero alpha.
        Bitmap icon = Bitmap.createBitmap(36, 36, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.RED);
        bar.addFooter(icon);
        FrameLayout root = new FrameLayout(activity);
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 400));
        activity.setContentView(root);
        bar.setAlphabet(Arrays.asList("A", "B", "C"));
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap drawn = ((BitmapDrawable) bar.getDrawable()).getBitmap();
        // The footer is the fourth row, drawn with the same top padding as the rows above it.
        int footerCentre = (int) (bar.mAlphabetOffset + 40 + 3 * bar.mTextHeight + bar.mTextHeight / 2);
        assertNotEquals(0, Color.alpha(drawn.getPixel(drawn.getWidth() / 2, footerCentre)));
    }

    @Test
    public void dpToPxRoundsToTheNearestPixel() {
        // Trace at density 3: 1 dp is 3; 1.5 dp is 4.5, rounded to 5; 1.4 dp is 4.2, rounded to 4;
        // 0.05 dp is 0.15, rounded to 0.
        assertEquals(3, DensityUtils2.dpToPx(1, 3f));
        assertEquals(5, DensityUtils2.dpToPx(1.5f, 3f));
        assertEquals(4, DensityUtils2.dpToPx(1.4f, 3f));
        assertEquals(0, DensityUtils2.dpToPx(0.05f, 3f));
    }

    private static PopupWindow bubble() {
        // Robolectric's shadow of the application returns the popup window shown last, which is
        // the letter bubble.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void toastThumbShowsTheLetterBubbleDuringADragAndDismissesItAfterTheDelay() {
        VToastThumb bar = show(new VToastThumb(activity, null), 1500);
        bar.setToastDelayedTime(500);
        touch(bar, MotionEvent.ACTION_DOWN, row(bar, 1));
        touch(bar, MotionEvent.ACTION_MOVE, row(bar, 3));
        assertTrue(bubble().isShowing());
        TextView text = (TextView) ((ViewGroup) bubble().getContentView()).getChildAt(0);
        assertEquals("C", text.getText().toString());
        // The bubble stays beside the bar, left of it.
        int[] barAt = new int[2];
        bar.getLocationOnScreen(barAt);
        assertTrue(popupParams().x < barAt[0]);

        // On release the bubble slides onto its row (250 ms); the delay runs from its last move.
        touch(bar, MotionEvent.ACTION_UP, row(bar, 3));
        // Trace: the 250 ms slide ends, then the 500 ms delay runs, so the bubble still shows at
        // 400 ms and is gone at 800 ms, after 750 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(bubble().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(bubble().isShowing());
    }

    @Test
    public void aFoldedBarLiftedBelowItsEndEndsTheSlide() {
        VThumbSelector bar = new VThumbSelector(activity, null);
        bar.setEnableAutoSwitchMode(true);
        show(bar, 600);
        assertTrue(bar.isSimpledMode());
        touch(bar, MotionEvent.ACTION_DOWN, row(bar, 1));
        touch(bar, MotionEvent.ACTION_MOVE, row(bar, 2));
        // Twice the bar's height is below its last row and outside the view.
        touch(bar, MotionEvent.ACTION_UP, bar.getHeight() * 2);
        assertEquals("end", events.get(events.size() - 1));
        // With the finger up, the list's own scrolling moves the highlight again.
        int before = bar.getActiveCenterY();
        // Position 26, the last entry, "Z".
        bar.setActivePostion(ALPHABET.size() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(before, bar.getActiveCenterY());
    }

    private static WindowManager.LayoutParams popupParams() {
        // The content view's root carries the popup's window layout params, whose x and y are its
        // position.
        return (WindowManager.LayoutParams) bubble().getContentView().getRootView().getLayoutParams();
    }

    @Test
    public void withTheNewAnimationTheBubbleFollowsWhenTheBarMoves() {
        VToastThumb bar = show(new VToastThumb(activity, null), 1500);
        bar.setNewAnimation(true);
        touch(bar, MotionEvent.ACTION_DOWN, row(bar, 3));
        int before = popupParams().y;
        bar.setTranslationY(200);
        // Runs the observer's scroll-changed dispatch as a real scroll would, so the bubble moves
        // by the bar's 200 px translation.
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewTreeObserver(), "dispatchOnScrollChanged");
        int after = popupParams().y;
        assertEquals(200, after - before);
    }
}
