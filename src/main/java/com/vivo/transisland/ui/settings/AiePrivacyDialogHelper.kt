/*
 * Shows a dialog asking the user to turn on smart services, and its positive button opens the AIE
 * settings screen. showIfNeeded runs the gating checks and then calls showDialog. showDialog
 * builds the dialog and stores it in the dialog field, and later calls to showIfNeeded test that
 * stored instance so a second copy is not stacked on top.
 */
package com.vivo.transisland.ui.settings

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import com.vivo.common.R
import com.vivo.common.dragdrop.utils.DialogUtils
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.PrefsUtils
import com.vivo.common.dragdrop.utils.pm.PackageUtils
import dialog.DialogBuilder

class AiePrivacyDialogHelper {

    private val TAG = "SettingPrivacyDialogHelper"

    /**
     * Holds the most recently created dialog and stays null until showDialog first gets one from
     * DialogUtils.createDialog.
     */
    private var dialog: Dialog? = null

    fun showIfNeeded(context: Context,
                    clickListener: DialogInterface.OnClickListener? = null,
                    dismissListener: DialogInterface.OnDismissListener? = null) {
        // The checks run in this order and each returns early: a dialog already showing, the
        // privacy switch already on in settings, then the AIE package not installed.
        if (dialog != null && dialog!!.isShowing) {
            LogUtils.d(TAG, "mDialogGuide is show return")
            return
        }

        if(PrefsUtils.isPrivacySwitchEnableInSettings(context)) {
            LogUtils.d(TAG, "aie privacy is open return")
            return
        }
        val isInstallAie = PackageUtils.isInstallAie()
        if (!isInstallAie) {
            LogUtils.d(TAG, "isInstallAie:$isInstallAie")
            return
        }

        showDialog(context,clickListener,dismissListener)
    }

    /**
     * Skips every check in showIfNeeded, so a direct call always tries to show a dialog and
     * replaces the stored reference.
     */
    fun showDialog(context: Context,
                             clickListener: DialogInterface.OnClickListener?,
                             dismissListener: DialogInterface.OnDismissListener?) {
        val builder = DialogBuilder(context, DialogInterface.BUTTON_NEGATIVE)
        builder.setTitle(context.getString(R.string.turn_on_smart_services))
        builder.setMessage(context.getString(R.string.turn_on_smart_services_dialog_message))
        // The caller's clickListener goes only on the negative button; the positive button always
        // launches the settings screen instead.
        builder.setNegativeButton(R.string.trans_setting_dialog_btn_cancel, clickListener)
        builder.setPositiveButton(R.string.go_open
        ) { dialog, which ->
            startAieSettings(context)
        }

        builder.setOnDismissListener(dismissListener)
        dialog = DialogUtils.createDialog(builder, context)
        if (dialog != null) {
            dialog!!.show()
        }
    }

    private fun startAieSettings(mContext: Context) {
        val intent = Intent()
        intent.setPackage(PackageUtils.aiePackageName)
        intent.action = "com.vivo.aiengine.action.AIE_SETTINGS_ACTIVITY"
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (mContext !is Activity) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        mContext.startActivity(intent)
    }
}
