package com.vivo.transisland

import com.vivo.common.dragdrop.utils.DensityUtils

/**
 * Sizes of the collapsed island in pixels, and the spring ratios measured against the critical
 * value (collapsed max width over the big card width). reset() reads the dimensions again;
 * SpringTransIslandView caps width and height by the camera hole once it is attached.
 */
object IslandConfigHolder {
    private var minWidth = 0f
    private var minHeight = 0f
    private var maxWidth = 0f
    private var height = 0f
    private var minRatio = 0.5f
    private var limitWidth = 0f

    init {
        reset()
    }

    fun reset() {
        val scale = TransIslandUtils.getScale()
        minWidth = DensityUtils.getPhysicalPixelById(R.dimen.island_card_initWidth) * scale
        minHeight = DensityUtils.getPhysicalPixelById(R.dimen.island_card_minHeight) * scale
        maxWidth = DensityUtils.getPhysicalPixelById(R.dimen.island_card_minWidth) * scale
        height = DensityUtils.getPhysicalPixelById(R.dimen.island_card_midHeight) * scale
        minRatio = if (maxWidth > 0) minWidth / maxWidth else 0.5f
        limitWidth = minRatio * 1.2f
    }

    fun minWidth(): Float = minWidth

    fun minHeight(): Float = minHeight

    fun maxWidth(): Float = maxWidth

    fun setMaxWidth(value: Float) {
        maxWidth = value
    }

    fun height(): Float = height

    fun setHeight(value: Float) {
        height = value
    }

    fun setMinRatio(value: Float) {
        minRatio = value
    }

    fun setLimitWidth(value: Float) {
        limitWidth = value
    }

    /** The smallest progress the collapsed island shrinks to, a share of the critical value. */
    fun lowRatio(): Float = minRatio

    /** From this share of the critical value the island has its full collapsed height. */
    fun highRatio(): Float = (minRatio + 1f) / 2f

    /** From this share of the critical value a running spring counts as expanding. */
    fun expandRatio(): Float = 1.2f

    /** Below this progress a disappearing island fades out. */
    fun alphaThreshold(): Float = limitWidth

    /** Far from the island it keeps this share of the big card width: a dot of the smallest height. */
    fun getWidthRatio(): Float = minHeight / IslandDimension.defaultCardWidth()

    /** The narrowest the island gets while it follows the pointer. */
    fun getMinProgress(): Float = minHeight

    /** Icons show only on an island wider than the collapsed one. */
    fun getIconShowWidth(): Float = maxWidth
}
