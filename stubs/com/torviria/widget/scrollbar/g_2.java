// Stands in for the maker's fast scroller builder (shipped shrunk as com.torviria.widget.scrollbar.g_2):
// d = margins, g = default style, a = build.
package com.torviria.widget.scrollbar;

import android.view.View;

public class g_2 {
    private final View view;

    public g_2(View view) {
        this.view = view;
    }

    public g_2 d(int left, int top, int right, int bottom) {
        return this;
    }

    public g_2 g() {
        return this;
    }

    public f_2 a() {
        return new f_2(view);
    }
}
