// Stands in for the maker's spring force (com.torviria.animation.google.SpringForce): it hands on
// to androidx dynamicanimation's SpringForce, adding the tuning by response and bounce that the
// island uses.
package com.torviria.animation.google;

public class SpringForce {
    final androidx.dynamicanimation.animation.SpringForce force =
            new androidx.dynamicanimation.animation.SpringForce();

    public float getFinalPosition() {
        return force.getFinalPosition();
    }

    public void setFinalPosition(float position) {
        force.setFinalPosition(position);
    }

    public SpringForce setStiffness(float stiffness) {
        force.setStiffness(stiffness);
        return this;
    }

    public SpringForce setDampingRatio(float ratio) {
        force.setDampingRatio(ratio);
        return this;
    }

    /**
     * Tunes the spring by its response (the period of one swing, in seconds) and its bounce
     * (0 = no overshoot): stiffness (2 pi / response)^2, damping ratio 1 - bounce.
     */
    public SpringForce setTuning(float response, float bounce) {
        double omega = 2 * Math.PI / response;
        force.setStiffness((float) (omega * omega));
        force.setDampingRatio(1f - bounce);
        return this;
    }
}
