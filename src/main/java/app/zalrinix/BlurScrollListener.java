package app.zalrinix;

/**
 * Receives the top and bottom blur percents (0..1) that ScrollViewBlur computes from a scroll.
 */
public interface BlurScrollListener {
    void onTopPercentChanged(float percent);

    void onBottomPercentChanged(float percent);
}
