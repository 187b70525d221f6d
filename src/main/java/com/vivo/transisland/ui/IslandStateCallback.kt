package com.vivo.transisland.ui

/** Told by the island's adapter which item it binds. */
interface IslandStateCallback {
    fun onIndexChanged(index: Int)
}
