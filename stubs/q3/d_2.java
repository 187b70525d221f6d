// Stands in for the maker's spring force under its shrunk name (q3.d_2): androidx dynamicanimation's
// SpringForce; setting its final position animates the spring that holds it.
package q3;

import androidx.dynamicanimation.animation.SpringForce;

public class d_2 {
    final SpringForce force = new SpringForce();
    c_2 owner;

    /** setDampingRatio */
    public d_2 d(float ratio) {
        force.setDampingRatio(ratio);
        return this;
    }

    /** setStiffness */
    public d_2 f(float stiffness) {
        force.setStiffness(stiffness);
        return this;
    }

    /** Moves the spring's final position, animating the spring that holds this force. */
    public d_2 e(float position) {
        if (owner != null) {
            owner.animateTo(position);
        } else {
            force.setFinalPosition(position);
        }
        return this;
    }
}
