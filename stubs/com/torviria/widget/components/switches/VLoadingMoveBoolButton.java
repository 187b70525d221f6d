// Stands in for the torviria widget SDK's VLoadingMoveBoolButton: a frame around a VMoveBoolButton.
// A user's tap (or i()) reports the new state to the checked-changed listener; setChecked reports it
// only after setCheckedCallBack(true).
package com.torviria.widget.components.switches;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VLoadingMoveBoolButton extends FrameLayout {

    public interface OnCheckedChangedListener {
        void onCheckedChanged(VLoadingMoveBoolButton button, boolean isChecked);
    }

    public final VMoveBoolButton compatibleMoveBoolButton;
    private OnCheckedChangedListener listener;
    private boolean checkedCallBack;
    private boolean fromCode;

    public VLoadingMoveBoolButton(Context context) {
        this(context, null);
    }

    public VLoadingMoveBoolButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        compatibleMoveBoolButton = new VMoveBoolButton(context);
        addView(compatibleMoveBoolButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        compatibleMoveBoolButton.setOnCheckedChangeListener((button, isChecked) -> {
            if (listener != null && (!fromCode || checkedCallBack)) {
                listener.onCheckedChanged(this, isChecked);
            }
        });
    }

    public VMoveBoolButton getCompatibleMoveBoolButton() {
        return compatibleMoveBoolButton;
    }

    public void setChecked(boolean checked) {
        fromCode = true;
        try {
            compatibleMoveBoolButton.setChecked(checked);
        } finally {
            fromCode = false;
        }
    }

    /** Whether the switch is on. */
    public boolean d() {
        return compatibleMoveBoolButton.isChecked();
    }

    /** Toggles the switch as a tap would, without waiting. */
    public void i() {
        compatibleMoveBoolButton.toggle();
    }

    public void setNotWait(boolean notWait) {
        compatibleMoveBoolButton.setNotWait(notWait);
    }

    public void setOnWaitListener(VMoveBoolButton.o_2 listener) {
        compatibleMoveBoolButton.setOnWaitListener(listener);
    }

    public void setCompatCheckedChangedListener(OnCheckedChangedListener listener) {
        this.listener = listener;
    }

    public void setCheckedCallBack(boolean callBack) {
        checkedCallBack = callBack;
    }

    @Override
    public boolean performClick() {
        return compatibleMoveBoolButton.performClick();
    }
}
