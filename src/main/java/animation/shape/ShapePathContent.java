package animation.shape;

import android.graphics.Path;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.animation.content.KeyPathElementContent;
import com.airbnb.lottie.animation.content.LottieContents.PathContent;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.ShapeKeyframeAnimation;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.model.content.ShapePath;
import com.airbnb.lottie.model.content.ShapeTrimPath;
import com.airbnb.lottie.model.layer.BaseLayer;
import com.airbnb.lottie.utils.MiscUtils;
import com.airbnb.lottie.value.LottieValueCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies one shape's path, cached in path. It is rebuilt only after invalidate() or while
 * pathAnimation has a value callback. Trim paths of type SIMULTANEOUSLY found before this shape are applied
 * on every rebuild.
 */
public class ShapePathContent implements PathContent, BaseKeyframeAnimation.AnimationListener, KeyPathElementContent {
    private final LottieDrawable drawable;
    private final ShapeKeyframeAnimation pathAnimation;
    private final boolean merge;
    private final String name;
    private boolean pathValid;
    private final Path path = new Path();
    private final PathTrimmer trimmer = new PathTrimmer();

    @Override
    public String getName() {
        return this.name;
    }

    public ShapePathContent(LottieDrawable drawable, BaseLayer layer, ShapePath shape) {
        this.name = shape.getName();
        this.merge = shape.isHidden();
        this.drawable = drawable;
        ShapeKeyframeAnimation createAnimation = shape.getShapePath().createAnimation();
        this.pathAnimation = createAnimation;
        layer.addAnimation(createAnimation);
        createAnimation.addUpdateListener(this);
    }

    /**
     * Clearing pathValid makes the next getPath() rebuild, and asking the drawable to redraw makes
     * that rebuild happen.
     */
    private void invalidate() {
        this.pathValid = false;
        this.drawable.invalidateSelf();
    }

    /**
     * Called both by pathAnimation and by each simultaneous trim path this shape registered with
     * in setContents.
     */
    @Override
    public void onValueChanged() {
        invalidate();
    }

    /**
     * Only contents before this shape are scanned. PathModifier entries go to the shape modifiers of
     * pathAnimation in their original order, which get null rather than an empty list when there are none.
     */
    @Override
    public void setContents(List contentsBefore, List contentsAfter) {
        List trimPathContentsAfter = null;
        for (int i = 0; i < contentsBefore.size(); i++) {
            Content content = (Content) contentsBefore.get(i);
            if (content instanceof TrimPathContent) {
                TrimPathContent trimPath = (TrimPathContent) content;
                // Other trim types are not applied by this shape.
                if (trimPath.getType() == ShapeTrimPath.Type.SIMULTANEOUSLY) {
                    this.trimmer.addTrimPath(trimPath);
                    trimPath.addListener(this);
                }
            }
            if (content instanceof PathModifier) {
                if (trimPathContentsAfter == null) {
                    trimPathContentsAfter = new ArrayList();
                }
                trimPathContentsAfter.add((PathModifier) content);
            }
        }
        this.pathAnimation.setShapeModifiers(trimPathContentsAfter);
    }

    @Override
    public void resolveKeyPath(KeyPath keyPath, int depth, List accumulator, KeyPath currentPartialKeyPath) {
        MiscUtils.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

    @Override
    public Path getPath() {
        // The cache is bypassed while pathAnimation has a value callback, even if pathValid is set.
        if (this.pathValid && !this.pathAnimation.hasValueCallback()) {
            return this.path;
        }
        // Reset comes before every early return, so a stale path is never handed out.
        this.path.reset();
        // Hidden shapes contribute an empty path.
        if (this.merge) {
            this.pathValid = true;
            return this.path;
        }
        Path path = this.pathAnimation.getValue();
        // A null value yields an empty path but leaves pathValid false, so the next call tries
        // again.
        if (path == null) {
            return this.path;
        }
        this.path.set(path);
        // Set after set(), which also copies the source's fill type, so the result is always
        // EVEN_ODD.
        this.path.setFillType(Path.FillType.EVEN_ODD);
        // Trimming runs on the copy, so the cached path already includes it.
        this.trimmer.apply(this.path);
        this.pathValid = true;
        return this.path;
    }

    @Override
    public void addValueCallback(Object property, LottieValueCallback callback) {
        // Only LottieProperty.PATH is handled; other properties are ignored here.
        if (property == LottieProperty.PATH) {
            this.pathAnimation.setValueCallback(callback);
        }
    }
}
