/*
 * Render data exposing gradient colors, positions, offsets and stops as float arrays.
 */
package app.render;

public interface GradientData extends RenderData {
    float[] getColors();

    float[] getPositions();

    float[] getOffsets();

    float[] getStops();
}
