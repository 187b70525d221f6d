package com.vivo.transisland

/** Animation limits of the island. */
object IslandAnimConfig {
    /** The expand progress of a fully expanded island. */
    fun getMaxExpandProgress(): Float = 1.0f
}
