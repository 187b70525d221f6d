/*
 * Builds a draggable bottom-sheet share dialog that lists candidate apps horizontally for content
 * dropped onto the host activity. onCreateDialog reads the drop mode, payload, MIME type, user id
 * and app list from the activity's intent, removes one blocked launcher entry, and passes all of
 * it to an AppsAdapter. It then wraps the inflated view in a VBottomSheetDialog. The fragment
 * registers itself as the adapter's item listener, so a pick arrives in notifyState and cancels
 * the dialog, while a hidden sheet also finishes the host activity. The dialog is kept in a field
 * so configuration changes and view teardown can reach it.
 */
package com.vivo.dragdrop.ui

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torviria.widget.sheet.VBottomSheetBehavior
import com.torviria.widget.sheet.VBottomSheetDialog
import com.vivo.common.R as CommonR
import com.vivo.common.dragdrop.CommonApplication
import com.vivo.common.dragdrop.data.bean.AppInfo
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.NightModeUtils
import com.vivo.common.dragdrop.utils.ResourceUtils
import com.vivo.dragdrop.R
import java.lang.ref.WeakReference

class ShareDialogFragment : BaseShareDialogFragment(), DragUiListener {

    private var logTag: String = "VShareDialogFragment"
    private var layoutManager: LinearLayoutManager? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: AppsAdapter? = null
    private var dialog: VBottomSheetDialog? = null
    private var tipView: TextView? = null

    private var intent: Intent? = null
    private var userId: Int = 0
    /**
     * Replaced from the intent in onCreateDialog, filtered there, and then handed to AppsAdapter.
     */
    private var shareList = ArrayList<AppInfo>()
    /**
     * Launcher activity class names that must not appear as share targets, matched exactly against
     * AppInfo.mLauncherClassName.
     */
    private val ignoredActivityClasses = arrayListOf(
        "com.tencent.mtt.businesscenter.intent.IntentDispatcherActivity"
    )

    /**
     * onCreateDialog clears this default before reading the intent, so a missing or unknown drop
     * mode leaves it empty.
     */
    private var dropType: String = "*/*"


    private fun notifyAdapterChanged() {
        adapter?.notifyDataSetChanged()
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): VBottomSheetDialog {
        val viewTemp = LayoutInflater.from(context)
            .inflate(R.layout.fragment_share_vdialog, null)
        LogUtils.d(logTag,  "onCreateDialog")

        recyclerView = viewTemp.findViewById(R.id.app_list_view)
        tipView = viewTemp.findViewById(R.id.share_tip)
        updateTipColor()
        layoutManager = LinearLayoutManager(context)

        intent = activity?.intent
        // Drop mode: 0 shares shareText as text, 1 shares one item from the parsed shareText, and
        // 2 shares a list of URIs, matching the adapter flags set below. The value is -1 when the
        // extra is absent and null when there is no activity or intent. Neither matches a branch,
        // so dropType stays empty and shareList keeps its previous contents.
        val isDropMulti: Int? = intent?.getIntExtra("is_drop_multi", -1)
        userId = intent?.getIntExtra("widget_user_id", 0) ?:0
        var shareText: String = ""
        dropType = ""
        var shareImageUris = ArrayList<Uri>()
        when (isDropMulti) {
            0 -> {
                shareText = intent?.getStringExtra("drop_share") ?: "";
                dropType = intent?.getStringExtra("drop_type") ?: ""
                shareList = intent?.getParcelableArrayListExtra("drop_share_list") ?: ArrayList()
            }
            1 -> {
                shareText = intent?.getStringExtra("drop_share") ?: "";
                dropType = intent?.getStringExtra("drop_type") ?: ""
                shareList = intent?.getParcelableArrayListExtra("drop_share_list") ?: ArrayList()
            }
            2 -> {
                // In mode 2 the drop_share extra is read as a parcelable list of URIs rather than
                // a string, so shareText keeps its initial value.
                shareImageUris = intent?.getParcelableArrayListExtra("drop_share") ?: ArrayList();
                dropType = intent?.getStringExtra("drop_type") ?: ""
                shareList = intent?.getParcelableArrayListExtra("drop_share_list") ?: ArrayList()
            }
        }
        // Parsed whatever the mode; the adapter flags set below decide whether it is used as
        // content.
        val shareImageUri: Uri = Uri.parse(shareText)
        val iterator = shareList.iterator()
        var index = 0
        // At most one entry is removed, because targetIndex keeps only the last match and index
        // counts only the non-ignored entries seen so far. Example: for [A, X, B] with X ignored,
        // index is 1 when X is reached, so removeAt(1) drops X. The removal waits until after the
        // loop because changing the list while its iterator is live would throw
        // ConcurrentModificationException.
        var targetIndex = -1
        while (iterator.hasNext()) {
            val appInfo = iterator.next()
            if (appInfo.mLauncherClassName in ignoredActivityClasses) {
                targetIndex = index
            } else {
                index++
            }
        }
        if (targetIndex != -1) {
            shareList.removeAt(targetIndex)
        }
        // Null when the fragment has no context, and then every adapter setup call below is
        // skipped by the safe calls.
        adapter = context?.let { AppsAdapter(it, shareList) }

        adapter?.imageUri = shareImageUri
        adapter?.imageUris = shareImageUris
        adapter?.mimeType = dropType
        adapter?.targetUserId = userId
        // Item clicks come back through notifyState, which cancels the dialog.
        adapter?.setItemClickListener(this)
        layoutManager?.orientation = LinearLayoutManager.HORIZONTAL
        // With nested scrolling off, the horizontal list does not pass its scrolls to the
        // draggable sheet around it.
        recyclerView?.isNestedScrollingEnabled = false
        recyclerView?.layoutManager = layoutManager
        recyclerView?.adapter = adapter

        // The mode flags are set after the adapter is attached, so the notifyAdapterChanged call
        // that follows rebinds the rows with the final mode.
        when (isDropMulti) {
            0 -> {
                adapter?.shareMultiple = false
                adapter?.shareAsText = true
                adapter?.shareText = shareText
            }
            1 -> {
                adapter?.shareMultiple = false
                adapter?.shareAsText = false
            }
            2 -> {
                adapter?.shareMultiple = true
                adapter?.shareAsText = false
            }
        }
        notifyAdapterChanged()


        // Falls back to the application context when the weak reference yields null.
        val activity = WeakReference(requireActivity()).get()
        val dialog = if (activity != null) {
            VBottomSheetDialog(activity)
        } else {
            VBottomSheetDialog(
                CommonApplication.getInstance().applicationContext
            )
        }
        dialog.setTitle(resources.getString(CommonR.string.share_file), Gravity.START)
        dialog.setDraggable(true)

        dialog.setContentView(viewTemp)
        dialog.setupBottomSheet()

        val behavior = dialog.behavior
        behavior?.setBottomSheetCallback(object : VBottomSheetBehavior.BottomSheetCallback {
            override fun onSheetVisibilityChanged(visible: Boolean) {}

            override fun onSheetSettled(bottomSheet: View, visible: Boolean) {
            }

            override fun onSlide(
                bottomSheet: View,
                slideOffset: Float,
                computedHeight: Int,
                currentTop: Int
            ) {
            }

            override fun onSheetDismissed() {}

            // States other than 5 are only logged.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                LogUtils.d(logTag,  "onStateChanged:$newState")
                // state 5: the sheet is gone, close the host activity as well
                if (newState == 5) {
                    dismissAfterAnimation()
                    this@ShareDialogFragment.activity?.finish()
                }
            }
        })

        // Stored so that notifyState, onConfigurationChanged and onDestroyView act on the live
        // dialog; until this point the local variable shadows the field.
        this.dialog = dialog
        return dialog
    }

    /**
     * Chooses the night or day tip color from the current night-mode flag. It runs at creation and
     * on every configuration change, so a theme switch recolors the tip.
     */
    fun updateTipColor() {
        if (NightModeUtils.isNightMode()) {
            tipView?.setTextColor(ResourceUtils.getColor(CommonR.color.super_drag_share_tip_night))
        } else {
            tipView?.setTextColor(ResourceUtils.getColor(CommonR.color.super_drag_share_tip))
        }
    }

    /**
     * Ignores position, so any item pick cancels the dialog.
     */
    override fun notifyState(position: Int) {
        dialog?.cancel()
    }

    /**
     * Rebinds the adapter rows, forwards the change to the dialog and recolors the tip in case
     * night mode switched.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        adapter?.notifyDataSetChanged()
        dialog?.onConfigurationChanged(newConfig)
        updateTipColor()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Releases the dialog and clears the field, so later notifyState or onConfigurationChanged
     * calls do nothing.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        dialog?.release()
        dialog = null
    }

    override fun onLowMemory() {
        super.onLowMemory()
    }


    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }



}
