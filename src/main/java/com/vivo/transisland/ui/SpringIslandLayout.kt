/*
 * Holds the two spring icons in a full-size container and passes each island location callback to
 * both of them, the lower icon first. The upper icon can blur this whole container through
 * applyBlurRadius. While the island is disappearing, onLocationProgress applies its own blur after
 * the icons have run, replacing theirs. The children are built on the first attach only.
 */
package com.vivo.transisland.ui

import android.content.Context
import android.graphics.RectF
import android.graphics.RenderEffect
import android.graphics.Shader
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.vivo.common.R
import com.vivo.common.dragdrop.utils.DensityUtils
import com.vivo.transisland.KineticKind

class SpringIslandLayout (context: Context) : RelativeLayout(context), IslandLocationListener {

    var mUpIconView: SpringIconView? = null
    var mDownIconView: SpringIconView? = null
    var mParentView: SpringTransIslandView? = null
    private var iconViews = ArrayList<IslandLocationListener?>()
    private val mElevationPx = DensityUtils.dpPhysical(6.0f)

    private fun setupChildViews() {
        val iconRadius = DensityUtils.dpPhysical(6.0f).toFloat()
        // Only the upper icon gets elevation and black outline shadows.
        mUpIconView = SpringIconView(context, isUpIcon = true).apply {
            setCornerRadius(iconRadius)
            setElevation(mElevationPx.toFloat())
            setOutlineAmbientShadowColor(
                ContextCompat.getColor(
                    context,
                    R.color.black
                )
            )
            setOutlineSpotShadowColor(
                ContextCompat.getColor(
                    context,
                    R.color.black
                )
            )
        }
        mDownIconView = SpringIconView(context, isUpIcon = false).apply {
            setCornerRadius(iconRadius)
        }
        // The lower icon is added first, both to the callback list and as a child, so it is
        // updated and drawn before the upper icon.
        iconViews.add(mDownIconView)
        iconViews.add(mUpIconView)
        addView(mDownIconView)
        addView(mUpIconView)
    }

    override fun onLocationChanged(locationRect: RectF) {
        iconViews.forEach { it?.onLocationChanged(locationRect) }
    }


    override fun onLocationProgress(
        locationRect: RectF,
        expandProgress: Float,
        islandDisappearProgress: Float,
        parentAlpha: Float,
    ) {
        iconViews.forEach { it?.onLocationProgress(locationRect, expandProgress, islandDisappearProgress, parentAlpha) }
        if (mParentView?.mKineticKind == KineticKind.disappear()) {
            // The blur is 30 when disappear progress is 0.5 or less and fades to 0 at progress 1;
            // for example, progress 0.75 gives 0.5 × 30 = 15.
            val pro = (1 - islandDisappearProgress) / 0.5f
            setRenderEffect(
                RenderEffect.createBlurEffect(
                    pro.coerceIn(0.0f, 1.0f) * 30.0f,
                    pro.coerceIn(0.0f, 1.0f) * 30.0f,
                    Shader.TileMode.DECAL
                )
            )
        }
    }

    fun applyBlurRadius(radius: Float) {
        // A radius of zero or less clears the render effect; the icons pass -1 to remove blur.
        if (radius > 0) {
            setRenderEffect(RenderEffect.createBlurEffect(radius, radius, Shader.TileMode.DECAL))
        } else {
            setRenderEffect(null)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val layoutParams = layoutParams as LayoutParams
        layoutParams.width = LayoutParams.MATCH_PARENT
        layoutParams.height = LayoutParams.MATCH_PARENT
        setLayoutParams(layoutParams)
        if (parent is SpringTransIslandView) {
            mParentView = parent as? SpringTransIslandView
        }
        // The null check keeps a second attach from adding duplicate icons.
        if (mUpIconView == null) {
            setupChildViews()
        }
    }

    override fun onDetachedFromWindow() {
        // Clears any blur left over so it does not stay after detach.
        setRenderEffect(null)
        super.onDetachedFromWindow()
    }
}
