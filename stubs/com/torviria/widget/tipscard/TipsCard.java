package com.torviria.widget.tipscard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the torviria widget SDK's tips card: a vertical card holding a content text and a
 * row with a main and a secondary button, each shown once it is given a text.
 */
public class TipsCard extends LinearLayout {
    private final TextView contentView;
    private final Button mainButton;
    private final Button secondaryButton;

    public TipsCard(Context context) {
        this(context, null);
    }

    public TipsCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipsCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        contentView = new TextView(context);
        addView(contentView);
        LinearLayout buttons = new LinearLayout(context);
        mainButton = button(buttons);
        secondaryButton = button(buttons);
        addView(buttons);
    }

    private static Button button(LinearLayout row) {
        Button button = new Button(row.getContext());
        button.setVisibility(GONE);
        row.addView(button);
        return button;
    }

    public TextView getContentView() {
        return contentView;
    }

    public void setMainButton(String text, View.OnClickListener listener) {
        show(mainButton, text, listener);
    }

    public void setMainButton(String text, int color, View.OnClickListener listener) {
        show(mainButton, text, listener);
        mainButton.setTextColor(color);
    }

    public void setSecondaryButton(String text, View.OnClickListener listener) {
        show(secondaryButton, text, listener);
    }

    public void setSecondaryButton(String text, int color, View.OnClickListener listener) {
        show(secondaryButton, text, listener);
        secondaryButton.setTextColor(color);
    }

    private static void show(Button button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(VISIBLE);
    }
}
