/*
 * Animates an indicator view over RecyclerView items and drives the scale animations stored on
 * each IslandAppsAdapter.AppViewHolder. One spring slides the indicator horizontally and another
 * fades it in or out. Both springs are built lazily on first use and reused afterwards, so later
 * calls retarget the same animation instead of creating new ones. The per-holder methods only set
 * targets and start or cancel the springs and animator sets that the holder already owns.
 */
package com.vivo.transisland.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torviria.animation.google.SpringAnimation
import com.torviria.animation.google.SpringForce
import com.vivo.common.dragdrop.utils.LogUtils

class TransIslandAdapterAnimator(
    mIndicator: View,
    private val minTranslationX: Float,
    private val maxTranslationX: Float
) {
    private val logTag = "TransIslandAdapterAnimator"
    private val indicatorView = mIndicator
    /**
     * Built on the first moveIndicatorToHolder call; later calls reuse it, so a new target
     * redirects a move that is already in flight.
     */
    private val moveSpringAnimator by lazy { createMoveSpringAnimator() }
    private val showSpringAnimator by lazy { createShowSpringAnimator() }

    private fun createMoveSpringAnimator(): SpringAnimation {
        return SpringAnimation(
            indicatorView,
            View.TRANSLATION_X
        ).apply {
            // A damping ratio of 1 is critical damping, so the indicator settles without
            // overshooting; stiffness 1500 makes the slide much quicker than the fade.
            setSpring(SpringForce()
                .setDampingRatio(1.0f)
                .setStiffness(1500.0f)
            )
            // Caps the animated translationX so the spring never drives the indicator past 10000.
            setMaxValue(10000.0f)
        }
    }

    private fun createShowSpringAnimator(): SpringAnimation {
        return SpringAnimation(
            indicatorView,
            View.ALPHA
        ).apply {
            // Uses the same critical damping as the move spring but a far lower stiffness, so the
            // fade is slower than the slide.
            setSpring(SpringForce()
                .setDampingRatio(1.0f)
                .setStiffness(200.0f)
            )
        }
    }

    fun moveIndicatorToHolder(childViewHolder: RecyclerView.ViewHolder) {
        val itemLeft = childViewHolder.itemView.left.toFloat()
        // Skips the animation when the indicator already sits at the item's unclamped left edge.
        if (itemLeft == indicatorView.translationX) return

        // Clamp to the lower bound first, then to the upper bound
        val targetTransX = itemLeft.coerceAtLeast(minTranslationX).coerceAtMost(maxTranslationX)
        moveSpringAnimator.animateToFinalPosition(targetTransX)
    }

    /**
     * Cancels both scale animations and clears them on the holder, so later scaleUp and scaleDown
     * calls find no spring to start.
     */
    fun removeAnimator(holder: IslandAppsAdapter.AppViewHolder) {
        LogUtils.d(logTag, "removeAnimator appName:${holder.getAppName()?.text}")
        holder.getScaleSpring()?.cancel()
        holder.getScaleAnimatorSet()?.cancel()
        holder.setScaleSpring(null)
        holder.setScaleAnimatorSet(null)
    }

    fun scaleAppIconOnDrop(holder: IslandAppsAdapter.AppViewHolder, onAnimationEnd: () -> Unit) {
        LogUtils.d(logTag, "scaleAppIconOnDrop appName:${holder.getAppName()?.text}")
        holder.apply {
            // Scaling is suppressed before the drop animation plays; onAnimationEnd is passed
            // through unchanged to the holder.
            setSuppressScale(true)
            playScaleAnimation(onAnimationEnd)
        }
    }

    fun scaleDownAppIcon(holder: IslandAppsAdapter.AppViewHolder) {
        LogUtils.d(logTag, "scaleDownAppIcon appName:${holder.getAppName()?.text}")
        // Sets the rest scale of 1.0 as the target and starts the holder's spring only if it is
        // idle. A running spring keeps going toward the new target rather than being restarted.
        holder.updateScale(1.0f)
        val nameSpring = holder.getScaleSpring()
        nameSpring?.run { if (!isRunning) start() }

        holder.setNameSelected(false)
    }

    fun scaleUpAppIcon(holder: IslandAppsAdapter.AppViewHolder) {
        LogUtils.d(logTag, "scaleUpAppIcon appName:${holder.getAppName()?.text}")
        // Same flow as scaleDownAppIcon with a target of 1.1, which enlarges the icon by 10% and
        // marks its name as selected.
        holder.updateScale(1.1f)
        val nameSpring = holder.getScaleSpring()
        nameSpring?.run { if (!isRunning) start() }

        holder.setNameSelected(true)
    }

    fun showIndicator(show: Boolean) {
        LogUtils.d(logTag, "showIndicator show:${show}")
        if (show) {
            // The start value is reset to the opposite end, so each fade runs the full range, 0 to
            // 1 when showing and 1 to 0 when hiding.
            showSpringAnimator.setStartValue(0.0f)
            showSpringAnimator.spring?.setFinalPosition(1.0f)
        } else {
            showSpringAnimator.setStartValue(1.0f)
            showSpringAnimator.spring?.setFinalPosition(0.0f)
        }
        // start is called only on an idle spring. A call made during a fade changes the values on
        // the running spring without calling start again.
        if (!showSpringAnimator.isRunning) {
            showSpringAnimator.start()
        }
    }
}
