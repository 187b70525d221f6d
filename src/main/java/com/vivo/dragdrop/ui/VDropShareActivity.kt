/*
 * Hosts the share dialog. The activity inflates its layout, turns off the edge-to-edge navigation
 * bar and shows a ShareDialogFragment under a fixed tag.
 */
package com.vivo.dragdrop.ui

import android.os.Bundle

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import com.vivo.common.dragdrop.utils.EdgeToEdgeUtils
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.dragdrop.R

class VDropShareActivity : FragmentActivity() {

    private val TAG = "ShareActivity"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vdropshare)
        try{
            val dialog: DialogFragment = ShareDialogFragment()
            EdgeToEdgeUtils.disableEdgeToEdgeNavigationBar(this)
            // After recreation the fragment manager already holds the restored dialog under this
            // tag, so this check stops a second copy from being shown.
            if (supportFragmentManager.findFragmentByTag(TAG) == null) {
                dialog.show(supportFragmentManager, TAG)
            }
        } catch (e: Exception) {
            LogUtils.e(TAG,e.message)
        }
    }
    override fun onDestroy() {
        super.onDestroy()
    }
    }
