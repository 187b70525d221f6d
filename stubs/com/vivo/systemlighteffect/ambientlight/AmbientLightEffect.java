package com.vivo.systemlighteffect.ambientlight;

import android.content.Context;
import android.util.SparseArray;

import java.util.function.LongConsumer;

/**
 * Stands in for the maker's system light-effect client
 * (com.vivo.systemlighteffect.ambientlight.AmbientLightEffect). The device's light rendering is
 * not here: it keeps the values it is given for each light id and the last state, and asks for a
 * redraw after each change through the callback given to o().
 */
public class AmbientLightEffect {
    /** What one light was given. */
    public static final class Light {
        public boolean enabled = true;
        public float intensity = 1f;
        public float alpha = 1f;
        public int color;
        public float red;
        public float green;
        public float blue;
        public int[] colors;
        public float[] positions;
        public float[] lengths;
        public float[] params;
    }

    private final SparseArray<Light> lights = new SparseArray<>();
    private int state;
    private Runnable invalidate;
    private LongConsumer frameCallback;

    public AmbientLightEffect(Context context) {
    }

    public Light light(int id) {
        return lights.get(id);
    }

    public int getState() {
        return state;
    }

    private Light edit(int id) {
        Light light = lights.get(id);
        if (light == null) {
            light = new Light();
            lights.put(id, light);
        }
        return light;
    }

    private void changed() {
        if (invalidate != null) {
            invalidate.run();
        }
    }

    /** Ambient colour as red, green and blue in 0..1. */
    public void J(int id, float red, float green, float blue) {
        Light light = edit(id);
        light.red = red;
        light.green = green;
        light.blue = blue;
        changed();
    }

    public void E(boolean enabled, int id) {
        edit(id).enabled = enabled;
        changed();
    }

    public void O(int id, float intensity) {
        edit(id).intensity = intensity;
        changed();
    }

    public void N(int id, int color) {
        edit(id).color = color;
        changed();
    }

    public void P(int id, float alpha) {
        edit(id).alpha = alpha;
        changed();
    }

    public void Q(int id, int[] colors, float[] positions, float[] lengths) {
        Light light = edit(id);
        light.colors = colors;
        light.positions = positions;
        light.lengths = lengths;
        changed();
    }

    public void R(int state) {
        this.state = state;
        changed();
    }

    public void T(int id, float depth, float color, float ambient, float specular, float highlight) {
        edit(id).params = new float[] {depth, color, ambient, specular, highlight};
        changed();
    }

    /** The effect object that the system attaches to a view. */
    public Object u() {
        return this;
    }

    /** Whether there is a light to show on a view. */
    public boolean v() {
        return lights.size() > 0;
    }

    public void o(Runnable invalidate) {
        this.invalidate = invalidate;
    }

    public void s(LongConsumer frameCallback) {
        this.frameCallback = frameCallback;
    }

    public int size() {
        return lights.size();
    }

    public int keyAt(int index) {
        return lights.keyAt(index);
    }
}
