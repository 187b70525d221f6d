package app.canvas;

/**
 * Stands in for the maker's render canvas (app.canvas.RenderCanvas) that BlurRenderer draws on.
 * Nothing in the project calls a member of it.
 */
public interface RenderCanvas {
}
