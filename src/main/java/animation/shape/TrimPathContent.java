package animation.shape;

import com.airbnb.lottie.model.content.ShapeTrimPath;
import com.airbnb.lottie.model.layer.BaseLayer;

import java.util.ArrayList;
import java.util.List;

import o0.a_2;

/**
 * Holds the start, end and offset animations of one trim path and forwards their change notices to
 * registered listeners.
 */
public class TrimPathContent implements Content, a_2.b_2 {
    private final a_2 endAnimation;
    private final boolean hidden;
    private final a_2 offsetAnimation;
    private final a_2 startAnimation;
    private final ShapeTrimPath.Type type;
    private final String name;
    /**
     * Listeners from addListener, notified in the order added. A listener added twice is notified
     * twice.
     */
    private final List contents = new ArrayList();

    public TrimPathContent(BaseLayer layer, ShapeTrimPath shapeTrimPath) {
        this.name = shapeTrimPath.c();
        this.hidden = shapeTrimPath.g();
        this.type = shapeTrimPath.f();
        a_2 createAnimation = shapeTrimPath.e().a();
        this.endAnimation = createAnimation;
        a_2 createAnimation2 = shapeTrimPath.b().a();
        this.offsetAnimation = createAnimation2;
        a_2 createAnimation3 = shapeTrimPath.d().a();
        this.startAnimation = createAnimation3;
        layer.j(createAnimation);
        layer.j(createAnimation2);
        layer.j(createAnimation3);
        createAnimation.a(this);
        createAnimation2.a(this);
        createAnimation3.a(this);
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void b() {
        // Each listener's b() runs once per change of start, end or offset.
        for (int i = 0; i < this.contents.size(); i++) {
            ((a_2.b_2) this.contents.get(i)).b();
        }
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
    void addListener(a_2.b_2 listener) {
        this.contents.add(listener);
    }

    public a_2 getOffset() {
        return this.offsetAnimation;
    }

    public a_2 getStart() {
        return this.startAnimation;
    }

    public a_2 getEnd() {
        return this.endAnimation;
    }

    ShapeTrimPath.Type getType() {
        return this.type;
    }

    public boolean isHidden() {
        return this.hidden;
    }
}
