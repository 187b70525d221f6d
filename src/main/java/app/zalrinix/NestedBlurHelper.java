package app.zalrinix;

import android.view.View;
import android.widget.ScrollView;

/**
 * Blur percents for a nested scroll view: the scroll position goes through ScrollViewBlur; an
 * overscroll pulls the content down, which clears the top blur.
 */
public class NestedBlurHelper {
    private final ScrollViewBlur scrollViewBlur = new ScrollViewBlur();

    public void calculateScroll(ScrollView scrollView, int topY, int bottomY, View topView, View bottomView, BlurScrollListener listener) {
        scrollViewBlur.calculateScroll(scrollView, topY, bottomY, topView, bottomView, listener);
    }

    public void calculateOverScroll(ScrollView scrollView, int topY, int bottomY, View topView, View bottomView, float percent, BlurScrollListener listener) {
        if (percent > 0f && topView != null && listener != null) {
            listener.onTopPercentChanged(0f);
            return;
        }
        calculateScroll(scrollView, topY, bottomY, topView, bottomView, listener);
    }
}
