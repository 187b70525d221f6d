package animation.shape;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.content.ShapeStroke;
import com.airbnb.lottie.model.layer.BaseLayer;

import o0.a_2;
import o0.b_2;
import o0.q_2;
import y0.c_2;

/**
 * A stroke painted in one color from colorAnimation, with an optional color filter supplied only
 * through a value callback.
 */
public class StrokeContent extends BaseStrokeContent {
    private final a_2 colorAnimation;
    private a_2 colorFilterAnimation;
    private final BaseLayer layer;
    private final String name;
    private final boolean hidden;

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        // Hidden strokes return before touching the paint or calling super.
        if (this.hidden) {
            return;
        }
        // Color and filter are written to the paint on every draw, before super.draw uses it.
        this.paint.setColor(((b_2) this.colorAnimation).q());
        if (this.colorFilterAnimation != null) {
            this.paint.setColorFilter((ColorFilter) this.colorFilterAnimation.h());
        }
        super.draw(canvas, parentMatrix, parentAlpha);
    }

    @Override
    public String getName() {
        return this.name;
    }

    public StrokeContent(LottieDrawable lottieDrawable, BaseLayer layer, ShapeStroke stroke) {
        // Cap, join and the remaining stroke values go to the base class before this class sets up
        // its color animation.
        super(lottieDrawable, layer, stroke.b().toPaintCap(), stroke.e().toPaintJoin(), stroke.g(), stroke.i(), stroke.j(), stroke.f(), stroke.d());
        this.layer = layer;
        this.name = stroke.h();
        this.hidden = stroke.k();
        a_2 createAnimation = stroke.c().a();
        this.colorAnimation = createAnimation;
        createAnimation.a(this);
        layer.j(createAnimation);
    }

    @Override
    public void addValueCallback(Object property, c_2 callback) {
        // The base class sees every property first; this class adds only color and color filter.
        super.addValueCallback(property, callback);
        if (property == LottieProperty.b) {
            this.colorAnimation.o(callback);
        } else if (property == LottieProperty.K) {
            // An existing filter animation is passed to layer.I before being replaced or dropped,
            // balancing the layer.j call that added it.
            a_2 baseKeyframeAnimation = this.colorFilterAnimation;
            if (baseKeyframeAnimation != null) {
                this.layer.I(baseKeyframeAnimation);
            }
            // A null callback only removes the filter animation.
            if (callback == null) {
                this.colorFilterAnimation = null;
                return;
            }
            q_2 valueCallbackKeyframeAnimation = new q_2(callback);
            this.colorFilterAnimation = valueCallbackKeyframeAnimation;
            valueCallbackKeyframeAnimation.a(this);
            this.layer.j(this.colorFilterAnimation);
        }
    }
}
