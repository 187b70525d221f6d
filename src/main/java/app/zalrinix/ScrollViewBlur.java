/*
 * Turns a ScrollView's scroll position into two blur progress values, one for a top edge and one
 * for a bottom edge, and reports them to a BlurScrollListener. Each value rises toward 1 as the
 * given Y comes within edgeThreshold of the visible edge, rounded to hundredths. The latest values
 * stay in fields between calls. On older ROMs, as reported by VRomVersionUtils, the reported value
 * is snapped to 0 or 1.
 */
package app.zalrinix;

import android.view.View;
import android.widget.ScrollView;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VRomVersionUtils;

public class ScrollViewBlur {
    private float topSpacing = VPixelUtils.dp2Px(12f);
    /**
     * 6dp converted to pixels: the band over which a percent ramps from 0 to 1.
     */
    private float edgeThreshold = VPixelUtils.dp2Px(6f);
    private final boolean isOldRom = VRomVersionUtils.isRomLessThanOS5_0(VRomVersionUtils.getCurrentRomVersion());
    private float topPercent = 0f;
    private float bottomPercent = 1f;
    private int scrollY;

    public void calculateScroll(ScrollView scrollView, int topY, int bottomY, View topView, View bottomView, BlurScrollListener blurScrollListener) {
        if (scrollView == null) {
            VLogUtils.d("VScrollViewZalriNix", "scrollView is null");
            return;
        }

        this.scrollY = scrollView.getScrollY();
        int visibleHeight = scrollView.getHeight();
        // Requires the ScrollView to have a child at index 0, whose height is taken as the full
        // content height.
        int contentHeight = scrollView.getChildAt(0).getHeight();
        // Scroll offset plus the visible height without padding, which is the content Y of the
        // bottom of the visible area.
        int adjustedScrollY = this.scrollY + visibleHeight - scrollView.getPaddingTop() - scrollView.getPaddingBottom();

        float revisedTopPercent;

        if (topView == null) {
        } else {
            float distanceToTop = topY - this.scrollY;
            // At or above the top the percent is 0, and the listener is told so here and then
            // again by the report below.
            if (this.scrollY <= 0) {
                topPercent = 0f;
                if (blurScrollListener != null) {
                    blurScrollListener.onTopPercentChanged(0f);
                }
            } else {
                if (distanceToTop <= edgeThreshold) {
                    if (this.scrollY > topY || distanceToTop < 0 || distanceToTop > edgeThreshold) {
                        revisedTopPercent = 1f;
                    } else {
                        // With edgeThreshold 18px and distanceToTop 9, (18-9)/18*100 = 50, which
                        // gives 0.5; distance 0 gives 1.0, and a negative distance took the branch
                        // above and gives 1.
                        double roundedValue = (edgeThreshold - distanceToTop) / edgeThreshold * 100.0;
                        revisedTopPercent = (float) (Math.round(roundedValue) / 100.0);
                    }
                    topPercent = revisedTopPercent;
                } else {
                    topPercent = 0f;
                }
            }

            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("VScrollViewZalriNix", "ScrollView calculateScroll topPercent：" + topPercent + " , mScrollY : " + this.scrollY);
            }
            if (blurScrollListener != null) {
                // The clamp and the old-ROM snap run only when a listener is present; on old ROMs
                // 0.5 is reported as 0 and only 1 stays 1.
                float clampedTopPercent = topPercent = Math.min(topPercent, 1f);
                if (isOldRom) {
                    topPercent = clampedTopPercent < 1f ? 0f : 1f;
                }
                blurScrollListener.onTopPercentChanged(topPercent);
            }
        }

        if (bottomView == null) {
        } else {
            float distanceToBottom = bottomY + adjustedScrollY - contentHeight;
            if (distanceToBottom <= edgeThreshold) {
                if (distanceToBottom > edgeThreshold) {
                    revisedTopPercent = 1f;
                } else {
                    // distanceToBottom can be negative: with edgeThreshold 18 and distance -18
                    // this yields 2.0, which the clamp below cuts to 1.
                    double roundedValue = (edgeThreshold - distanceToBottom) / edgeThreshold * 100.0;
                    revisedTopPercent = (float) (Math.round(roundedValue) / 100.0);
                }
                bottomPercent = revisedTopPercent;
            } else {
                bottomPercent = 0f;
            }

            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("VScrollViewZalriNix", "ScrollView calculateScroll bottomPercent：" + bottomPercent);
            }
            if (blurScrollListener != null) {
                float clampedBottomPercent = bottomPercent = Math.min(bottomPercent, 1f);
                if (isOldRom) {
                    bottomPercent = clampedBottomPercent < 1f ? 0f : 1f;
                }
                blurScrollListener.onBottomPercentChanged(bottomPercent);
            }
        }
    }
}
