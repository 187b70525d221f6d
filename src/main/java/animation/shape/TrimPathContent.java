package animation.shape;

import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.model.content.ShapeTrimPath;
import com.airbnb.lottie.model.layer.BaseLayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the start, end and offset animations of one trim path and forwards their change notices to
 * registered listeners. It is Lottie's TrimPathContent too, the type under which Lottie's
 * BaseStrokeContent groups a stroke's paths for INDIVIDUALLY trims.
 */
public class TrimPathContent extends com.airbnb.lottie.animation.content.TrimPathContent
        implements Content, BaseKeyframeAnimation.AnimationListener {
    private final BaseKeyframeAnimation endAnimation;
    private final boolean hidden;
    private final BaseKeyframeAnimation offsetAnimation;
    private final BaseKeyframeAnimation startAnimation;
    private final ShapeTrimPath.Type type;
    private final String name;
    /**
     * Listeners from addListener, notified in the order added. A listener added twice is notified
     * twice.
     */
    private final List contents = new ArrayList();

    public TrimPathContent(BaseLayer layer, ShapeTrimPath shapeTrimPath) {
        super(layer, shapeTrimPath);
        this.name = shapeTrimPath.getName();
        this.hidden = shapeTrimPath.isHidden();
        this.type = shapeTrimPath.getType();
        BaseKeyframeAnimation createAnimation = shapeTrimPath.getEnd().createAnimation();
        this.endAnimation = createAnimation;
        BaseKeyframeAnimation createAnimation2 = shapeTrimPath.getOffset().createAnimation();
        this.offsetAnimation = createAnimation2;
        BaseKeyframeAnimation createAnimation3 = shapeTrimPath.getStart().createAnimation();
        this.startAnimation = createAnimation3;
        layer.addAnimation(createAnimation);
        layer.addAnimation(createAnimation2);
        layer.addAnimation(createAnimation3);
        createAnimation.addUpdateListener(this);
        createAnimation2.addUpdateListener(this);
        createAnimation3.addUpdateListener(this);
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void onValueChanged() {
        // Each listener's onValueChanged() runs once per change of start, end or offset.
        for (int i = 0; i < this.contents.size(); i++) {
            ((BaseKeyframeAnimation.AnimationListener) this.contents.get(i)).onValueChanged();
        }
        // Strokes that Lottie's base registered (INDIVIDUALLY trims) are told too.
        super.onValueChanged();
    }

    /**
     * Trim paths do not look at neighbouring contents; shapes find them instead.
     */
    @Override
    public void setContents(List contentsBefore, List contentsAfter) {
    }

    /**
     * ShapePathContent registers here for SIMULTANEOUSLY trims.
     */
    void addListener(BaseKeyframeAnimation.AnimationListener listener) {
        this.contents.add(listener);
    }

    public BaseKeyframeAnimation getOffset() {
        return this.offsetAnimation;
    }

    public BaseKeyframeAnimation getStart() {
        return this.startAnimation;
    }

    public BaseKeyframeAnimation getEnd() {
        return this.endAnimation;
    }

    ShapeTrimPath.Type getType() {
        return this.type;
    }

    public boolean isHidden() {
        return this.hidden;
    }
}
