/*
 * Shows the hint row of the sort screen. The accessibility delegate is installed once at
 * construction and reads only a string resource, so it does not depend on bound data; bind sets
 * the text, sort key and type, and both callback setters do nothing, leaving the row without
 * listeners.
 */
package com.vivo.transisland.ui.settings.topservice

import android.util.TypedValue
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.TextView
import com.vivo.common.R
import com.vivo.common.dragdrop.utils.SystemUtils
import com.vivo.transisland.ui.settings.SortTopServiceActivity

class HintTextHolder(mRoot: View) : SortBaseHolder(mRoot) {
    private val hintView: TextView? = mRoot.findViewById(com.vivo.transisland.R.id.hint_text)

    init {
        setupAccessibilityDelegate()
    }

    private fun setupAccessibilityDelegate() {
        hintView?.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfo
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                // Removing the click action and clearing clickable stop TalkBack from offering the
                // hint as something to activate; the spoken text comes from the common string
                // resource, not the bound text.
                info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK)
                info.contentDescription =
                    itemView.context.resources.getString(R.string.sort_top_service_hint)
                info.isClickable = false
            }
        }
    }

    override fun bind(
        data: ShareDataBean,
        addClickEnable: Boolean,
        mDataManager: SortDataManager?
    ) {
        when (data) {
            is ShareHintData -> {
                sortKey = data.id
                // A null hintText keeps the text already shown.
                hintView?.text = data.hintText ?: hintView?.text
                dataType = data.type
              // Only the Burmese locale changes the size here; other locales keep the size from
              // the layout.
              if (SystemUtils.isBurmeseLocale()){
                  hintView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0f)
              }
            }
        }
    }

    override fun setDragCallback(listener: SortTopServiceActivity.GridItemClickListener?) {
    }

    override fun setClickCallback(listener: SortTopServiceActivity.GridItemLongClickListener?) {
    }

}
