/*
 * Checks, with native graphics, that an attached ambient-light drawable passes intensity, colour
 * and state on to its effect and paints red. With the feature property overridden to "false", the
 * drawable instead has no effect reference, reports opacity 0 and leaves the bitmap transparent.
 */
package app.ambientlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.vivo.systemlighteffect.ambientlight.AmbientLightEffect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemProperties;

import common.FeatureManager;
import start.Hosts;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AmbientLightDrawableTest {
    /**
     * Draws onto a 10x10 bitmap that starts transparent, so the tests can read the centre pixel
     * and get 0 where nothing was painted.
     */
    private static Bitmap draw(AmbientLightDrawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 10, 10);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Installs the hosts, overrides the feature property only when featureOn is false, then
     * attaches a drawable for a fresh view and sets light 1 to full intensity and red.
     */
    private static AmbientLightDrawable attachLit(boolean featureOn) {
        Hosts.install(RuntimeEnvironment.getApplication());
        if (!featureOn) {
            ShadowSystemProperties.override(FeatureManager.PROPERTY, "false");
        }
        View view = new View(RuntimeEnvironment.getApplication());
        return AmbientLightDrawable.create(view).attach().setIntensity(1, 1f).setColor(1, Color.RED);
    }

    @Test
    public void intensityAndColourReachTheEffect() {
        AmbientLightDrawable drawable = attachLit(true).setState(2);
        AmbientLightEffect effect = (AmbientLightEffect) drawable.effectRef.get();
        assertEquals(1f, effect.light(1).intensity, 0f);
        assertEquals(Color.RED, effect.light(1).color);
        assertEquals(2, effect.getState());
        assertEquals(Color.RED, draw(drawable).getPixel(5, 5));
    }

    @Test
    public void featureOffDrawsNothing() {
        AmbientLightDrawable drawable = attachLit(false);
        assertNull(drawable.effectRef);
        assertEquals(0, drawable.getOpacity());
        assertEquals(0, draw(drawable).getPixel(5, 5));
    }
}
