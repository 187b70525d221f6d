// Stands in for the torviria widget SDK's VRecyclerView: a RecyclerView that tells its vertical
// scroll, scrolls to a position over a given time, and hands its grid rule's indent to a listener.
package com.torviria.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import gridrule.VGridRuleManager;
import responsive.WindowInfo;

public class VRecyclerView extends RecyclerView {

    /** Called with the indent (dp) and whether it is a grid indent; returns whether it was used. */
    public interface GridIndentListener {
        boolean onGridIndent(float indent, boolean isGridIndent);
    }

    private int scrolledDy;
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

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        scrolledDy += dy;
    }

    /** The vertical distance scrolled so far. */
    public int getScrolledDy() {
        return scrolledDy;
    }

    /** Scrolls smoothly until the item at position is at the top, taking about durationMs. */
    public void c2(int position, final int durationMs) {
        LayoutManager manager = getLayoutManager();
        if (manager == null) {
            return;
        }
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }

            @Override
            protected int calculateTimeForScrolling(int dx) {
                return Math.min(super.calculateTimeForScrolling(dx), durationMs);
            }
        };
        scroller.setTargetPosition(position);
        manager.startSmoothScroll(scroller);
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
