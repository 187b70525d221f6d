package com.vivo.transisland

import com.vivo.common.dragdrop.utils.DensityUtils

/** Sizes of the expanded island (the big card) in pixels. */
object IslandDimension {
    private var expandedHeight = 0

    init {
        reset()
    }

    fun reset() {
        expandedHeight = (DensityUtils.getPhysicalPixelById(R.dimen.island_card_maxHeight) * TransIslandUtils.getScale()).toInt()
    }

    fun defaultCardWidth(): Int = DensityUtils.getPhysicalPixelById(R.dimen.island_card_maxWidth)

    /** Collapsed max width over the big card width, before the real sizes are known. */
    fun criticalRatio(): Float = DensityUtils.getPhysicalPixelById(R.dimen.island_card_minWidth).toFloat() / defaultCardWidth()

    fun expandedHeight(): Int = expandedHeight

    /** The list view spans the card from its top; the list inside sits below its own top margin. */
    fun getListHeight(): Int = expandedHeight
}
