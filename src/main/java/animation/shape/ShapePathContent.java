package animation.shape;

import android.graphics.Path;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.content.ShapeTrimPath;
import com.airbnb.lottie.model.layer.BaseLayer;

import java.util.ArrayList;
import java.util.List;

import o0.a_2;
import o0.m_2;
import r0.d_2;
import t0.l_2;
import x0.i_2;
import y0.c_2;

/**
 * Supplies one shape's path, cached in path. It is rebuilt only after invalidate() or while
 * pathAnimation.k() is true. Trim paths of type SIMULTANEOUSLY found before this shape are applied
 * on every rebuild.
 */
public class ShapePathContent implements PathContent, a_2.b_2, KeyPathElementContent {
    private final LottieDrawable drawable;
    private final m_2 pathAnimation;
    private final boolean merge;
    private final String name;
    private boolean pathValid;
    private final Path path = new Path();
    private final PathTrimmer trimmer = new PathTrimmer();

    @Override
    public String getName() {
        return this.name;
    }

    public ShapePathContent(LottieDrawable drawable, BaseLayer layer, l_2 shape) {
        this.name = shape.b();
        this.merge = shape.d();
        this.drawable = drawable;
        m_2 createAnimation = shape.c().a();
        this.pathAnimation = createAnimation;
        layer.j(createAnimation);
        createAnimation.a(this);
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
    public void b() {
        invalidate();
    }

    /**
     * Only contents before this shape are scanned. PathModifier entries go to pathAnimation.r in
     * their original order, and r gets null rather than an empty list when there are none.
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
        this.pathAnimation.r(trimPathContentsAfter);
    }

    @Override
    public void resolveKeyPath(d_2 keyPath, int depth, List accumulator, d_2 currentPartialKeyPath) {
        i_2.k(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

    @Override
    public Path getPath() {
        // The cache is bypassed while pathAnimation.k() is true, even if pathValid is set.
        if (this.pathValid && !this.pathAnimation.k()) {
            return this.path;
        }
        // Reset comes before every early return, so a stale path is never handed out.
        this.path.reset();
        // Hidden shapes contribute an empty path.
        if (this.merge) {
            this.pathValid = true;
            return this.path;
        }
        Path path = (Path) this.pathAnimation.h();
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
    public void addValueCallback(Object property, c_2 callback) {
        // Only LottieProperty.P is handled; other properties are ignored here.
        if (property == LottieProperty.P) {
            this.pathAnimation.o(callback);
        }
    }
}
