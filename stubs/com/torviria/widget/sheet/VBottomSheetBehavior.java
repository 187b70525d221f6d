// Stand-in for the torviria widget SDK's bottom-sheet behaviour: holds the sheet's callback and
// tells it when the sheet is hidden (state 5).
package com.torviria.widget.sheet;

import android.view.View;

public class VBottomSheetBehavior {
    public static final int STATE_HIDDEN = 5;

    public interface BottomSheetCallback {
        void onSheetVisibilityChanged(boolean visible);

        void onSheetSettled(View bottomSheet, boolean visible);

        void onSlide(View bottomSheet, float slideOffset, int computedHeight, int currentTop);

        void onSheetDismissed();

        void onStateChanged(View bottomSheet, int newState);
    }

    private BottomSheetCallback callback;

    public void setBottomSheetCallback(BottomSheetCallback callback) {
        this.callback = callback;
    }

    void hidden(View sheet) {
        if (callback != null) {
            callback.onSheetDismissed();
            callback.onStateChanged(sheet, STATE_HIDDEN);
        }
    }
}
