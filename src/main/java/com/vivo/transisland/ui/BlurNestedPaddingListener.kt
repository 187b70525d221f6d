/*
 * When d is called, it sets the nested scroll view's top padding to the given value and its bottom
 * padding to the activity's blurPaddingBottom in pixels, with padding clipping off.
 */
package com.vivo.transisland.ui

import androidx.appcompat.widget.m0_2
import com.torviria.core.utils.VResUtils
import com.torviria.core.utils.VViewUtils
import com.torviria.widget.scrollbar.VFastNestedScrollView

class BlurNestedPaddingListener(
    private val scrollView: VFastNestedScrollView,
    private val activity: BlurBaseActivity
) : m0_2 {
    override fun d(scrollX: Int, top: Int) {
        VViewUtils.setClipChildrenClipToPadding(scrollView, false)
        VViewUtils.setPaddingRelative(
            scrollView,
            scrollView.paddingStart,
            top,
            scrollView.paddingEnd,
            VResUtils.dp2Px(BlurBaseActivity.getBlurPaddingBottom(activity))
        )
        // Posted so the zero-distance scroll runs after the padding change, leaving the position
        // unchanged.
        scrollView.post {
            scrollView.scrollBy(0,0)
        }
    }
}
