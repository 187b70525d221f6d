// Stands in for the maker's springkit NestedScrollLayout3: a frame around a horizontal pager that
// is told whether the pager is one and whether its paging has settled, and keeps its snap helper.
package com.vivo.springkit.nestedScroll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.PagerSnapHelper;

public class NestedScrollLayout3 extends FrameLayout {
    private boolean viewPager;
    private boolean pageScrollEnded = true;
    private PagerSnapHelper snapHelper;

    public NestedScrollLayout3(Context context) {
        this(context, null);
    }

    public NestedScrollLayout3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsViewPager(boolean viewPager) {
        this.viewPager = viewPager;
    }

    public void setPageScrollStateChangeEnd(boolean ended) {
        pageScrollEnded = ended;
    }

    public void setVivoPagerSnapHelper(PagerSnapHelper helper) {
        snapHelper = helper;
    }
}
