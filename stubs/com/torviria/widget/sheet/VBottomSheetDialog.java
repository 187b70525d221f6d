// Stand-in for the torviria widget SDK's bottom-sheet dialog: a platform Dialog laid out as a
// full-width sheet at the bottom of the screen, a title line above the content; when it closes,
// its behaviour reports the sheet hidden.
package com.torviria.widget.sheet;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class VBottomSheetDialog extends Dialog {
    private final LinearLayout sheet;
    private final TextView title;
    private final VBottomSheetBehavior behavior = new VBottomSheetBehavior();
    private boolean hidden;

    public VBottomSheetDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        title = new TextView(context);
        title.setTextSize(18);
        title.setTextColor(Color.BLACK);
        title.setPadding(pad, pad, pad, pad / 2);
        sheet.addView(title);
        super.setContentView(sheet);
    }

    public void setTitle(String text, int gravity) {
        title.setText(text);
        title.setGravity(gravity);
    }

    public void setDraggable(boolean draggable) {
        setCanceledOnTouchOutside(draggable);
    }

    @Override
    public void setContentView(View view) {
        sheet.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setupBottomSheet() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public VBottomSheetBehavior getBehavior() {
        return behavior;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        setupBottomSheet();
    }

    public void release() {
        behavior.setBottomSheetCallback(null);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (!hidden) {
            hidden = true;
            behavior.hidden(sheet);
        }
    }
}
