/*
 * Recolours one named path inside a vector drawable by calling hidden VectorDrawable methods
 * through reflection. It returns the modified drawable, or an unmodified one if any step throws.
 */
package com.vivo.common.dragdrop.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.VectorDrawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

object SvgUtils {

    private const val TAG: String = "SvgUtils"

    @SuppressLint("DiscouragedPrivateApi", "PrivateApi")
    fun modifySvgPathColor(
        context: Context,
        @DrawableRes drawableRes: Int,
        pathName: String,
        colorRes: Int
    ): Drawable? {
        return try {
            val currentObj = VectorDrawable.create(context.resources, drawableRes)
            val targetByName =
                currentObj?.javaClass?.getDeclaredMethod("getTargetByName", String::class.java)
            targetByName?.isAccessible = true
            // getTargetByName looks the path up by its name. If nothing matches, or the target is
            // not a full path, no colour is set and the drawable comes back unchanged.
            val path = targetByName?.invoke(currentObj, pathName)

            val vFullPathClass = Class.forName("android.graphics.drawable.VectorDrawable\$VFullPath")
            if (vFullPathClass.isInstance(path)) {
                val setFillColor = vFullPathClass.getDeclaredMethod("setFillColor", Int::class.java)
                setFillColor.isAccessible = true
                // colorRes is passed as the fill colour value itself and is not resolved as a
                // resource.
                setFillColor.invoke(path, colorRes)
            }
            // If VectorDrawable.create returned null, the reflective steps do nothing and null is
            // returned without the fallback.
            currentObj
        } catch (e: Throwable) {
            LogUtils.e(TAG, "modifySvgPathColor exception ${e.message}")
            ContextCompat.getDrawable(context, drawableRes)
        }
    }
}
