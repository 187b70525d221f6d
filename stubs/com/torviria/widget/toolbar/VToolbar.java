// Stands in for the maker's VToolbar: a title row with a back button and a divider. It shows its
// blur as the alpha of its background, tells the padding listeners its height, and keeps the divider
// alpha/visibility it is given. x() tells that the blur (not the divider) follows the scroll.
package com.torviria.widget.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.m0_2;

public class VToolbar extends LinearLayout {
    private final Button navigation;
    private final TextView titleTextView;
    private final View divider;
    private float blurAlpha;
    private boolean blurEnabled = true;

    public VToolbar(Context context) {
        this(context, null);
    }

    public VToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        navigation = new Button(context);
        navigation.setText("<");
        navigation.setVisibility(GONE);
        titleTextView = new TextView(context);
        titleTextView.setTextSize(20);
        titleTextView.setTextColor(Color.BLACK);
        titleTextView.setPadding(24, 24, 24, 24);
        row.addView(navigation);
        row.addView(titleTextView);
        addView(row);
        divider = new View(context);
        divider.setBackgroundColor(Color.GRAY);
        divider.setVisibility(GONE);
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 2));
        setVToolbarBlureAlpha(0f);
    }

    public void setTitle(CharSequence title) {
        titleTextView.setText(title);
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public void setNavigationIcon(int icon) {
        navigation.setVisibility(VISIBLE);
    }

    public void setNavigationContentDescription(CharSequence description) {
        navigation.setContentDescription(description);
    }

    public void setNavigationOnClickListener(View.OnClickListener listener) {
        navigation.setOnClickListener(listener);
    }

    public void setOnTitleClickListener(View.OnClickListener listener) {
        titleTextView.setOnClickListener(listener);
    }

    public void setTitleDividerVisibility(boolean visible) {
        divider.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTitleDividerAlpha(float alpha) {
        divider.setAlpha(alpha);
    }

    /** The blur over the content below, shown as a white backdrop of that opacity. */
    public void setVToolbarBlureAlpha(float alpha) {
        blurAlpha = alpha;
        setBackgroundColor(Color.argb(Math.round(alpha * 255), 235, 235, 240));
    }

    public float getVToolbarBlureAlpha() {
        return blurAlpha;
    }

    /** Whether scrolling drives the blur (true) or the divider's alpha (after k0(true)). */
    public boolean x() {
        return blurEnabled;
    }

    public void k0(boolean dividerMode) {
        blurEnabled = !dividerMode;
    }

    public int getVToolbarMeasureHeight() {
        if (getMeasuredHeight() == 0) {
            measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        return getMeasuredHeight();
    }

    /** Registers a padding listener and, with callNow, tells it the toolbar's height at once. */
    public void m(m0_2 listener, boolean callNow) {
        if (callNow) {
            listener.d(0, getVToolbarMeasureHeight());
        }
        addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            if (b - t != ob - ot) {
                listener.d(0, b - t);
            }
        });
    }

    private Button leftButton;
    private Button rightButton;

    /** Edit mode: a left (cancel) and a right (done) button around a centred title. */
    public void setEditMode(boolean editMode) {
        LinearLayout row = (LinearLayout) getChildAt(0);
        if (editMode && leftButton == null) {
            leftButton = new Button(getContext());
            rightButton = new Button(getContext());
            row.addView(leftButton, 0);
            titleTextView.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            titleTextView.setGravity(Gravity.CENTER);
            row.addView(rightButton);
        }
        if (leftButton != null) {
            leftButton.setVisibility(editMode ? VISIBLE : GONE);
            rightButton.setVisibility(editMode ? VISIBLE : GONE);
        }
    }

    public void setCenterTitleText(CharSequence title) {
        titleTextView.setText(title);
    }

    public void setLeftButtonText(CharSequence text) {
        setEditMode(true);
        leftButton.setText(text);
    }

    public void setRightButtonText(CharSequence text) {
        setEditMode(true);
        rightButton.setText(text);
    }

    public void setLeftButtonClickListener(View.OnClickListener listener) {
        setEditMode(true);
        leftButton.setOnClickListener(listener);
    }

    public void setRightButtonClickListener(View.OnClickListener listener) {
        setEditMode(true);
        rightButton.setOnClickListener(listener);
    }

    public void setCenterTitleClickListener(View.OnClickListener listener) {
        titleTextView.setOnClickListener(listener);
    }
}
