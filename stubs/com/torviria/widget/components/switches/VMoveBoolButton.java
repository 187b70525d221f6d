// Stands in for the torviria widget SDK's VMoveBoolButton: a switch that, while waiting is on and a
// wait listener is set, hands a tap to that listener instead of toggling (the caller confirms and
// then sets the state).
package com.torviria.widget.components.switches;

import android.content.Context;
import android.widget.Switch;

public class VMoveBoolButton extends Switch {

    /** Told of a tap that waits for the caller. */
    public interface o_2 {
        void a(VMoveBoolButton button);
    }

    private o_2 waitListener;
    private boolean notWait = true;

    public VMoveBoolButton(Context context) {
        super(context);
    }

    void setOnWaitListener(o_2 listener) {
        waitListener = listener;
    }

    void setNotWait(boolean notWait) {
        this.notWait = notWait;
    }

    @Override
    public boolean performClick() {
        if (!notWait && waitListener != null) {
            waitListener.a(this);
            return true;
        }
        return super.performClick();
    }
}
