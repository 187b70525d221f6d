// Stands in for the maker's spring force under its shrunk name (com.torviria.animation.google.d_2):
// the short names hand on to SpringForce (androidx dynamicanimation).
package com.torviria.animation.google;

public class d_2 extends SpringForce {
    /** setDampingRatio */
    public d_2 o(float ratio) {
        setDampingRatio(ratio);
        return this;
    }

    /** setStiffness */
    public d_2 u(float stiffness) {
        setStiffness(stiffness);
        return this;
    }

    /** setFinalPosition */
    public d_2 q(float position) {
        setFinalPosition(position);
        return this;
    }
}
