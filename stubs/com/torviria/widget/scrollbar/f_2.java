// Stands in for the maker's fast scroller (shipped shrunk as com.torviria.widget.scrollbar.f_2): the
// scrollbar of a list. h0/i0 switch it on and show it, j0 gives the top and bottom insets, K redraws
// it after a layout, L follows an overscroll. The list's own vertical scrollbar shows it.
package com.torviria.widget.scrollbar;

import android.view.View;

public class f_2 {
    private final View view;
    private boolean enabled;
    private int topInset;
    private int bottomInset;

    f_2(View view) {
        this.view = view;
    }

    public void h0(boolean enabled) {
        this.enabled = enabled;
    }

    public void i0(boolean show) {
        view.setVerticalScrollBarEnabled(enabled && show);
    }

    public void j0(int top, int bottom) {
        topInset = top;
        bottomInset = bottom;
    }

    public void K() {
        view.invalidate();
    }

    public void L(float overScrollPercent) {
        view.invalidate();
    }
}
