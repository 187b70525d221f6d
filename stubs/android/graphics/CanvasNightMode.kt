// Stand-in for vivo's framework addition Canvas.setNightMode(int), which tells the system's
// night-mode colour inversion to leave (0) or treat this canvas. The platform has no such
// inversion, so there is nothing to switch.
package android.graphics

@Suppress("UNUSED_PARAMETER")
fun Canvas.setNightMode(mode: Int) {
}
