package com.vivo.transisland

/**
 * Whether the island window is attached (or being attached) and whether a drag is in progress,
 * shared by the drag/drop services and the island session.
 */
object IslandAttachTracker {
    @Volatile
    private var attached = false
    @Volatile
    private var pending = false
    @Volatile
    private var dragging = false

    /** An attach still pending counts as attached, so a timeout does not remove it. */
    fun isAttached(): Boolean = attached || pending

    fun setAttached(value: Boolean) {
        attached = value
    }

    fun setPending(value: Boolean) {
        pending = value
    }

    fun isDragging(): Boolean = dragging

    fun setDragging(value: Boolean) {
        dragging = value
    }
}
