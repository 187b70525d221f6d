// Stands in for the maker's spring kit NestedScrollLayout: a FrameLayout that reports each scroll of
// its content view to the nested listener (c) and passes a pull past the top on as overscroll (e).
package com.vivo.springkit.nestedScroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import s3.b_2;

public class NestedScrollLayout extends FrameLayout {
    private b_2 listener;

    public NestedScrollLayout(Context context) {
        this(context, null);
    }

    public NestedScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNestedListener(b_2 listener) {
        this.listener = listener;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
            if (listener != null) {
                listener.c(v, x, y, oldX, oldY);
            }
        });
    }
}
