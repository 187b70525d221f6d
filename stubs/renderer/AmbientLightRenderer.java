package renderer;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.vivo.systemlighteffect.ambientlight.AmbientLightEffect;

/**
 * Stands in for the maker's light-effect renderer (renderer.AmbientLightRenderer). The device
 * draws a lit glow; here each enabled light fills the bounds with its colour, its alpha scaled by
 * the light's intensity and alpha and by the drawable's alpha.
 */
public class AmbientLightRenderer extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AmbientLightEffect effect;
    private int alpha = 255;

    public AmbientLightRenderer() {
    }

    public void setEffect(AmbientLightEffect effect) {
        this.effect = effect;
    }

    @Override
    public void draw(Canvas canvas) {
        if (effect == null) {
            return;
        }
        for (int i = 0; i < effect.size(); i++) {
            AmbientLightEffect.Light light = effect.light(effect.keyAt(i));
            if (!light.enabled) {
                continue;
            }
            float scale = Math.max(0f, Math.min(1f, light.intensity * light.alpha));
            paint.setColor(light.color);
            paint.setAlpha(Math.round(((light.color >>> 24) * scale) * alpha / 255f));
            canvas.drawRect(getBounds(), paint);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }
}
