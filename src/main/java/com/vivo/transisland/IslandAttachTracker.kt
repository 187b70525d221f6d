package com.vivo.transisland

/**
 * Where the island window stands: attached to the screen, pending attachment, and whether an item
 * is being dragged over it (DragService then plays no vibration of its own).
 */
object IslandAttachTracker {
    @Volatile
    private var attached = false

    @Volatile
    private var pending = false

    @Volatile
    private var dragging = false

    fun isAttached() = attached

    fun setAttached(value: Boolean) {
        attached = value
    }

    fun setPending(value: Boolean) {
        pending = value
    }

    fun isDragging() = dragging

    fun setDragging(value: Boolean) {
        dragging = value
    }
}
