// Stands in for the torviria widget SDK's VListContent: a list row with an icon, a title, a
// subtitle and a switch at the end, drawn as a card.
package com.torviria.widget.listitem;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.widget.components.switches.VLoadingMoveBoolButton;

public class VListContent extends LinearLayout {
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView subtitleView;
    private final VLoadingMoveBoolButton switchView;
    private int cardStyle = 1;

    public VListContent(Context context) {
        this(context, null);
    }

    public VListContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        int iconSize = (int) (40 * getResources().getDisplayMetrics().density);
        iconView = new ImageView(context);
        iconView.setVisibility(GONE);
        LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
        iconParams.setMarginEnd(pad / 2);
        addView(iconView, iconParams);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(16);
        titleView.setTextColor(Color.BLACK);
        subtitleView = new TextView(context);
        subtitleView.setTextSize(12);
        subtitleView.setVisibility(GONE);
        texts.addView(titleView);
        texts.addView(subtitleView);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        switchView = new VLoadingMoveBoolButton(context);
        addView(switchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // A title given in the layout (android:text).
        int title = attrs == null ? 0 : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
        if (title != 0) {
            titleView.setText(title);
        }
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getSubtitleView() {
        return subtitleView;
    }

    public View getSwitchView() {
        return switchView;
    }

    /** 1 a single card, 2 the top of a group, 3 its bottom, 4 a middle row. */
    public void setCardStyle(int cardStyle) {
        this.cardStyle = cardStyle;
    }

    /** Draws the row's card background for its card style. */
    public void e() {
        float r = 16 * getResources().getDisplayMetrics().density;
        float top = cardStyle == 1 || cardStyle == 2 ? r : 0;
        float bottom = cardStyle == 1 || cardStyle == 3 ? r : 0;
        GradientDrawable card = new GradientDrawable();
        card.setColor(Color.WHITE);
        card.setCornerRadii(new float[] {top, top, top, top, bottom, bottom, bottom, bottom});
        setBackground(card);
    }
}
