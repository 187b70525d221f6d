// Stands in for the maker's VGridLinearLayout: a vertical LinearLayout on the responsive grid. After
// each layout it tells the indent listener the grid's side indent (1/24 of its width); b() says
// whether the system grid indent is supported.
package com.torviria.widget.responsive;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import responsive.ResponsiveState;

public class VGridLinearLayout extends LinearLayout {
    public interface GridIndentListener {
        boolean onGridIndent(int indent, boolean isGridIndent);
    }

    private GridIndentListener listener;
    private int lastWidth = -1;

    public VGridLinearLayout(Context context) {
        this(context, null);
    }

    public VGridLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setGridIndentListener(GridIndentListener listener) {
        this.listener = listener;
    }

    public ResponsiveState getResponsiveState() {
        float widthDp = getWidth() / getResources().getDisplayMetrics().density;
        return new ResponsiveState(widthDp < 600 ? 8 : 16, 1);
    }

    public boolean b() {
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (listener != null && r - l != lastWidth) {
            lastWidth = r - l;
            post(() -> listener.onGridIndent(lastWidth / 24, true));
        }
    }
}
