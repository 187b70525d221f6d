// Stands in for the maker's VFastNestedScrollView: a ScrollView with a fast scrollbar. a0 scrolls to a
// point, l0 takes the toolbar height as top inset, k0 follows an overscroll. Like a nested scroll view it
// measures its content at any height, so a list inside lays out all its rows.
package com.torviria.widget.scrollbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class VFastNestedScrollView extends ScrollView {
    private final f_2 scroller = new f_2(this);

    public VFastNestedScrollView(Context context) {
        this(context, null);
    }

    public VFastNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a0(int x, int y) {
        smoothScrollTo(x, y);
    }

    public void setScrollBarEnabled(boolean enabled) {
        scroller.h0(enabled);
    }

    public void setScrollBarShow(boolean show) {
        scroller.i0(show);
    }

    public void l0(int top, int bottom) {
        scroller.j0(top, bottom);
    }

    public void k0(float overScrollPercent) {
        scroller.L(overScrollPercent);
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
            int parentHeightMeasureSpec, int heightUsed) {
        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed,
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
    }
}
