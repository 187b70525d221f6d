/*
 * Gives share dialogs a dismiss call that logs and catches its own errors. A subclass flag picks
 * whether dismissing may lose state.
 */
package com.vivo.dragdrop.ui

import androidx.fragment.app.DialogFragment

import com.vivo.common.dragdrop.utils.LogUtils

abstract class BaseShareDialogFragment : DialogFragment() {

    private var TAG = "BaseShareDialogFragment"
    protected var allowStateLoss = false

    fun dismissAfterAnimation() {
        LogUtils.d(TAG, "dismissAfterAnimation")
        try {
            if (allowStateLoss) {
                LogUtils.d(TAG, "dismissAllowingStateLoss")
                // The state-loss path is skipped when no fragment manager is attached, so
                // dismissing an unattached dialog does nothing.
                if (fragmentManager != null) {
                    super.dismissAllowingStateLoss()
                }
            } else {
                LogUtils.d(TAG, "dismiss")
                super.dismiss()
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "dismissAfterAnimation:" + e.message)
        }
    }
}
