/*
 * Binds a row holding two tip labels. The right label's alignment and the left label's font weight
 * are set once at construction; bind only swaps the texts, keeping the old text for any null
 * field, and the callback setters are empty, so the row takes no input.
 */
package com.vivo.transisland.ui.settings.topservice

import android.view.View
import android.widget.TextView
import com.vivo.common.dragdrop.utils.FontWeightUtil
import com.vivo.transisland.R
import com.vivo.transisland.ui.settings.SortTopServiceActivity

class TipPairHolder(mRoot: View) : SortBaseHolder(mRoot) {

    private val leftTipView: TextView? = mRoot.findViewById(R.id.lefttip)
    private val rightTipView: TextView? = mRoot.findViewById(R.id.righttip)

    init {
        // Read once when the holder is built, so a later change in layout direction does not redo
        // this alignment choice.
        val layoutDirectionRtl = mRoot.layoutDirection==View.LAYOUT_DIRECTION_RTL
        if (layoutDirectionRtl){
            rightTipView?.textAlignment = TextView.TEXT_ALIGNMENT_TEXT_START
        } else{
            rightTipView?.textAlignment = TextView.TEXT_ALIGNMENT_TEXT_END
        }
        // Applied once per holder, so the left tip keeps this weight for every item bound later.
        FontWeightUtil.setFontWeight50(leftTipView, 500)
    }

    override fun bind(
        data: ShareDataBean,
        addClickEnable: Boolean,
        mDataManager: SortDataManager?
    ) {
        when (data) {
            is ShareTipData -> {
                sortKey = data.id
                leftTipView?.text = data.leftTipText ?: leftTipView?.text
                rightTipView?.text = data.rightTipText ?: rightTipView?.text
                dataType = data.type
            }
        }
    }

    override fun setDragCallback(listener: SortTopServiceActivity.GridItemClickListener?) {
    }

    override fun setClickCallback(listener: SortTopServiceActivity.GridItemLongClickListener?) {
    }
}
