/*
 * Shows one library view or drawable, chosen by the first argument, inside a LinearLayout that is
 * the content of a freshly built activity, then calls StartRun.settle and screenshots that
 * activity under the form's name. Arguments are taken off the front of the list in order, so a
 * missing one throws an index error. The lottie form works differently: it parses shape contents
 * from a file, optionally recolours them, draws them into a 100×100 bitmap, writes
 * target/screens/lottie.png itself and returns before the shared screenshot.
 */
package start;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import animation.shape.ShapeContentsTest;
import app.ambientlight.AmbientLightDrawable;

import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.model.KeyPathElement;
import com.airbnb.lottie.value.LottieValueCallback;
import com.vivo.globalsearch.openinterface.highlight.HightLightTextView;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The "view" start form: library views and drawables that no component of the app shows yet, in a
 * plain activity, as a caller would use them.
 */
final class LibraryViews {
    private LibraryViews() {}

    // view highlight KEYWORD TEXT [TOKEN...] | view ambientlight INTENSITY #COLOR | view lottie FILE [#COLOR]
    static void show(Application app, List<String> a) throws Exception {
        String what = a.remove(0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        activity.setContentView(root);
        switch (what) {
            case "highlight": {
                HightLightTextView view = new HightLightTextView(activity, null);
                root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                String keyword = a.remove(0);
                String text = a.remove(0);
                // With no tokens given, the keyword alone becomes the token list; for example,
                // keyword cat with text "a cat" uses [cat].
                view.setTokenList(new ArrayList<>(a.isEmpty() ? Arrays.asList(keyword) : a));
                view.setKeywordText(keyword, text);
                break;
            }
            case "ambientlight": {
                View view = new View(activity);
                root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
                // Both the intensity and the colour are set at index 1. The colour must be a form
                // Color.parseColor accepts, such as #RRGGBB or #AARRGGBB, or it throws.
                view.setBackground(AmbientLightDrawable.create(view).attach()
                        .setIntensity(1, Float.parseFloat(a.remove(0))).setColor(1, Color.parseColor(a.remove(0))));
                break;
            }
            case "lottie": {
                // The file is read whole and decoded with the platform's default charset.
                List<Content> contents = ShapeContentsTest.contents(new String(Files.readAllBytes(Paths.get(a.remove(0)))));
                if (!a.isEmpty()) {
                    int color = Color.parseColor(a.remove(0));
                    for (Content content : contents) {
                        // Only contents that can be addressed by key path get the colour callback;
                        // the rest are drawn as parsed.
                        if (content instanceof KeyPathElement) ((KeyPathElement) content).addValueCallback(LottieProperty.COLOR, new LottieValueCallback<>(color));
                    }
                }
                Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
                ShapeContentsTest.draw(contents, new Canvas(bitmap));
                for (Content content : contents) {
                    System.out.println("content: " + content.getClass().getSimpleName() + " " + content.getName());
                }
                File file = new File("target/screens/lottie.png");
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // PNG is lossless, so the quality of 100 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("screenshot: " + file.getAbsolutePath());
                return;
            }
            default:
                throw new IllegalArgumentException("unknown view: " + what);
        }
        // Only highlight and ambientlight reach this point: lottie returned above and any other
        // name threw.
        StartRun.settle();
        StartRun.screenshot(activity, what);
    }
}
