// Stand-in for the torviria widget SDK's dialog class (shipped shrunk as
// com.torviria.widget.dialog.f_2): a platform Dialog; k(boolean) sets whether back cancels it.
package com.torviria.widget.dialog;

import android.app.Dialog;
import android.content.Context;

public class f_2 extends Dialog {
    public f_2(Context context) {
        super(context);
    }

    public void k(boolean cancelable) {
        setCancelable(cancelable);
    }
}
