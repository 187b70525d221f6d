/*
 * When d is called, it sets the VCustomScrollView's top padding to the given value and its bottom
 * padding to the activity's blurPaddingBottom in pixels, with clipping off; unlike the nested
 * variant, it posts no follow-up scroll.
 */
package com.vivo.transisland.ui

import androidx.appcompat.widget.m0_2
import com.torviria.core.utils.VResUtils
import com.torviria.core.utils.VViewUtils
import com.torviria.widget.dialog.VCustomScrollView

class BlurPaddingListener(
    private val scrollView: VCustomScrollView,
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
    }

}
