/*
 * Renders an IconImageView into a 100x100 bitmap under Robolectric's native graphics and reads
 * single pixels to check the view's drawing. The first test checks four things: the corner is
 * transparent where the view clips it, the centre shows the drawable, and a stroke lies on the top
 * edge. It also checks that a smaller corner radius uncovers more of the icon and that enabling
 * the mask covers the centre. The second test builds the view from an attribute set, which shows
 * that the stroke and mask colours follow the styleable attributes. Each test installs the Hosts
 * fixture before it creates the view.
 */
package com.vivo.common.dragdrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.vivo.common.R;
import com.vivo.common.dragdrop.ui.view.IconImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import start.Hosts;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconImageViewTest {
    /**
     * Measures with EXACTLY 100 in both directions and lays the view out at the origin before
     * drawing, so bitmap coordinates map one to one onto view coordinates. A fresh ARGB_8888
     * bitmap is returned on every call, so each call reflects the view's current settings.
     */
    private static Bitmap draw(IconImageView view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void drawsTheIconInsideRoundedCornersWithAStrokeAndOptionalMask() {
        Application app = RuntimeEnvironment.getApplication();
        Hosts.install(app);
        IconImageView view = new IconImageView(app);
        // FIT_XY stretches the colour drawable over the whole view, so any pixel that is not blue
        // comes from the view's own clipping, stroke or mask.
        view.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
        view.setImageDrawable(new ColorDrawable(Color.BLUE));
        Bitmap plain = draw(view);
        // Pixel (1,1) lies inside the rounded corner at the default radius, so an alpha of 0 shows
        // the clip removed it.
        assertEquals("clipped corner", 0, Color.alpha(plain.getPixel(1, 1)));
        assertEquals(Color.BLUE, plain.getPixel(50, 50));
        int edge = plain.getPixel(50, 0);
        assertNotEquals("the light stroke lies on the edge", Color.BLUE, edge);
        // The edge pixel differs from blue yet keeps a full blue channel, which fits a light
        // stroke blended over the blue icon.
        assertEquals(255, Color.blue(edge));

        view.setCornerRadius(2f);
        // With a 2 px radius the corner curve ends before (3,3), so that pixel now falls inside
        // the shape and shows the icon.
        assertEquals("smaller corner", Color.BLUE, draw(view).getPixel(3, 3));

        view.setHasMaskView(true);
        assertEquals("the pressed mask covers the icon", Color.WHITE, draw(view).getPixel(50, 50));
    }

    @Test
    public void strokeAndMaskColoursComeFromTheStyleableAttrs() {
        Application app = RuntimeEnvironment.getApplication();
        Hosts.install(app);
        IconImageView view = new IconImageView(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.stroke_color, "#FFFF0000")
                .addAttribute(R.attr.mask_color, "#FF00FF00")
                .build());
        view.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
        view.setImageDrawable(new ColorDrawable(Color.BLUE));
        // Pure red on the top edge shows the stroke_color attribute replaced the default stroke
        // colour entirely.
        assertEquals(Color.RED, draw(view).getPixel(50, 0));
        view.setHasMaskView(true);
        assertEquals(Color.GREEN, draw(view).getPixel(50, 50));
    }
}
