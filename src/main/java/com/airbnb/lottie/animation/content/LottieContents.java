package com.airbnb.lottie.animation.content;

import android.graphics.Paint;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.animatable.AnimatableIntegerValue;
import com.airbnb.lottie.model.layer.BaseLayer;

import java.util.List;

/**
 * The contents in animation.shape are written against Lottie's PathContent and BaseStrokeContent,
 * which Lottie keeps to this package (the interface and the constructor are package-private).
 * These two open them to that package without changing what they do.
 */
public final class LottieContents {
    private LottieContents() {
    }

    /** Lottie's PathContent: a stroke or fill before it picks it up as a path to draw. */
    public interface PathContent extends com.airbnb.lottie.animation.content.PathContent {
    }

    /** Lottie's BaseStrokeContent, with its constructor and its paint open to subclasses. */
    public abstract static class BaseStrokeContent
            extends com.airbnb.lottie.animation.content.BaseStrokeContent {
        protected final Paint paint = super.paint;

        protected BaseStrokeContent(LottieDrawable lottieDrawable, BaseLayer layer, Paint.Cap cap,
                Paint.Join join, float miterLimit, AnimatableIntegerValue opacity,
                AnimatableFloatValue width, List<AnimatableFloatValue> dashPattern,
                AnimatableFloatValue offset) {
            super(lottieDrawable, layer, cap, join, miterLimit, opacity, width, dashPattern, offset);
        }
    }
}
