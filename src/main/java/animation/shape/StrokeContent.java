/*
 * Draws one stroke through Lottie's BaseStrokeContent, which receives the stroke's cap, join,
 * miter limit, opacity, width and dash settings. The color comes from a keyframe animation
 * registered on the layer, and a color filter can come from a value callback. Each draw first
 * copies the current color and any filter onto the paint, then defers to the base class. Hidden
 * strokes draw nothing.
 */
package animation.shape;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.animation.content.LottieContents.BaseStrokeContent;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.ColorKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.ValueCallbackKeyframeAnimation;
import com.airbnb.lottie.model.content.ShapeStroke;
import com.airbnb.lottie.model.layer.BaseLayer;
import com.airbnb.lottie.value.LottieValueCallback;

public class StrokeContent extends BaseStrokeContent {
    /**
     * Cast to ColorKeyframeAnimation in draw, so the animation created from the stroke's color
     * must be of that type or drawing throws ClassCastException.
     */
    private final BaseKeyframeAnimation colorAnimation;
    /**
     * Null until a COLOR_FILTER callback is added, and set back to null when a null callback is
     * passed for that property.
     */
    private BaseKeyframeAnimation colorFilterAnimation;
    /**
     * Kept so the filter animation can be added to and removed from the layer after construction.
     */
    private final BaseLayer layer;
    private final String name;
    private final boolean hidden;

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        // Returns before the paint is touched, so a hidden stroke never reaches super.draw.
        if (this.hidden) {
            return;
        }
        // Read on every draw, so a COLOR value callback set on colorAnimation shows on the next
        // frame.
        this.paint.setColor(((ColorKeyframeAnimation) this.colorAnimation).getIntValue());
        // With no filter animation the paint's filter is left as it is; a null COLOR_FILTER
        // callback has already cleared it.
        if (this.colorFilterAnimation != null) {
            this.paint.setColorFilter((ColorFilter) this.colorFilterAnimation.getValue());
        }
        super.draw(canvas, parentMatrix, parentAlpha);
    }

    @Override
    public String getName() {
        return this.name;
    }

    public StrokeContent(LottieDrawable lottieDrawable, BaseLayer layer, ShapeStroke stroke) {
        super(lottieDrawable, layer, stroke.getCapType().toPaintCap(), stroke.getJoinType().toPaintJoin(), stroke.getMiterLimit(), stroke.getOpacity(), stroke.getWidth(), stroke.getLineDashPattern(), stroke.getDashOffset());
        this.layer = layer;
        this.name = stroke.getName();
        this.hidden = stroke.isHidden();
        BaseKeyframeAnimation createAnimation = stroke.getColor().createAnimation();
        this.colorAnimation = createAnimation;
        // Registers this stroke for color change notices, and the layer gets the animation so it
        // can drive it like the layer's other animations.
        createAnimation.addUpdateListener(this);
        layer.addAnimation(createAnimation);
    }

    @Override
    public void addValueCallback(Object property, LottieValueCallback callback) {
        // The base class handles the properties it knows first; only COLOR and COLOR_FILTER are
        // handled below.
        super.addValueCallback(property, callback);
        if (property == LottieProperty.COLOR) {
            this.colorAnimation.setValueCallback(callback);
        } else if (property == LottieProperty.COLOR_FILTER) {
            // An existing filter animation is removed from the layer before being replaced or
            // dropped, balancing the addAnimation call that added it.
            BaseKeyframeAnimation baseKeyframeAnimation = this.colorFilterAnimation;
            if (baseKeyframeAnimation != null) {
                this.layer.removeAnimation(baseKeyframeAnimation);
            }
            // A null callback removes the filter animation and clears the paint's filter.
            if (callback == null) {
                this.colorFilterAnimation = null;
                this.paint.setColorFilter(null);
                return;
            }
            // Wrapping the callback in an animation lets it be registered on the layer and
            // listened to like the keyframe animations.
            ValueCallbackKeyframeAnimation valueCallbackKeyframeAnimation = new ValueCallbackKeyframeAnimation(callback);
            this.colorFilterAnimation = valueCallbackKeyframeAnimation;
            valueCallbackKeyframeAnimation.addUpdateListener(this);
            this.layer.addAnimation(this.colorFilterAnimation);
        }
    }
}
