package com.torviria.widget.tipspopupwindow;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * Stand-in for the torviria widget SDK's tips popup window: a plain PopupWindow, whose
 * showAsDropDown and showAtLocation are the members the app calls.
 */
public class VTipsPopupWindow extends PopupWindow {
    public VTipsPopupWindow(Context context) {
        super(context);
    }
}
