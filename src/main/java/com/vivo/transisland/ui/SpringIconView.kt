/*
 * Draws one island icon whose size, fade, blur and horizontal offset follow a spring animation on
 * SCALE_X, which serves only as a 0–1 driver. Its update listener turns each spring value into
 * scale, alpha and margins. The parent island layout calls onLocationChanged and
 * onLocationProgress with the island rectangle. These set the margins, pick the spring's target
 * and apply expand, collapse and disappear effects. onAttachedToWindow must run first, because it
 * sizes the view, finds the parent and grandparent views, and builds the animator.
 */
package com.vivo.transisland.ui

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.torviria.animation.google.SpringAnimation
import com.torviria.animation.google.SpringForce
import com.vivo.common.R
import com.vivo.common.dragdrop.ui.view.IconImageView
import com.vivo.common.dragdrop.utils.DensityUtils
import com.vivo.transisland.IslandAnimConfig
import com.vivo.transisland.IslandConfigHolder
import com.vivo.transisland.KineticKind
import com.vivo.transisland.TransIslandUtils
import kotlin.math.abs

class SpringIconView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
    isUpIcon: Boolean = false,
) : IconImageView(context, attributeSet, defStyleAttr),  IslandLocationListener {

    /**
     * The listener overwrites scaleX on every frame, so this spring's value is only read as
     * progress, never shown directly.
     */
    var mIconSpringAnimator: SpringAnimation? = null
    var mGrandParentView : SpringTransIslandView? = null
    var mParentView : SpringIslandLayout? = null
    var hasShow = false
    /**
     * 是否已经初始化完成
     */
    var hasInit = false

    /**
     * 变换过程中icon spring动画进度 0-1
     */
    var subProgress = 0.0f

    /**
     * Base offset from the island's left edge; the spring listener and the expand branch both
     * overwrite it as they run.
     */
    private var iconMarginStart = if (isUpIcon) {
        DensityUtils.getPhysicalPixelById(R.dimen.island_icon_margin_start_up)
    } else {
        DensityUtils.getPhysicalPixelById(R.dimen.island_icon_margin_start_down)
    }
    //迷你岛时的ICON比例
    private val mMinScale = 0.5f
    //自变量起始点
    private val mStartThreshold = 0.4f
    //下方子图标结束点
    private val mEndThreshold = 0.8f
    val mIsUpIcon = isUpIcon
    /**
     * Upper bound on this view's alpha, taken from the last parentAlpha passed to
     * onLocationProgress.
     */
    var mParentAlphaValue : Float = 1.0f
    /**
     * Multipliers that expand progress sets; scaleRatio runs from 1 to 1.6 and alphaRatio from 1
     * down toward 0.
     */
    var scaleRatio : Float = 1.0f
    var alphaRatio : Float = 1.0f

    private fun setupSpringAnimator() {
        // Cancels any earlier animator, so attaching the view again replaces the spring instead of
        // running two.
        mIconSpringAnimator?.cancel()
        val iconSpringAnimator = SpringAnimation(this, View.SCALE_X)
        mIconSpringAnimator = iconSpringAnimator
        iconSpringAnimator.addUpdateListener { _, value, _ ->
            subProgress = (value - mStartThreshold) / (1 - mStartThreshold)
            subProgress = subProgress.coerceIn(0.0f, 1.0f)
            if (!mIsUpIcon) {
                // The lower icon starts only in the last fifth of the upper icon's range. Value
                // 0.9 gives 0.833 here, then (0.833-0.8)/0.2 ≈ 0.17, so this icon grows later than
                // the upper one.
                subProgress = (subProgress - mEndThreshold) / (1 - mEndThreshold)
                subProgress = subProgress.coerceIn(0.0f, 1.0f)
            }
            // Scale goes from 0.5 to 1 times scaleRatio; for example, subProgress 0.5 gives 0.75 ×
            // scaleRatio.
            scaleX = (subProgress * (1 - mMinScale) + mMinScale) * scaleRatio
            scaleY = (subProgress * (1 - mMinScale) + mMinScale) * scaleRatio

            alpha = (subProgress * alphaRatio).coerceAtMost(mParentAlphaValue)
            // Blur shrinks as the icon appears and is largest at subProgress 0. Only the upper
            // icon passes it on to the parent layout.
            val rbr = (1 - subProgress).coerceIn(0.0f, 1.0f) * height * scaleX
            applyBlurRadius(rbr)
            val params: RelativeLayout.LayoutParams? =
                layoutParams as? RelativeLayout.LayoutParams
            if (params != null) {
                if (mIsUpIcon) {
                    // Adds up to 15% of the scaled icon width to the base margin when value is 0,
                    // and nothing extra at value 1.
                    iconMarginStart = (DensityUtils.getPhysicalPixelById(R.dimen.island_icon_margin_start_up) + DensityUtils.getPhysicalPixelById(R.dimen.island_icon_width) * TransIslandUtils.getScale() * 0.15 * (1 - value)).toInt()
                    // Because 2 × (0.5 - 1) = -1, the added term is (1 - scaleX) × icon width. At
                    // scaleX 0.75 it shifts the icon by a quarter width to keep it aligned as it
                    // shrinks; above scale 1 it adds nothing.
                    params.marginStart = (parentCurrentRect.left.toInt() + iconMarginStart + DensityUtils.getPhysicalPixelById(R.dimen.island_icon_width)
                            * ((scaleX - 1.0f) / ( 2 * (mMinScale - 1.0f))).coerceAtLeast(0.0f)).toInt()
                } else {
                    iconMarginStart = (DensityUtils.getPhysicalPixelById(R.dimen.island_icon_margin_start_down) + DensityUtils.getPhysicalPixelById(R.dimen.island_icon_width) * TransIslandUtils.getScale() * 0.15 * (1 - value)).toInt()
                    params.marginStart = (parentCurrentRect.left.toInt() + iconMarginStart + DensityUtils.getPhysicalPixelById(R.dimen.island_icon_width)
                            * ((scaleX - 1.0f) / ( 2 * (mMinScale - 1.0f))).coerceAtLeast(0.0f)).toInt()
                }
                requestLayout()
            }
        }
        iconSpringAnimator.addEndListener { _, _, _, _ ->
            hasShow = mIconSpringAnimator?.spring?.finalPosition == 1.0f
        }
        // The spring starts at rest from 0. The update methods later reset the start value from
        // the current alpha.
        iconSpringAnimator.setStartValue(0.0f)
        val spring = SpringForce()
        iconSpringAnimator.setStartVelocity(0.0f)

        spring.setTuning(0.5f, 0.0f)
        iconSpringAnimator.spring = spring
    }

    private fun updateSpringAnimation(rect: RectF) {
        // Does nothing until hasInit becomes true.
        if (!hasInit) return

        val width = abs(rect.right - rect.left)
        // An island wider than the configured icon-show width means the icon should be shown; a
        // narrower one means it should be hidden.
        if (width > IslandConfigHolder.getIconShowWidth()) {
            // Showing is skipped while the grandparent is disappearing, and hiding is skipped
            // while it is shrinking. This keeps the spring from fighting those animations.
            if (mGrandParentView?.isKineticDisappearing() == true) return
            mIconSpringAnimator?.spring?.finalPosition = 1.0f
            if (!hasShow && mIconSpringAnimator?.isRunning != true) {
                // Starts from alpha divided by alphaRatio, clamped to 0–1, so the spring begins
                // near what is on screen. It starts only when the icon is not already in the
                // target state and the spring is idle.
                mIconSpringAnimator?.setStartValue((alpha / alphaRatio).coerceIn(0.0f, 1.0f))
                mIconSpringAnimator?.start()
            }
        } else {
            if (mGrandParentView?.isShrinking() == true) return
            mIconSpringAnimator?.spring?.finalPosition = 0.0f
            if (hasShow && mIconSpringAnimator?.isRunning != true) {
                mIconSpringAnimator?.setStartValue((alpha / alphaRatio).coerceIn(0.0f, 1.0f))
                mIconSpringAnimator?.start()
            }
        }
    }

    private fun applyBlurRadius(radius: Float) {
        // 上岛图标添加默认模糊
        if (mIsUpIcon) mParentView?.applyBlurRadius(radius)
    }

    override fun onLocationChanged(locationRect: RectF) {
        val params = (layoutParams as? RelativeLayout.LayoutParams)?.apply {
            // Without a grandparent centre point, the icon is centred in the rectangle. For top
            // 10, bottom 90 and width 40, (100-40)/2 = 30 puts it at 30–70, around 50.
            marginStart = locationRect.left.toInt() + iconMarginStart
            topMargin =
                // 上下岛图标居中
                mGrandParentView?.mCenterPoint?.let { it.y - width / 2 }
                    ?: (locationRect.bottom.toInt() + locationRect.top.toInt() - width) / 2
        }
        if (params != null) {
            requestLayout()
        }

        // 在展开状态和展开动画过程中,不执行磁吸大小动画
        val grandParentView = mGrandParentView
        // Needs a grandparent that is neither shrinking nor expand-ready before the spring may
        // run.
        if (grandParentView != null && !grandParentView.isShrinking() && !grandParentView.isExpandReady()) {
            updateSpringAnimation(locationRect)
        }
    }

    override fun onLocationProgress(
        locationRect: RectF,
        expandProgress: Float,
        islandDisappearProgress: Float,
        parentAlpha: Float,
    ) {
        (layoutParams as? RelativeLayout.LayoutParams?)?.apply {
            // 1. 一共有left和width这些量，我们通过left和width 以及传入的progress，就可以让view根据progress的变化进行绘制
            val maxRight = mGrandParentView?.mCenterPoint?.let {
                    // Right-most start margin that still keeps the scaled icon left of the centre
                    // point's x.
                    centerPoint -> centerPoint.x -  this@SpringIconView.width * scaleX
            }
            // Uses the same scale-compensating offset as the spring listener, clamped to 0 or more
            // and, when a centre point exists, to maxRight or less.
            marginStart = if (maxRight != null) {
                (locationRect.left.toInt() + iconMarginStart + DensityUtils.getPhysicalPixelById(R.dimen.island_icon_width) * ((scaleX - 1.0f) / ( 2 * (mMinScale - 1.0f)))).coerceIn(0.0f, maxRight).toInt()
            } else {
                (locationRect.left.toInt() + iconMarginStart + DensityUtils.getPhysicalPixelById(R.dimen.island_icon_width) * ((scaleX - 1.0f) / ( 2 * (mMinScale - 1.0f)))).coerceAtLeast(0.0f).toInt()
            }

            topMargin = ((locationRect.bottom + locationRect.top - width) / 2).toInt()
        }

        mParentAlphaValue = parentAlpha
        when (mGrandParentView?.mKineticKind) {
            // On collapse, the spring is aimed at hidden. The method returns early, so the expand
            // handling below is skipped.
            KineticKind.collapse() -> {
                mIconSpringAnimator?.spring?.finalPosition = 0.0f
                if (hasShow && mIconSpringAnimator?.isRunning != true) {
                    mIconSpringAnimator?.start()
                }
                return
            }
            KineticKind.disappear() -> {
                if (islandDisappearProgress >= 0 && hasShow) {
                    // The icon holds minimum scale and zero alpha until progress passes 0.5, then
                    // grows; for example, 0.75 gives 0.5 and a scale of 0.75 × scaleRatio. This
                    // applies only to an icon already shown.
                    val disappearProgress = ((islandDisappearProgress - 0.5f) / 0.5f).coerceIn(0.0f, 1.0f)
                    scaleX = (disappearProgress * (1 - mMinScale) + mMinScale) * scaleRatio
                    scaleY = (disappearProgress * (1 - mMinScale) + mMinScale) * scaleRatio
                    alpha = (disappearProgress * alphaRatio).coerceAtMost(mParentAlphaValue)
                    return
                }
            }
            else ->{}
        }
        // A negative expandProgress means the island is not expanding. Ratios return to 1, the
        // spring logic runs again, and any blur is cleared.
        if (expandProgress < 0) {
            updateSpringAnimation(locationRect)
            scaleRatio = 1.0f
            alphaRatio = 1.0f
            if (mParentView != null) applyBlurRadius(-1.0f)
        } else {
            // The extra scale is capped at 0.6; for example, expandProgress 0.3 gives 1.3, and
            // anything 0.6 or above gives 1.6.
            scaleRatio = 1 + 0.6f.coerceAtMost(expandProgress)
            alphaRatio = (1.0f - expandProgress * 1.0f / IslandAnimConfig.getMaxExpandProgress()).coerceAtMost(mParentAlphaValue)
            iconMarginStart = if(mIsUpIcon){
                                (DensityUtils.getPhysicalPixelById(R.dimen.island_icon_margin_start_up) * scaleRatio).toInt()
                            }else {
                                (DensityUtils.getPhysicalPixelById(R.dimen.island_icon_margin_start_down) * scaleRatio).toInt()
                            }
            // Sets scale and alpha directly only when an animator exists and is idle; otherwise
            // the running spring's listener applies the new ratios.
            if (mIconSpringAnimator?.isRunning == false) {
                scaleX = scaleRatio
                scaleY = scaleRatio
                // alpha 不超过 parentAlpha
                this.alpha = this.alphaRatio.coerceAtMost(mParentAlphaValue)
            }

            // 上岛图标添加默认模糊
            val rbr = (12 * 1.0f * expandProgress) / IslandAnimConfig.getMaxExpandProgress()
            if (rbr > 0.0f) {
                applyBlurRadius(rbr)
            } else {
                applyBlurRadius(-1.0f)
            }
        }
        requestLayout()
    }

    /**
     * Falls back to an empty rectangle, so its left edge is 0 when there is no grandparent.
     */
    val parentCurrentRect: RectF
        get() = mGrandParentView?.mCurrentRect ?: RectF()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Needs RelativeLayout.LayoutParams already set; any other type throws here.
        val params = layoutParams as RelativeLayout.LayoutParams
        // The upper icon uses the full icon width and the lower icon the small width. Both are
        // square and scaled by TransIslandUtils.getScale().
        params.width = if (mIsUpIcon)
            (DensityUtils.getPhysicalPixelById(R.dimen.island_icon_width) * TransIslandUtils.getScale()).toInt()
        else (DensityUtils.getPhysicalPixelById(R.dimen.island_icon_width_small) * TransIslandUtils.getScale()).toInt()
        params.height = if (mIsUpIcon)
            (DensityUtils.getPhysicalPixelById(R.dimen.island_icon_width) * TransIslandUtils.getScale()).toInt()
        else (DensityUtils.getPhysicalPixelById(R.dimen.island_icon_width_small) * TransIslandUtils.getScale()).toInt()
        params.marginStart = (DensityUtils.dpPhysical(5.0f) * TransIslandUtils.getScale()).toInt()
        layoutParams = params
        // Starts invisible; the spring listener or the expand branch sets the visible alpha.
        alpha = 0.0f
        if (parent is SpringIslandLayout) {
            mParentView = parent as? SpringIslandLayout
        }
        if (parent.parent is SpringTransIslandView) {
            mGrandParentView = parent.parent as? SpringTransIslandView
        }
        setupSpringAnimator()
    }
}
