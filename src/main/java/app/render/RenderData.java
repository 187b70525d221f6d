package app.render;

/**
 * Data that a BlurRenderer draws as a custom shape; GradientData is one kind.
 */
public interface RenderData {
}
