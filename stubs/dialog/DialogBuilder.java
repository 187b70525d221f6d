// Stands in for the torviria widget SDK's dialog builder under its full names (dialog.DialogBuilder):
// the same builder as s1.j_2, plus the dismiss listener the built dialog gets.
package dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.torviria.widget.dialog.f_2;

import s1.j_2;

public class DialogBuilder extends j_2 {
    private DialogInterface.OnDismissListener dismissListener;
    private final Context context;

    public DialogBuilder(Context context, int style) {
        super(context, style);
        this.context = context;
    }

    public DialogBuilder setTitle(int titleRes) {
        return setTitle(context.getString(titleRes));
    }

    public DialogBuilder setTitle(String title) {
        p(title);
        return this;
    }

    public DialogBuilder setMessage(String message) {
        t(message);
        return this;
    }

    public DialogBuilder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
        i(textRes, listener);
        return this;
    }

    public DialogBuilder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
        l(textRes, listener);
        return this;
    }

    public DialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
        return this;
    }

    @Override
    public f_2 a() {
        f_2 dialog = super.a();
        dialog.setOnDismissListener(dismissListener);
        return dialog;
    }
}
