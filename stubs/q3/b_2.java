// Stands in for the maker's dynamic animation base under its shrunk name (q3.b_2): androidx
// dynamicanimation's DynamicAnimation, with its scale property under the short name p.
package q3;

import androidx.dynamicanimation.animation.DynamicAnimation;

public abstract class b_2<T extends b_2<T>> {
    /** The view's scaleX. */
    public static final DynamicAnimation.ViewProperty p = DynamicAnimation.SCALE_X;

    /** Called on every frame with the animation, its value and its velocity. */
    public interface r {
        void a(b_2<?> animation, float value, float velocity);
    }
}
