// Stands in for the maker's spring animation (com.torviria.animation.google.SpringAnimation): it
// hands on to androidx dynamicanimation's SpringAnimation, animating a framework view property.
package com.torviria.animation.google;

import android.util.Property;
import android.view.View;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.FloatPropertyCompat;

public class SpringAnimation {
    final androidx.dynamicanimation.animation.SpringAnimation animation;
    private SpringForce spring;

    public SpringAnimation(View view, Property<View, Float> property) {
        animation = new androidx.dynamicanimation.animation.SpringAnimation(view, new FloatPropertyCompat<View>(property.getName()) {
            @Override
            public float getValue(View object) {
                return property.get(object);
            }

            @Override
            public void setValue(View object, float value) {
                property.set(object, value);
            }
        });
    }

    public SpringForce getSpring() {
        return spring;
    }

    public void setSpring(SpringForce force) {
        spring = force;
        animation.setSpring(force.force);
    }

    public SpringAnimation setStartValue(float value) {
        animation.setStartValue(value);
        return this;
    }

    public SpringAnimation setMaxValue(float max) {
        animation.setMaxValue(max);
        return this;
    }

    public void animateToFinalPosition(float position) {
        animation.animateToFinalPosition(position);
    }

    public SpringAnimation setStartVelocity(float velocity) {
        animation.setStartVelocity(velocity);
        return this;
    }

    public SpringAnimation setMinimumVisibleChange(float change) {
        animation.setMinimumVisibleChange(change);
        return this;
    }

    public SpringAnimation addUpdateListener(DynamicAnimation.OnAnimationUpdateListener listener) {
        animation.addUpdateListener(listener);
        return this;
    }

    public SpringAnimation addEndListener(DynamicAnimation.OnAnimationEndListener listener) {
        animation.addEndListener(listener);
        return this;
    }

    public boolean isRunning() {
        return animation.isRunning();
    }

    public void start() {
        animation.start();
    }

    public void cancel() {
        animation.cancel();
    }
}
