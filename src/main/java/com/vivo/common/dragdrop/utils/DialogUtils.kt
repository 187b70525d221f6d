/*
 * Builds and shows two dialogs, each with a checkbox taken from the builder. When the positive
 * button is clicked with the box checked, the choice is saved through PrefsUtils before the
 * caller's listener runs. createDialog applies shared settings, including an overlay window type,
 * so the dialogs can also be shown from a non-activity context.
 */
package com.vivo.common.dragdrop.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.WindowManager
import com.torviria.widget.dialog.f_2
import com.torviria.widget.selection.VCheckBox
import com.vivo.common.R
import s1.j_2

object DialogUtils {
    const val TAG = "DialogUtils"

    fun createDialog(builder: j_2, context: Context): Dialog {
        val dialog = builder.a()
        // Without an activity there is no window token, so the dialog gets the overlay type;
        // showing it then requires the overlay permission.
        if (context !is Activity && dialog.window != null) {
            dialog.window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
        }
        // Touches outside the dialog never cancel it; the extra call runs only when the dialog is
        // an f_2.
        dialog.setCanceledOnTouchOutside(false)
        if (dialog is f_2) {
            dialog.k(false)
        }
        return dialog
    }

    fun showAppSwitchDialog(context: Context, pkg: String, positiveListener: DialogInterface.OnClickListener?) {
        LogUtils.d(TAG, "showAppSwitchDialog")

        // The opt-out is looked up by package name; once it is saved for pkg, the method returns
        // before anything is built.
        if (!PrefsUtils.isShowAppSwitchDialog(pkg)) {
            LogUtils.d(TAG, "showAppSwitchDialog shouldShow = false return")
            return
        }

        val builder = j_2(context, -2)
            .p(context.getString(R.string.app_name))
            .t(context.getString(R.string.super_drag_dialog_content))
            .r(R.string.not_tip)
        // The cast throws ClassCastException unless d() returns a VCheckBox. The box is read only
        // when the positive button is clicked.
        val remindCheckBox = builder.d() as VCheckBox
        builder.i(R.string.trans_setting_dialog_btn_cancel, null);
        // The checkbox is saved only from this button; the cancel button has no listener, so
        // cancelling stores nothing.
        builder.l(R.string.go_setting) { dialog, which ->
            if (remindCheckBox.isChecked) {
                PrefsUtils.setAppSwitchDialogNoRemind(pkg)
            }
            positiveListener?.onClick(dialog, which)
        }
        createDialog(builder, context).show()
    }

    fun showGlobalSwitchDialog(context: Context, positiveListener: DialogInterface.OnClickListener?) {
        // Unlike showAppSwitchDialog, this method reads no saved opt-out before showing the
        // dialog.
        val builder = j_2(context, -3)
            .p(context.getString(R.string.global_switch_dialog_title))
            .t(context.getString(R.string.global_switch_dialog_content))
            .r(R.string.not_tip)

        val remindCheckBox = builder.d() as VCheckBox
        builder.i(R.string.trans_setting_dialog_btn_cancel, null);
        builder.l(R.string.btn_close) { dialog, which ->
            if (remindCheckBox.isChecked) {
                PrefsUtils.setGlobalSwitchDialogNoRemind()
            }
            positiveListener?.onClick(dialog, which)
        }
        createDialog(builder, context).show()
    }
}
