package com.vivo.transisland

import callback.AnimationEndCallback

/**
 * What the island reports back to the drag strategy. The controller speaks in drop events and
 * dismissals; the strategy receives them as item drops and dismiss.
 */
interface IslandListener {
    fun onItemDrop(x: Int, y: Int, state: Int, windowTitle: String)

    fun dismiss()

    fun setDismissAction(action: AnimationEndCallback)

    /** A drop at (x, y); state -1 means none is passed on. */
    fun onDropEvent(x: Int, y: Int, state: Int = -1) = onItemDrop(x, y, state, "")

    fun onDismiss() = dismiss()
}
