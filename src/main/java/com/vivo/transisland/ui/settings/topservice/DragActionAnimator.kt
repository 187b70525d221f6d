/*
 * Animates a grid item's views when a drag starts and ends. Each play method first calls
 * bindHolder to load the container, badge and name views, but only a GridTopServiceHolder assigns
 * them. Entering runs in three phases: the container shrinks to minScale while the name fades out,
 * then grows to maxScale, then the badge shrinks to nothing. Exiting runs three animators at once
 * that bring the container back to 1.0, grow the badge back to full size and fade the name in. All
 * animators use the same cubic Bézier easing curve, PathInterpolator(0.25, 0.1, 0.25, 1).
 */
package com.vivo.transisland.ui.settings.topservice

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.animation.PathInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.vivo.common.dragdrop.utils.LogUtils

internal class DragActionAnimator {
    private val tag = "LongClickDragAnim"

    /**
     * Each bindHolder call overwrites these views, and the update listeners read them on every
     * frame rather than when the animator is created.
     */
    private lateinit var mRootContainer: LinearLayout
    private lateinit var mIconBadge: ImageView
    private lateinit var mName: TextView

    /**
     * The container dips to 0.8 on entry, overshoots to 1.1, and settles back to 1.0 on exit.
     */
    private val minScale = 0.8f
    private val maxScale = 1.1f

    /**
     * Badge scale, shared by the entry shrink (1 to 0) and the exit grow (0 to 1).
     */
    private var currentScale = 1.0f

    fun bindHolder(holder: SortBaseHolder) {
        if (holder is GridTopServiceHolder) {
            // The !! throws if the holder has no contentLayout.
            mRootContainer = holder.contentLayout!!
            mIconBadge = holder.iconBadgeView
            mName = holder.textView
        }
    }

    fun playEnterAnim(holder: RecyclerView.ViewHolder?) {
        LogUtils.d(tag, "setupEnterDragActionAnim")
        if (holder !is SortBaseHolder) return

        bindHolder(holder)

        val enterScaleAnim = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 300
            interpolator = PathInterpolator(0.25f, 0.1f, 0.25f, 1f)
            addUpdateListener { animator ->
                val progress = animator.animatedValue as Float
                // Goes from 1.0 to minScale, so progress 0.5 gives 1 + 0.5 × (0.8 − 1) = 0.9.
                val scale = 1f + progress * (minScale - 1f)
                mRootContainer.scaleX = scale
                mRootContainer.scaleY = scale
            }
        }

        val pressScaleAnim = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 300
            interpolator = PathInterpolator(0.25f, 0.1f, 0.25f, 1f)
            addUpdateListener { animator ->
                val progress = animator.animatedValue as Float
                // Goes from minScale to maxScale, so progress 0.5 gives 0.8 + 0.5 × 0.3 = 0.95.
                val scale = minScale + progress * (maxScale - minScale)
                mRootContainer.scaleX = scale
                mRootContainer.scaleY = scale
            }
        }

        val shrinkAnim = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 250
            interpolator = PathInterpolator(0.25f, 0.1f, 0.25f, 1f)
            addUpdateListener { animator ->
                val progress = animator.animatedValue as Float
                // Inverts progress so the badge vanishes, so progress 0.25 gives scale 0.75.
                currentScale = 1f - progress
                mIconBadge.scaleX = currentScale
                mIconBadge.scaleY = currentScale
            }
        }

        // Drives the view's alpha property by reflection, so the name view must already be bound
        // here.
        val hideAnim = ObjectAnimator.ofFloat(mName, "alpha", 1f, 0f).apply {
            duration = 300
            interpolator = PathInterpolator(0.25f, 0.1f, 0.25f, 1f)
        }

        // Timeline: the enter scale and the fade-out run from 0 to 300 ms, the press scale from
        // 300 to 600 ms and the badge shrink from 600 to 850 ms.
        val animSet = AnimatorSet().apply {
            play(enterScaleAnim).with(hideAnim)
            play(pressScaleAnim).after(enterScaleAnim)
            play(shrinkAnim).after(pressScaleAnim)
        }
        animSet.start()
    }

    fun playExitAnim(holder: RecyclerView.ViewHolder?) {
        LogUtils.d(tag, "setupExitDragActionAnim")
        if (holder !is SortBaseHolder) return
        bindHolder(holder)

        val exitScaleAnim = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 500
            interpolator = PathInterpolator(0.25f, 0.1f, 0.25f, 1f)
            addUpdateListener { animator ->
                val progress = animator.animatedValue as Float
                // Goes from maxScale down to 1.0, so progress 0.5 gives 1.1 − 0.5 × 0.1 = 1.05.
                val scale = maxScale - progress * (maxScale - 1f)
                mRootContainer.scaleX = scale
                mRootContainer.scaleY = scale
            }
        }

        val scaleAnim = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 300
            interpolator = PathInterpolator(0.25f, 0.1f, 0.25f, 1f)
            addUpdateListener { animator ->
                currentScale = animator.animatedValue as Float
                mIconBadge.scaleX = currentScale
                mIconBadge.scaleY = currentScale
            }
        }

        val showTextAnim = ObjectAnimator.ofFloat(mName, "alpha", 0f, 1f).apply {
            duration = 500
            interpolator = PathInterpolator(0.25f, 0.1f, 0.25f, 1f)
        }

        // All three start together; the badge finishes at 300 ms, and the container and text
        // finish at 500 ms.
        val exitAnimSet = AnimatorSet().apply {
            playTogether(exitScaleAnim, scaleAnim, showTextAnim)
        }
        exitAnimSet.start()
    }
}
