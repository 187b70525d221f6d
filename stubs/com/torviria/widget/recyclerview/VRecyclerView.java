// Stands in for the maker's VRecyclerView: a RecyclerView that keeps the distance it has scrolled
// (scrolledDy, negative while the top padding still shows); I1 jumps to a position, c2 to a position
// with an offset.
package com.torviria.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class VRecyclerView extends RecyclerView {
    public VRecyclerView(Context context) {
        this(context, null);
    }

    public VRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getScrolledDy() {
        return computeVerticalScrollOffset() - getPaddingTop();
    }

    public void I1(int position) {
        scrollToPosition(position);
    }

    public void c2(int position, int offset) {
        if (getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, offset);
        } else {
            scrollToPosition(position);
        }
    }
}
