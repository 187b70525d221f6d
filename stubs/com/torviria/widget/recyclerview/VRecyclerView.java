// Stands in for the maker's VRecyclerView: a RecyclerView that keeps the distance it has scrolled
// (scrolledDy, negative while the top padding still shows); I1 jumps to a position, c2 scrolls
// smoothly to a position in the given time (ms), and both bring that row on screen in the scrolling
// parents. A bound grid rule gives the indent (its spacing for the list's width) to the indent
// listener.
package com.torviria.widget.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import gridrule.VGridRuleManager;
import responsive.WindowInfo;

public class VRecyclerView extends RecyclerView {

    /** Called with the indent (dp) and whether it is a grid indent; returns whether it was used. */
    public interface GridIndentListener {
        boolean onGridIndent(float indent, boolean isGridIndent);
    }

    private int indentType;
    private VGridRuleManager gridRule;
    private GridIndentListener gridIndentListener;
    private float gridIndent;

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
        showRow(position);
    }

    private void showRow(int position) {
        View row = getLayoutManager() == null ? null : getLayoutManager().findViewByPosition(position);
        if (row != null) {
            row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
        }
    }

    public void c2(int position, int duration) {
        if (getLayoutManager() == null) {
            return;
        }
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            protected int calculateTimeForDeceleration(int dx) {
                return Math.max(1, duration);
            }

            @Override
            protected void onStop() {
                super.onStop();
                showRow(position);
            }
        };
        scroller.setTargetPosition(position);
        getLayoutManager().startSmoothScroll(scroller);
    }

    /** Whether the list indents its content by a grid rule. */
    public boolean b() {
        return gridRule != null;
    }

    public void setIndentType(int indentType) {
        this.indentType = indentType;
    }

    public void bindGridRule(VGridRuleManager rule) {
        gridRule = rule;
        requestLayout();
    }

    public void setGridIndentListener(GridIndentListener listener) {
        gridIndentListener = listener;
    }

    public float getGridIndent() {
        return gridIndent;
    }

    /** The view that holds the grid, which is the list itself. */
    public VRecyclerView getGridContainer() {
        return this;
    }

    public WindowInfo getResponsiveState() {
        Context context = getContext();
        WindowInfo info = WindowInfo.of(context instanceof android.app.Activity ? (android.app.Activity) context : null);
        info.gridRule = new responsive.GridRuleBean(gridIndent);
        return info;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (gridRule != null && w != oldw) {
            float density = getResources().getDisplayMetrics().density;
            gridIndent = gridRule.getSpacing(w / density);
            if (gridIndentListener != null) {
                gridIndentListener.onGridIndent(gridIndent, indentType != 0);
            }
        }
    }
}
