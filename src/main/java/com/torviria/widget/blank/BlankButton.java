package com.torviria.widget.blank;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

/**
 * A button of the empty-state view. Types 0, 3 and 5 are the filled centre buttons (overseas,
 * phone, pad); type 4 is the bottom button, drawn as coloured text on a plain outline.
 */
public class BlankButton {
    private static final int TYPE_BOTTOM = 4;

    private final Button button;
    private final int type;
    private boolean useDefaultColor = true;

    private BlankButton(Context context, int type) {
        this.type = type;
        button = new Button(context, null, 0);
        button.setGravity(Gravity.CENTER);
        button.setAllCaps(false);
    }

    public static BlankButton create(Context context, int type) {
        return new BlankButton(context, type);
    }

    public View getView() {
        return button;
    }

    public void setUseDefaultColor(boolean useDefaultColor) {
        this.useDefaultColor = useDefaultColor;
    }

    /**
     * color 0 means the theme's accent colour, unless the default colour was turned off, which
     * leaves the button grey. With defaultTint the text is white on the fill, otherwise it takes
     * the colour.
     */
    public void setButtonStyle(int color, int corner, boolean defaultTint) {
        if (color == 0) {
            color = useDefaultColor ? accentColor(button.getContext()) : Color.GRAY;
        }
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(corner);
        if (type == TYPE_BOTTOM || !defaultTint) {
            background.setStroke(Math.max(1, corner / 10), color);
            button.setTextColor(color);
        } else {
            background.setColor(color);
            button.setTextColor(Color.WHITE);
        }
        button.setBackground(background);
    }

    /** The theme's accent colour, which the empty state's button and icon take by default. */
    static int accentColor(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        int color = a.getColor(0, Color.BLUE);
        a.recycle();
        return color;
    }

    public void setMinWidth(int minWidth) {
        button.setMinWidth(minWidth);
        button.setMinimumWidth(minWidth);
    }

    public void setMaxWidth(int maxWidth) {
        button.setMaxWidth(maxWidth);
    }

    public void setMinHeight(int minHeight) {
        button.setMinHeight(minHeight);
        button.setMinimumHeight(minHeight);
    }

    public void setText(CharSequence text) {
        button.setText(text);
    }
}
