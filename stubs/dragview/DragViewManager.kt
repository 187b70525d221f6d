// Stand-in for the drag-view manager outside this app (package dragview), which
// DropService tells to stop its drag view when it is unbound or destroyed. No drag view is shown
// here, so there is nothing to stop.
package dragview

object DragViewManager {
    fun stopService() {
    }
}
