// Stands in for the maker's VRecommendView: a card with a title and one row per entry (j adds one);
// tapping a row hands its entry to the click callback.
package com.torviria.widget.recommend;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import recommend.RecommendData;

public class VRecommendView extends LinearLayout {
    public interface RecommendItemClickCallback {
        void onClick(RecommendData data);
    }

    private final TextView titleView;
    private RecommendItemClickCallback callback;

    public VRecommendView(Context context) {
        this(context, null);
    }

    public VRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTextColor(Color.DKGRAY);
        addView(titleView);
    }

    public void setRecommendTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setRecommendItemClickCallback(RecommendItemClickCallback callback) {
        this.callback = callback;
    }

    public void j(RecommendData data) {
        TextView row = new TextView(getContext());
        row.setText(data.getTitle() + "  >");
        row.setTextColor(Color.rgb(0x45, 0x6f, 0xff));
        row.setPadding(0, 24, 0, 24);
        row.setOnClickListener(v -> {
            if (callback != null) {
                callback.onClick(data);
            }
        });
        addView(row);
    }
}
