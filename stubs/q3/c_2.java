// Stands in for the maker's spring animation under its shrunk name (q3.c_2): the short names hand
// on to androidx dynamicanimation's SpringAnimation.
package q3;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;

public class c_2 extends b_2<c_2> {
    private final SpringAnimation animation;
    private d_2 spring;

    public c_2(Object target, DynamicAnimation.ViewProperty property) {
        animation = new SpringAnimation((android.view.View) target, property);
    }

    /** addUpdateListener */
    public c_2 b(b_2.r listener) {
        animation.addUpdateListener((anim, value, velocity) -> listener.a(this, value, velocity));
        return this;
    }

    /** setSpring; the force then moves this animation when its final position is set. */
    public c_2 r(d_2 force) {
        spring = force;
        force.owner = this;
        animation.setSpring(force.force);
        return this;
    }

    /** setStartValue */
    public c_2 j(float value) {
        animation.setStartValue(value);
        return this;
    }

    /** getSpring */
    public d_2 o() {
        return spring;
    }

    /** cancel */
    public void c() {
        animation.cancel();
    }

    /** isRunning */
    public boolean g() {
        return animation.isRunning();
    }

    /** start */
    public void l() {
        animation.start();
    }

    void animateTo(float position) {
        animation.animateToFinalPosition(position);
    }
}
