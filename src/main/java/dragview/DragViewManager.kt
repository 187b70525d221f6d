package dragview

/**
 * The drag-view side that DropService stops when it is unbound or destroyed. This app shows no
 * drag view of its own, so there is nothing to stop.
 */
object DragViewManager {
    fun stopService() {
    }
}
