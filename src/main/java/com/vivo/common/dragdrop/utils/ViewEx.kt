/*
 * Rounds the corners of a view's background and prefers the system corner radius from
 * CommonUtils.getSystemFillet. A negative value from getSystemFillet means there is no system
 * radius, and the caller's radii are used instead. Only backgrounds of the matching drawable types
 * are changed, and any other background is left as it is. Float.dp turns dp values into pixels for
 * the top and bottom overload.
 */
package com.vivo.common.dragdrop.utils

import android.content.res.Resources
import android.graphics.drawable.GradientDrawable
import android.view.View
import com.torviria.core.utils.VRoundedCornerDrawable

/**
 * 优先跟随系统圆角，系统圆角无效则使用传入的全局bg圆角
 */
fun View.setFollowSystemBgRadius(value: Float, openLimit: Boolean = false, limit: Float = 0f) {
    val rom12Fillet: Float = CommonUtils.getSystemFillet()
    LogUtils.d("ViewExpand", "systemFillet=$rom12Fillet $limit ${background as? GradientDrawable}")
    when {
        // Only a negative value falls back to the caller's radius, so a system value of 0 is
        // applied and leaves square corners.
        rom12Fillet < 0 -> {
            if (background is VRoundedCornerDrawable) {
                (background as? VRoundedCornerDrawable)?.run {
                    // The value is applied as given, with no dp conversion, unlike the top and
                    // bottom overload.
                    setRadius(value)
                }
            } else {
                (background as? GradientDrawable)?.run {
                    cornerRadius = value
                }
            }
        }
        else -> {
            if (background is VRoundedCornerDrawable) {
                (background as? VRoundedCornerDrawable)?.run {
                    // The limit caps only the system radius. For example, with limit 20, a system
                    // radius of 30 gives 20 and a system radius of 12 gives 12. When the system
                    // radius is negative, the limit is ignored.
                    setRadius(if (openLimit) limit.coerceAtMost(rom12Fillet) else rom12Fillet)
                }
            } else {
                (background as? GradientDrawable)?.run {
                    cornerRadius = if (openLimit) limit.coerceAtMost(rom12Fillet) else rom12Fillet
                }
            }
        }
    }
}

/**
 * 系统圆角无效时，使用传入的上部圆角和下部圆角(dp)
 * 系统圆角有效时，传入圆角大于0的一侧应用系统圆角，其余为0
 */
fun View.setFollowSystemBgRadius(topRadius: Float, bottomRadius: Float) {
    val rom12Fillet: Float = CommonUtils.getSystemFillet()
    when {
        rom12Fillet < 0 -> {
            // Only this branch converts dp to pixels, and a radius of 0 or less leaves that side
            // square.
            val topCornerRadius = if (topRadius > 0f) topRadius.dp() else 0f
            val bottomCornerRadius = if (bottomRadius > 0f) bottomRadius.dp() else 0f
            (background as? GradientDrawable)?.run {
                // cornerRadii takes x and y pairs in the order top-left, top-right, bottom-right,
                // bottom-left, so the first four entries round the top corners.
                cornerRadii = floatArrayOf(
                        topCornerRadius, topCornerRadius, topCornerRadius, topCornerRadius,
                        bottomCornerRadius, bottomCornerRadius, bottomCornerRadius, bottomCornerRadius
                )
            }
        }
        else -> {
            // The passed radii only decide which sides get rounded. For example, with top 8,
            // bottom 0 and a system radius of 24, the top gets 24 and the bottom gets 0.
            val topCornerRadius = if (topRadius > 0f) rom12Fillet else 0f
            val bottomCornerRadius = if (bottomRadius > 0f) rom12Fillet else 0f
            (background as? GradientDrawable)?.run {
                cornerRadii = floatArrayOf(
                        topCornerRadius, topCornerRadius, topCornerRadius, topCornerRadius,
                        bottomCornerRadius, bottomCornerRadius, bottomCornerRadius, bottomCornerRadius
                )
            }
        }
    }
}


fun Float.dp(): Float {
    // The density comes from the system resources, not from the view's context.
    val dpi = Resources.getSystem().displayMetrics.density
    // The 0.5 offset is added but the result is not truncated, so it stays fractional. For
    // example, 10f at a density of 2.75 gives 27.5 + 0.5 = 28.0.
    return this * dpi + 0.5f
}
