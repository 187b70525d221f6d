/*
 * Renders a drawable resource into an ARGB_8888 bitmap and stores it in the bundle under the given
 * data id, acting as a (drawableId, dataId) function.
 */
package com.vivo.dragdrop.controller

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import com.vivo.common.dragdrop.CommonApplication

internal class IconInitializer(private val bundle: Bundle): (Int, String) -> Unit {
    override fun invoke(drawableId: Int, dataId: String) {
        var resource: Drawable? = CommonApplication.getInstance()?.getResources()?.getDrawable(drawableId, null)
        if (resource == null) {
            resource = BitmapDrawable()
        }
        // A missing resource becomes an empty BitmapDrawable. createBitmap rejects sizes below 1,
        // so a drawable without an intrinsic size, which reports -1, gives a 1×1 bitmap.
        val bitmap = Bitmap.createBitmap(resource.intrinsicWidth.coerceAtLeast(1), resource.intrinsicHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = android.graphics.Canvas(bitmap)
        resource.setBounds(0, 0, canvas.width, canvas.height)
        resource.draw(canvas)
        bundle.putParcelable(dataId, bitmap)
    }
}
