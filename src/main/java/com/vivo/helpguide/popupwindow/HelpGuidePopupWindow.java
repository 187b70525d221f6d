/*
 * Wraps a tips popup window and offers three ways to show it: dropped below an anchor view, with
 * or without a gravity, or placed at a location inside a parent view. Each show call logs its
 * arguments, forwards them unchanged to the wrapped window and then runs reportEvent. If the
 * wrapped window is null, the calls only log.
 */
package com.vivo.helpguide.popupwindow;

import android.view.View;

import com.torviria.widget.tipspopupwindow.VTipsPopupWindow;
import com.vivo.tipshelper.util.common.SLog;

import java.util.HashMap;

public class HelpGuidePopupWindow {
    private static final String TAG = "HelpGuidePopupWindow";
    private final VTipsPopupWindow mVTipsPopupWindow;

    /**
     * The only constructor is private, so only code inside this class can create an instance.
     */
    private HelpGuidePopupWindow(VTipsPopupWindow vTipsPopupWindow) {
        mVTipsPopupWindow = vTipsPopupWindow;
    }

    public void showAsDropDown(View view, int xoff, int yoff) {
        SLog.d(TAG, "showAsDropDown anchor = " + view + ", xoff = " + xoff
                + ", yoff = " + yoff);
        // Without a wrapped window the show is skipped, and so is reportEvent, so nothing counts
        // as shown.
        if(mVTipsPopupWindow != null) {
            mVTipsPopupWindow.showAsDropDown(view, xoff, yoff);
            reportEvent();
        }
    }

    public void showAsDropDown(View view, int xoff, int yoff, int gravity) {
        SLog.d(TAG, "showAsDropDown anchor = " + view + ", xoff = " + xoff
                + ", yoff = " + yoff + ", gravity = " + gravity);
        if(mVTipsPopupWindow != null) {
            mVTipsPopupWindow.showAsDropDown(view, xoff, yoff, gravity);
            reportEvent();
        }
    }

    private void reportEvent() {
        HashMap<String, String> reportMap = new HashMap<>();
    }

    public void showAtLocation(View parent, int gravity, int xoff, int yoff) {
        SLog.d(TAG, "showAsDropDown parent = " + parent + ", xoff = " + xoff
                + ", yoff = " + yoff);
        if(mVTipsPopupWindow != null) {
            mVTipsPopupWindow.showAtLocation(parent, gravity, xoff, yoff);
            reportEvent();
        }
    }
}
