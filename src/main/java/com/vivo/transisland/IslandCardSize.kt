/*
 * Reads the big card's maximum height, in physical pixels, with no island scale applied.
 */
package com.vivo.transisland

import com.vivo.common.dragdrop.utils.DensityUtils

/** The big card's size. */
object IslandCardSize {
    fun getHeight(): Int = DensityUtils.getPhysicalPixelById(R.dimen.island_card_maxHeight)
}
