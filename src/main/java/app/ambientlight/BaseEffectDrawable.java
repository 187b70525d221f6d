/*
 * Base Drawable that hands drawing, opacity, bounds, alpha and color filter to an
 * AmbientLightRenderer that subclasses assign to effectDrawable. Until that happens, each of these
 * calls does nothing and getOpacity reports 0. withView gives subclasses the held View only when
 * the reference exists, FeatureManager reports the feature on, and the view has not been
 * collected.
 */
package app.ambientlight;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import renderer.AmbientLightRenderer;

import common.FeatureManager;
import common.Logger;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

public abstract class BaseEffectDrawable extends Drawable {

    protected WeakReference viewRef;//View引用

    /**
     * Null until a subclass assigns it, so every override below null-checks it first.
     */
    protected AmbientLightRenderer effectDrawable;//Drawable实例


    public void draw(Canvas canvas) {
        if (effectDrawable != null) {
            effectDrawable.draw(canvas);
        }
    }

    public int getOpacity() {
        // 0 equals PixelFormat.UNKNOWN, which is reported while no renderer exists.
        return effectDrawable != null ? effectDrawable.getOpacity() : 0;
    }

    protected void onBoundsChange(Rect rect) {
        // super runs first so that getBounds() already holds the new rect. Only changes made after
        // the renderer exists are forwarded, and earlier bounds are not replayed to it.
        super.onBoundsChange(rect);
        if (effectDrawable != null) {
            effectDrawable.setBounds(rect);
        }
    }

    public void setAlpha(int alpha) {
        if (effectDrawable != null) {
            effectDrawable.setAlpha(alpha);
        }
    }

    public void setColorFilter(ColorFilter colorFilter) {
        if (effectDrawable != null) {
            effectDrawable.setColorFilter(colorFilter);
        }
    }

    /**
     * 安全执行Action，避免空指针
     *
     * @param action Action回调
     */
    protected void withView(Consumer action) {
        // Same gating as withEffect in AmbientLightDrawable. A collected view returns without
        // logging.
        if (viewRef == null || !FeatureManager.getInstance().isEnabled()) {
            Logger.d("BaseEffectDrawable", "ifViewNotNUll: mViewRef is null");
            return;
        }
        View view = (View) viewRef.get();
        if (view == null) {
            return;
        }
        action.accept(view);
    }
}
