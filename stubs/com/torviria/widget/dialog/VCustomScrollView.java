// Stands in for the maker's VCustomScrollView: a ScrollView with a fast scrollbar (fastScroller); d
// takes the toolbar height as the scrollbar's top inset.
package com.torviria.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.torviria.widget.scrollbar.g_2;
import com.torviria.widget.scrollbar.f_2;

public class VCustomScrollView extends ScrollView {
    private final f_2 fastScroller;

    public VCustomScrollView(Context context) {
        this(context, null);
    }

    public VCustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fastScroller = new g_2(this).a();
        fastScroller.h0(true);
    }

    public Object getFastScroller() {
        return fastScroller;
    }

    public void d(int top, int bottom) {
        fastScroller.j0(top, bottom);
    }
}
