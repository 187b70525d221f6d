// Stand-in for the torviria widget SDK's check box (com.torviria.widget.selection.VCheckBox): a
// platform CheckBox.
package com.torviria.widget.selection;

import android.content.Context;
import android.widget.CheckBox;

public class VCheckBox extends CheckBox {
    public VCheckBox(Context context) {
        super(context);
    }
}
