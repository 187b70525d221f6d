/*
 * Builds an integer Rect from a RectF by rounding each edge on its own, so 1.5 becomes 2.
 */
package island.geometry

import android.graphics.Rect
import android.graphics.RectF
import kotlin.math.roundToInt

fun RectF.toRect(): Rect {
    return Rect(
        left.roundToInt(),
        top.roundToInt(),
        right.roundToInt(),
        bottom.roundToInt()
    )
}
