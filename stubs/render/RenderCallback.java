package render;

/**
 * Stands in for the maker's fast-render-engine callback (render.RenderCallback) that GLRenderView
 * hands its GL thread's events to: the surface was created, changed size, or a frame is due.
 */
public interface RenderCallback {
    void onSurfaceCreated();

    void onSurfaceChanged(int width, int height);

    void onDrawFrame();
}
