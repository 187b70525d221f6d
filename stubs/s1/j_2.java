// Stand-in for the torviria widget SDK's dialog builder (shipped shrunk as s1.j_2): a title, a
// message, an optional check box and two buttons, built into a com.torviria.widget.dialog.f_2.
// p = title, t = message, r = check box text, d = the check box, i = negative, l = positive, a = build.
package s1;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.widget.dialog.f_2;
import com.torviria.widget.selection.VCheckBox;

public class j_2 {
    private final Context context;
    private final int style;
    private CharSequence title;
    private CharSequence message;
    private VCheckBox checkBox;
    private int negativeText;
    private DialogInterface.OnClickListener negativeListener;
    private int positiveText;
    private DialogInterface.OnClickListener positiveListener;
    private int icon;
    private TextView messageView;

    public j_2(Context context, int style) {
        this.context = context;
        this.style = style;
    }

    public j_2 p(String title) {
        this.title = title;
        return this;
    }

    public j_2 t(String message) {
        this.message = message;
        return this;
    }

    public j_2 r(int checkBoxTextRes) {
        checkBox = new VCheckBox(context);
        checkBox.setText(checkBoxTextRes);
        return this;
    }

    public View d() {
        return checkBox;
    }

    public j_2 i(int textRes, DialogInterface.OnClickListener listener) {
        negativeText = textRes;
        negativeListener = listener;
        return this;
    }

    public j_2 l(int textRes, DialogInterface.OnClickListener listener) {
        positiveText = textRes;
        positiveListener = listener;
        return this;
    }

    // The same builder under its full names (DragService's network dialog).
    public j_2 setIcon(int iconRes) {
        icon = iconRes;
        return this;
    }

    public j_2 setMessage(String message) {
        return t(message);
    }

    public j_2 setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
        return l(textRes, listener);
    }

    public j_2 setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
        return i(textRes, listener);
    }

    public TextView getFirstMessageTextView() {
        if (messageView == null) messageView = new TextView(context);
        return messageView;
    }

    public f_2 a() {
        f_2 dialog = new f_2(context);
        dialog.setTitle(title);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView text = getFirstMessageTextView();
        text.setText(message);
        text.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        root.addView(text);
        if (checkBox != null) root.addView(checkBox);
        if (negativeText != 0) root.addView(button(dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE));
        if (positiveText != 0) root.addView(button(dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE));
        dialog.setContentView(root);
        return dialog;
    }

    private Button button(f_2 dialog, int textRes, DialogInterface.OnClickListener listener, int which) {
        Button button = new Button(context);
        button.setText(textRes);
        button.setOnClickListener(v -> {
            if (listener != null) listener.onClick(dialog, which);
            dialog.dismiss();
        });
        return button;
    }
}
