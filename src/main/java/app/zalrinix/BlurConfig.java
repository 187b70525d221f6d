package app.zalrinix;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.VPixelUtils;

/**
 * Blur percents for a list: the top percent ramps from 0 to 1 over the first EXTRA_TOP_PADDING
 * pixels the list has scrolled; the bottom one over the last pixels before its end.
 */
public class BlurConfig {
    /** Gap between the toolbar and the first row, in pixels. */
    public static final int EXTRA_TOP_PADDING = VPixelUtils.dp2Px(6f);
    /** Offset that keeps a row scrolled to below the toolbar. */
    public static final int scrollOffset = VPixelUtils.dp2Px(56f);

    public void calculateScroll(RecyclerView recyclerView, int topY, int bottomY, View topView, View bottomView, BlurScrollListener listener) {
        if (recyclerView == null || listener == null) {
            return;
        }
        int offset = recyclerView.computeVerticalScrollOffset();
        int toEnd = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent() - offset;
        float ramp = Math.max(1, EXTRA_TOP_PADDING + topY);
        if (topView != null) {
            listener.onTopPercentChanged(Math.min(1f, Math.max(0f, offset / ramp)));
        }
        if (bottomView != null) {
            listener.onBottomPercentChanged(Math.min(1f, Math.max(0f, toEnd / Math.max(1f, EXTRA_TOP_PADDING + bottomY))));
        }
    }

    public void calculateOverScroll(RecyclerView recyclerView, int topY, int bottomY, View topView, View bottomView, float percent, BlurScrollListener listener) {
        if (percent > 0f && topView != null && listener != null) {
            listener.onTopPercentChanged(0f);
            return;
        }
        calculateScroll(recyclerView, topY, bottomY, topView, bottomView, listener);
    }
}
