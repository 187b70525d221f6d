// Stands in for the maker's spring animation under its shrunk name (com.torviria.animation.google.c_2):
// the short names hand on to SpringAnimation (androidx dynamicanimation).
package com.torviria.animation.google;

import android.util.Property;
import android.view.View;

public class c_2 extends SpringAnimation {
    public c_2(View view, Property<View, Float> property) {
        super(view, property);
    }

    /** setSpring */
    public c_2 t(d_2 force) {
        setSpring(force);
        return this;
    }

    /** setMaxValue */
    public c_2 k(float max) {
        animation.setMaxValue(max);
        return this;
    }

    /** animateToFinalPosition */
    public void p(float position) {
        animation.animateToFinalPosition(position);
    }

    /** setStartValue */
    public c_2 j(float value) {
        setStartValue(value);
        return this;
    }

    /** getSpring */
    public d_2 q() {
        return (d_2) getSpring();
    }

    /** isRunning */
    public boolean f() {
        return isRunning();
    }

    /** start */
    public void m() {
        start();
    }
}
