/*
 * Hosts a library view in a plain activity for a start run, acts on it from command-line words and
 * prints what it reports. run sets the device qualifiers, builds the view reflectively from its
 * class name and the --attr pairs, then adds it to a FrameLayout and attaches printing listeners.
 * It then applies each remaining action in turn, letting the main looper settle after each one.
 * Last it prints a report and writes a screenshot. When the most recent popup is still showing,
 * run also draws that popup over the activity into a second PNG. The --attr and --height options
 * are read before any action, so they must come first.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torviria.widget.blank.VBlankView;
import com.torviria.widget.components.indexbar.VIndexBarContent;
import com.torviria.widget.components.indexbar.VThumbSelector;
import com.torviria.widget.components.indexbar.VToastThumb;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The "view" start form: shows a library view in a plain activity, acts on it and prints what it
 * reports, then writes target/screens/NAME.png (and NAME-bubble.png with a showing bubble over it).
 *
 * view CLASS [--attr NAME VALUE]... [--height PX] then, in order, any of: --alphabet CHARS,
 * --autoswitch, --toast-delay MS, --show, --active N, --drag Y1 Y2..., --click first|second, --wait MS
 */
final class ViewHost {
    private ViewHost() {}

    static void run(Application app, List<String> a) throws Exception {
        // Set before the activity is built, so the activity and the view lay out on a 360x780 dp
        // screen at xxhdpi density.
        RuntimeEnvironment.setQualifiers("w360dp-h780dp-xxhdpi");
        Hosts.displayDensity(app);
        // The first word is the fully qualified view class. Removing it mutates the caller's list,
        // so Options sees only the options and actions that follow.
        String className = a.remove(0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme of the app's screens that hold these views (it names the bubble's text style).
        activity.getTheme().applyStyle(com.vivo.transisland.R.style.Theme_TransIslandSetting, true);
        org.robolectric.android.AttributeSetBuilder attrs = Robolectric.buildAttributeSet();
        Options o = new Options(a);
        while (o.take("--attr")) {
            // Java evaluates arguments left to right, so the first next() is the attribute name
            // and the second is its value. The name is looked up as an attr resource in the app's
            // package; getIdentifier returns 0 for an unknown name.
            attrs.addAttribute(app.getResources().getIdentifier(o.next(), "attr", app.getPackageName()), o.next());
        }
        String tall = o.value("--height");
        // Without --height the view fills the parent's height; "--height 600" gives 600 px.
        int height = tall != null ? Integer.parseInt(tall) : ViewGroup.LayoutParams.MATCH_PARENT;
        // The class needs a public (Context, AttributeSet) constructor. A missing constructor or
        // class makes run throw.
        View view = (View) Class.forName(className).getConstructor(android.content.Context.class, AttributeSet.class)
                .newInstance(activity, attrs.build());
        FrameLayout root = new FrameLayout(activity);
        // A VThumbSelector takes only its own width and sits on the right edge, centred
        // vertically. Any other view spans the full width from the top.
        boolean bar = view instanceof VThumbSelector;
        root.addView(view, new FrameLayout.LayoutParams(bar ? ViewGroup.LayoutParams.WRAP_CONTENT
                : ViewGroup.LayoutParams.MATCH_PARENT, height, bar ? Gravity.END | Gravity.CENTER_VERTICAL : Gravity.TOP));
        activity.setContentView(root);
        // Listeners go on before the first settle, so callbacks fired during layout and during the
        // actions are printed.
        listen(view);
        StartRun.settle();
        while (o.more()) {
            // act consumes the action word together with its own arguments, and the loop stops
            // when no words remain.
            act(view, o);
            StartRun.settle();
        }
        report(view);
        // The screenshot is named by the simple class name, so "a.b.Foo" becomes "Foo". With no
        // dot, lastIndexOf gives -1 and the whole name is kept.
        StartRun.screenshot(activity, className.substring(className.lastIndexOf('.') + 1));
        PopupWindow popup = latestPopup();
        // The latest popup may belong to an earlier action and already be dismissed, so only a
        // popup that is still showing gets a bubble image.
        if (popup != null && popup.isShowing()) {
            // The bubble's window drawn over the activity's, where the window manager puts it.
            View bubble = popup.getContentView().getRootView();
            // x and y give the popup window's position in screen pixels.
            WindowManager.LayoutParams at = (WindowManager.LayoutParams) bubble.getLayoutParams();
            View decor = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            decor.draw(canvas);
            // The activity is drawn first, then the canvas origin moves to the popup's position.
            // With x=800 and y=300, the bubble's top-left corner lands at (800,300) in the bitmap.
            // Parts outside the decor's size are clipped.
            canvas.translate(at.x, at.y);
            bubble.draw(canvas);
            // The path is relative to the working directory.
            File file = new File("target/screens/" + className.substring(className.lastIndexOf('.') + 1) + "-bubble.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            StartRun.printTexts(popup.getContentView());
            System.out.println("bubble at " + at.x + "," + at.y + " screenshot: " + file.getAbsolutePath());
        }
    }

    /**
     * Only VThumbSelector and VBlankView get printing listeners; any other view reports no
     * callbacks.
     */
    private static void listen(View view) {
        if (view instanceof VThumbSelector) {
            ((VThumbSelector) view).setSlideListener(new VThumbSelector.OnSlideListener() {
                @Override
                public void onSlideStart(View v, int position) {
                    System.out.println("onSlideStart position=" + position);
                }

                @Override
                public void onPositionChanged(View v, int position) {
                    System.out.println("onPositionChanged position=" + position);
                }

                @Override
                public void onSlideEnd(View v) {
                    System.out.println("onSlideEnd");
                }
            });
        } else if (view instanceof VBlankView) {
            ((VBlankView) view).setFirstButtonClickListener(v -> System.out.println("first button clicked"));
            ((VBlankView) view).setSecondButtonClickListener(v -> System.out.println("second button clicked"));
        }
    }

    /**
     * Each case casts the view to the type its action needs. An action used on the wrong view type
     * throws ClassCastException, and an unknown action throws IllegalArgumentException.
     */
    private static void act(View view, Options o) {
        String action = o.next();
        switch (action) {
            case "--alphabet":
                List<String> letters = new ArrayList<>();
                // Each character becomes one entry, so "ABC" gives [A, B, C].
                for (char c : o.next().toCharArray()) {
                    letters.add(String.valueOf(c));
                }
                ((VThumbSelector) view).setAlphabet(letters);
                break;
            case "--autoswitch":
                ((VThumbSelector) view).setEnableAutoSwitchMode(true);
                break;
            case "--toast-delay":
                ((VToastThumb) view).setToastDelayedTime(Long.parseLong(o.next()));
                break;
            case "--show":
                ((VBlankView) view).showBlank();
                break;
            case "--active":
                ((VThumbSelector) view).setActivePostion(o.nextInt());
                break;
            case "--drag":
                List<Float> ys = new ArrayList<>();
                for (String y : o.words()) {
                    ys.add(Float.parseFloat(y));
                }
                drag(view, ys);
                break;
            case "--click":
                VBlankView blank = (VBlankView) view;
                // Any word other than "first" selects the second button.
                View button = o.next().equals("first") ? blank.getFirstCenterButtonView() : blank.getSecondCenterButtonView();
                // Prints the button text and whether performClick found a click listener to run.
                System.out.println("click " + ((TextView) button).getText() + ": " + button.performClick());
                break;
            case "--wait":
                // Advances the main looper's clock by MS and runs the tasks that fall due in that
                // span, such as a delayed bubble, before reporting whether a popup is still
                // showing.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(o.next())));
                PopupWindow popup = latestPopup();
                System.out.println("after " + action + ": bubble showing=" + (popup != null && popup.isShowing()));
                break;
            default:
                throw new IllegalArgumentException("unknown view action: " + action);
        }
    }

    /** A finger put down at the first y, moved through the others and lifted at the last. */
    static void drag(View view, List<Float> ys) {
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        for (int i = 0; i < ys.size(); i++) {
            // For ys [100, 300, 500] this sends DOWN at 100 (t+0), MOVE at 300 (t+16) and UP at
            // 500 (t+32), all at the view's horizontal centre. A single y sends only DOWN, and two
            // ys send DOWN and UP with no MOVE.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.size() - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Every event shares the same down time, so the view treats the events as one gesture.
            MotionEvent event = MotionEvent.obtain(down, down + 16L * i, action, x, ys.get(i), 0);
            view.dispatchTouchEvent(event);
            // The event goes back to the pool once dispatch returns, so it is not used after this
            // line.
            event.recycle();
            // The bubble state is printed after moves only, not after the finger goes down or
            // lifts.
            if (action == MotionEvent.ACTION_MOVE) {
                PopupWindow popup = latestPopup();
                System.out.println("move y=" + ys.get(i) + ": bubble showing=" + (popup != null && popup.isShowing())
                        + (popup != null && popup.isShowing() ? " text=" + bubbleText(popup.getContentView()) : ""));
            }
        }
    }

    static PopupWindow latestPopup() {
        // Returns null when no popup has been shown in this run.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Follows the first child at each level until it reaches a TextView. Returns "" when it meets
     * an empty group or a view that is neither a group nor a TextView.
     */
    private static String bubbleText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        return view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0
                ? bubbleText(((ViewGroup) view).getChildAt(0)) : "";
    }

    private static void report(View view) {
        System.out.println("view " + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight()
                + " visible=" + (view.getVisibility() == View.VISIBLE));
        if (view instanceof VBlankView) {
            android.widget.ImageView icon = (android.widget.ImageView) ((VBlankView) view).getIconView();
            System.out.println("icon " + icon.getDrawable() + " " + icon.getWidth() + "x" + icon.getHeight()
                    + " alpha=" + icon.getAlpha() + " imageAlpha=" + icon.getImageAlpha());
        }
        if (view instanceof VThumbSelector) {
            VThumbSelector bar = (VThumbSelector) view;
            StringBuilder rows = new StringBuilder();
            for (VIndexBarContent row : bar.getAlphabet()) {
                // Each row prints its content followed by the number of placed entries when there
                // are any, so "A" with 3 placed entries prints "A(3) ". The trailing space is
                // trimmed when the line is printed.
                rows.append(row.getContent()).append(row.getPlacedContent().isEmpty() ? "" : "(" + row.getPlacedContent().size() + ")").append(' ');
            }
            System.out.println("rows: " + rows.toString().trim() + " simplified=" + bar.isSimpledMode());
        }
    }
}
