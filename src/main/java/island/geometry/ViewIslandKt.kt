/*
 * Exposes two TransIslandUtils calls as View extensions, so callers pass styling values straight
 * from the view. Each function passes the view and its arguments on unchanged and in the same
 * order.
 */
package island.geometry

import android.view.View

import com.vivo.transisland.TransIslandUtils

fun View.applyIslandStyle(
    thickness: Float,
    normalOffset: Float,
    vibrancyMode: Int,
    colorWeight: Float,
    topRadius: Int,
    bottomRadius: Int,
    blurRadius: Float,
    opacity: Int,
    shadowRadius: Float,
    displayMode: Int
) {
    TransIslandUtils.applyMaterialCustomized(
        this,
        thickness,
        normalOffset,
        vibrancyMode,
        colorWeight,
        topRadius,
        bottomRadius,
        blurRadius,
        opacity,
        shadowRadius,
        displayMode
    )
}

/**
 * Calls applyVibrancyEffect with the two corner radii and the elevation, in that order.
 */
fun View.applyIslandSize(
    topCornerRadius: Int,
    bottomCornerRadius: Int,
    elevation: Int
) {
    TransIslandUtils.applyVibrancyEffect(
        this,
        topCornerRadius,
        bottomCornerRadius,
        elevation
    )
}
