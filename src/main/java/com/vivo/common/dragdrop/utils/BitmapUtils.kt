/*
 * Builds new bitmaps from bitmaps and drawables by drawing onto a fresh Canvas: rounded or
 * circular masks, center crops, scaling, white backgrounds and centered overlays. Masked shapes
 * are made by drawing the shape first and then the image with SRC_IN, so only pixels inside the
 * shape are kept. Where G2CornerUtil can supply a corner path it is used, and a plain rounded
 * rectangle is the fallback. Other helpers look up icons through PackageManager and reflective
 * calls, or decode image files, logging failures and returning null instead of throwing.
 */
package com.vivo.common.dragdrop.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.setNightMode
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.media.ThumbnailUtils

import com.torviria.core.utils.G2CornerUtil
import com.torviria.core.utils.VRoundedCornerDrawable
import com.vivo.common.R
import com.vivo.content.IconRedrawManger

import java.io.BufferedInputStream
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException

/**
 * Holds no state; every function makes its own Canvas and Paint, so calls do not affect each
 * other.
 */
object BitmapUtils {
    const val TAG = "BitmapUtils"

    /**
     * getRoundedCornerBitmap return null if origin bitmap is recycled
     */
    fun getRoundedCornerBitmap(bitmap: Bitmap, radius: Float): Bitmap? {
        // A recycled bitmap can't be drawn, so the method returns before it allocates the output.
        if (bitmap.isRecycled) {
            LogUtils.w(TAG, "getRoundedCornerBitmap: bitmap has been recycled, returning null")
            return null
        }

        // The output is always ARGB_8888, whatever the source config, because the area outside the
        // mask has to be transparent.
        val output = Bitmap.createBitmap(bitmap.width,
                bitmap.height, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(output)

        val paint = Paint()
        paint.isAntiAlias = true

        val rect = Rect(0, 0, bitmap.width, bitmap.height)
        val rectF = RectF(rect)

        // The plain path is created first so that it is ready if the G2CornerUtil call throws; any
        // Throwable, not only an Exception, falls back to an ordinary rounded rectangle with the
        // same radius.
        var path = Path()
        try {
            path = G2CornerUtil.getG2RoundConerPath(rectF.left, rectF.top, rectF.right, rectF.bottom, radius)
        } catch (e: Throwable) {
            path.addRoundRect(rectF, radius, radius, Path.Direction.CW)
        }

        // The mask is drawn with the default paint, which is opaque, so its alpha is what SRC_IN
        // keeps.
        canvas.drawPath(path, paint)

        // With SRC_IN, the bitmap drawn next shows only where the mask already has alpha, so
        // everything outside the path stays transparent.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

        // Source and destination are the same full rect, so the image is copied 1:1 with no
        // scaling.
        canvas.drawBitmap(bitmap, rect, rect, paint)
        return output
    }


    /**
     * 一个通过中心等比缩放算法，截取图片的功能
     * @param src
     * @param destWidth
     * @param destHeight
     * @return null if origin bitmap is recycled
     */
    fun centerCrop(src: Bitmap, destWidth: Int, destHeight: Int): Bitmap? {
        if (src.isRecycled) {
            LogUtils.w(TAG, "centerCrop: src bitmap has been recycled, returning null")
            return null
        }

        // The larger of the two ratios is used, so the scaled image covers the whole target on
        // both axes and the excess is cut evenly on both sides. Example: a 100x50 src into 60x60
        // gives ratios 0.6 and 1.2, so scale is 1.2, the draw rect is 120x60 and offsetX is (60 -
        // 120) / 2 = -30, which drops 30 px on the left and 30 px on the right.
        val scaleWidth: Float = destWidth.toFloat() / (src.width * 1.0f)
        val scaleHeight: Float = destHeight.toFloat() / (src.height * 1.0f)
        val scale: Float = scaleWidth.coerceAtLeast(scaleHeight)
        val drawWidth = src.width * scale
        val drawHeight = src.height * scale
        // The offsets are zero or negative, which centers the oversized rect; the canvas clips
        // whatever lies outside it.
        val offsetX = (destWidth - drawWidth) / 2
        val offsetY = (destHeight - drawHeight) / 2
        val targetRectF = RectF(offsetX, offsetY, drawWidth + offsetX, drawHeight + offsetY)
        // Keeps the source config, or uses ARGB_8888 when the source reports none.
        val backBitmap = Bitmap.createBitmap(destWidth, destHeight, src.config ?: Bitmap.Config.ARGB_8888)
        val canvas = Canvas(backBitmap)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).also {
            it.isFilterBitmap = true
        }
        // A null source rect draws the whole src into targetRectF, and filtering smooths the
        // scaling.
        canvas.drawBitmap(src, null, targetRectF, paint)
        return backBitmap
    }

    /**
     * Renders the drawable into a fixed 20dp square with 6dp corners, stretched to that square
     * whatever its intrinsic size. With fillBg the clipped shape is first filled white, so
     * transparent parts of the drawable show white.
     */
    fun drawable2Bitmap(drawable: Drawable, fillBg: Boolean = false): Bitmap? {
        val cornerRadius = DensityUtils.dpPhysical(6f).toFloat()
        val iconSize = DensityUtils.dpPhysical(20f)
        val bitmap: Bitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.setNightMode(0)
        val path = Path()
        path.addRoundRect(
            0f,
            0f,
            bitmap.width.toFloat(),
            bitmap.height.toFloat(),
            cornerRadius,
            cornerRadius,
            Path.Direction.CW
        )
        // The plain rounded rect goes to G2CornerUtil along with the size and radius, and only the
        // returned path is used for clipping and filling.
        val g2RoundConerPath = G2CornerUtil.getG2RoundConerPath(
            path,
            bitmap.width.toFloat(),
            bitmap.height.toFloat(),
            cornerRadius
        )
        // The clip is set before any drawing, so both the white fill and the drawable stay inside
        // the rounded shape.
        canvas.clipPath(g2RoundConerPath)
        if (fillBg) {
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.style = Paint.Style.FILL
            paint.color = ResourceUtils.getColor(R.color.white)
            canvas.drawPath(g2RoundConerPath, paint)
        }
        drawable.setBounds(0, 0, bitmap.width, bitmap.height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * getCircleIcon return null if icon is null
     */
    fun getCircleIcon(icon: Drawable?, defaultRadius: Float = 0f, isOriginCircle: Boolean = false): Bitmap? {
        // A missing icon gives null before anything is allocated.
        if (icon == null) return null
        // Icons that are already round get no padding, and their side is cut by 9 instead; other
        // icons keep the full side and get a circle inset by the padding of 5.
        val padding = if (isOriginCircle) 0 else 5
        val limit = if (isOriginCircle) 9 else 0

        // defaultRadius is used directly as the side length in dp, and 0 selects 53. Example:
        // defaultRadius 60 with isOriginCircle gives a 51dp square, and without it a 60dp square.
        val defaultWidth = if (defaultRadius == 0f) 53f else defaultRadius.minus(limit)
        val defaultHeight = if (defaultRadius == 0f) 53f else defaultRadius.minus(limit)

        // bitImg holds the icon stretched to the full square, and newBitmap receives the circular
        // result.
        val bitImg = Bitmap.createBitmap(
            DensityUtils.dpPhysical(defaultWidth),
            DensityUtils.dpPhysical(defaultHeight),
            Bitmap.Config.ARGB_8888
        )
        var newBitmap = Bitmap.createBitmap(
            DensityUtils.dpPhysical(defaultWidth),
            DensityUtils.dpPhysical(defaultHeight),
            Bitmap.Config.ARGB_8888
        )
        var canvas = Canvas(bitImg)
        icon.setBounds(0, 0, canvas.width, canvas.height)
        icon.draw(canvas)
        canvas = Canvas(newBitmap)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // The circle is centered, and its radius is half the width minus the padding converted by
        // ScreenUtils.dipToPx.
        canvas.drawCircle(
            canvas.width / 2.toFloat(), canvas.height / 2.toFloat(), canvas.width / 2.toFloat() -
                    ScreenUtils.dipToPx(padding), paint
        )
        // SRC_IN keeps the icon's pixels only inside the circle just drawn.
        paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_IN))
        canvas.drawBitmap(bitImg, 0f, 0f, paint)
        return newBitmap
    }

    /**
     * The size comes from the drawable's intrinsic size; Bitmap.createBitmap throws for a zero or
     * negative size, so the drawable must report positive intrinsic dimensions.
     */
    fun addWhiteBackgroundToBitmap(drawable: Drawable): Bitmap {
        val intrinsicWidth = drawable.intrinsicWidth
        val intrinsicHeight = drawable.intrinsicHeight
        val bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.setNightMode(0)
        drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight)

        val paint = Paint().apply {
            color = Color.WHITE
        }
        // The white rectangle is drawn first so that it shows through any transparent pixels of
        // the drawable drawn on top.
        canvas.drawRect(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat(), paint)
        drawable.draw(canvas)
        return bitmap
    }

    // 方法：中心裁剪 Bitmap（保留中心区域，新的宽高为原宽高乘以 scale）
    fun centerCropBitmap(sourceBitmap: Bitmap?, scale: Float): Bitmap? {
        // A null or recycled source gives null.
        if (sourceBitmap == null) return null
        if (sourceBitmap.isRecycled) {
            LogUtils.w(TAG, "centerCropBitmap: sourceBitmap has been recycled, returning null")
            return null
        }

        val width = sourceBitmap.width
        val height = sourceBitmap.height
        // Example: a 200x100 source with scale 0.5 gives a 100x50 result read from source rect
        // (50, 25, 150, 75). Sizes are truncated by toInt, and a scale that truncates either side
        // to 0 makes createBitmap throw.
        val newWidth = (width * scale).toInt()
        val newHeight = (height * scale).toInt()

        val xOffset = (width - newWidth) / 2
        val yOffset = (height - newHeight) / 2

        // 创建新的 Bitmap 并绘制裁剪内容
        val croppedBitmap = Bitmap.createBitmap(newWidth, newHeight, sourceBitmap.config ?: Bitmap.Config.ARGB_8888)
        val canvas = Canvas(croppedBitmap)
        // The source and destination rects are the same size, so pixels are copied without
        // scaling; a null paint draws with default settings.
        canvas.drawBitmap(
            sourceBitmap,
            Rect(xOffset, yOffset, xOffset + newWidth, yOffset + newHeight),
            Rect(0, 0, newWidth, newHeight),
            null
        )

        return croppedBitmap
    }

    /**
     *
     * combineBitmap
     *
     * return null if bitmap is null or has recycled
     */
    fun combineBitmap(bitmap: Bitmap?, drawable: Drawable): Bitmap? {
        // A null or recycled base bitmap gives null before anything is allocated.
        if (bitmap == null || bitmap.isRecycled) return null
        // The result keeps the base bitmap's size and config, so the overlay never enlarges it.
        val result = Bitmap.createBitmap(bitmap.width, bitmap.height, bitmap.config ?: Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawBitmap(bitmap, 0f, 0f, Paint())
        // Render the drawable at its intrinsic size and draw it centered on top
        val overlay = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val overlayCanvas = Canvas(overlay)
        overlayCanvas.setNightMode(0)
        drawable.setBounds(0, 0, overlayCanvas.width, overlayCanvas.height)
        drawable.draw(overlayCanvas)
        // Centering offsets: a 100x100 base with a 40x40 overlay puts the overlay at (30, 30); an
        // overlay larger than the base gets negative offsets and is cut at the edges.
        canvas.drawBitmap(
            overlay,
            (bitmap.width - overlay.width) / 2.0f,
            (bitmap.height - overlay.height) / 2.0f,
            Paint()
        )
        canvas.save(Canvas.ALL_SAVE_FLAG)
        canvas.restore()
        return result
    }

    /**
     *
     * drawableToBitmap
     *
     * return null if drawable width or height is not positive
     * */
    fun drawableToBitmap(drawable: Drawable): Bitmap? {
        // Drawables with no intrinsic size report -1, which goes to the null branch instead of
        // reaching createBitmap.
        val drawableWidth = drawable.intrinsicWidth
        val drawableHeight = drawable.intrinsicHeight
        return if (drawableWidth > 0 && drawableHeight > 0) {
            val bitmap = Bitmap.createBitmap(
                drawableWidth,
                drawableHeight,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            canvas.setNightMode(0)
            // The drawable is drawn at its intrinsic size, so it is not stretched the way
            // drawable2Bitmap stretches it.
            drawable.setBounds(0, 0, drawableWidth, drawableHeight)
            drawable.draw(canvas)
            bitmap
        } else {
            LogUtils.w(TAG, "drawableToBitmap : get drawable  width or height error!")
            null
        }
    }

    /**
     * The G2CornerUtil drawing is used only when isAlgorithmG2Support accepts the rect's width and
     * height (truncated to Int) and rx; otherwise Canvas.drawRoundRect is used with rx and ry.
     * Only rx is passed to the check.
     */
    fun drawRoundRect(c: Canvas, mBackgroundRect: RectF, rx: Float, ry: Float, mPaint: Paint) {
        if (G2CornerUtil.isAlgorithmG2Support(mBackgroundRect.width().toInt(), mBackgroundRect.height().toInt(), rx)) {
            G2CornerUtil.canvasDrawG2RoundRectF(c, mBackgroundRect, rx, ry, mPaint)
        } else {
            c.drawRoundRect(mBackgroundRect, rx, ry, mPaint)
        }
    }


    /**
     * Returns a white VRoundedCornerDrawable, not a bitmap, with the radius converted from dp; for
     * a circle its size is set to twice that radius, and otherwise no size is set.
     */
    fun getCornerBitmap(isCircle: Boolean, radius: Float): VRoundedCornerDrawable {
        val mRoundedCornerDrawable =
            VRoundedCornerDrawable(DensityUtils.dpPhysical(radius), ResourceUtils.getColor(R.color.white))
        if (isCircle) {
            mRoundedCornerDrawable.setSize(
                DensityUtils.dpPhysical(radius) * 2,
                DensityUtils.dpPhysical(radius) * 2
            )
        }
        return mRoundedCornerDrawable
    }

    /**
     * getDefaultBrowserIconAsUser
     *
     * return null if there is no default browser or on error
     */
    fun getDefaultBrowserIconAsUser(context: Context): Drawable? {
        // The package name comes from getDefaultBrowserPackageNameAsUser, which already gives null
        // on failure; an unknown package makes getApplicationInfo throw, and that is caught here
        // and also gives null. loadUnbadgedIcon returns the icon without a profile badge.
        try {
            val pm = context.packageManager
            val pkgName = getDefaultBrowserPackageNameAsUser(context)
            if (null != pkgName) {
                val appInfo = pm.getApplicationInfo(pkgName, 0)
                return appInfo.loadUnbadgedIcon(pm)
            }
        } catch (error: Throwable) {
            LogUtils.e(TAG, "getDefaultBrowserPackageNameAsUser error", error)
        }
        return null
    }

    fun getThemeIcon(context: Context, pkg: String): Bitmap? {
        var defaultOrigin: Bitmap? = null
        try {
            var appInfo = context.packageManager.getApplicationInfo(pkg, PackageManager.GET_META_DATA)
            // This is the app's ordinary icon, which createIconBitmap below receives as its
            // drawable argument.
            var drawableBg = context.packageManager.getApplicationIcon(appInfo)

            // The class is found by name, and its static getInstance(Context) is invoked with a
            // null receiver.
            var clazz = Class.forName("com.vivo.content.IconRedrawManger")
            var instance = clazz.getMethod("getInstance", Context::class.java)
            instance.isAccessible = true
            var iconThematic = instance.invoke(null, context)
            var method =
                clazz.getMethod("createIconBitmap", Context::class.java, Drawable::class.java, String::class.java, String::class.java, Boolean::class.java)
            method.isAccessible = true
            // The arguments are the context, the icon, the package name, a null feature name and
            // true; a result that is not a Bitmap becomes null through as?, and any Exception
            // (missing class, method or package) is logged and gives null.
            defaultOrigin = method.invoke(
                iconThematic, context, drawableBg,
                appInfo.packageName, null/*featureName*/,
                true
            ) as? Bitmap
        } catch (error: Exception) {
            LogUtils.e(TAG, "getThemeIcon error", error)
        }
        return defaultOrigin
    }


    /**
     *
     * getDefaultBrowserPackageNameAsUser
     * return null if not has default browser
     */
    @SuppressLint("SoonBlockedPrivateApi", "PrivateApi")
    fun getDefaultBrowserPackageNameAsUser(context: Context): String? {
        try {
            val pm = context.packageManager
            // getMethod finds only public methods on the runtime PackageManager class; 0 is passed
            // as its single Int argument.
            val method = pm.javaClass.getMethod(
                "getDefaultBrowserPackageNameAsUser", Int::class.java
            )
            val value = method.invoke(pm, 0)
            // Any value that is not a String, null included, gives null; reflection failures are
            // caught below.
            return if (value is String) {
                value
            } else null
        } catch (error: Throwable) {
            LogUtils.e(TAG, "getDefaultBrowserPackageNameAsUser error", error)
        }
        return null
    }

    /**
     * return null if error
     */
    @SuppressLint("DiscouragedPrivateApi")
    fun getDefaultVivoThemeIcon(context: Context, packageName: String): Bitmap? {
        try {
            val iconRedrawManger = IconRedrawManger.getInstance(context)
            // getDeclaredMethod plus isAccessible reaches the method even when it is not public,
            // but only if it is declared on the instance's own runtime class and not on a
            // superclass.
            val method = iconRedrawManger.javaClass.getDeclaredMethod(
                "getDefaultVivoThemeIcon", Context::class.java, String::class.java, String::class.java, Boolean::class.java
            )
            method.isAccessible = true
            // The arguments are the context, the package name, null and false; a result that is
            // not a Bitmap, null included, falls through to return null.
            val value = method.invoke(iconRedrawManger, context, packageName, null, false)
            if (value is Bitmap) {
                return value
            }
        } catch (error: Exception) {
            LogUtils.e(TAG, "getDefaultVivoThemeIcon error", error)
        }
        return null
    }

    fun openImage(path: String?): Bitmap? {
        var bm: Bitmap? = null
        try {
            // The stream is closed in finally even when decoding throws; decodeStream returns null
            // for data it can't decode, so the result can be null with nothing logged.
            val fis = BufferedInputStream(FileInputStream(path))
            try {
                bm = BitmapFactory.decodeStream(fis)
            } finally {
                fis.close()
            }
        } catch (e: FileNotFoundException) {
            LogUtils.e(TAG, "openImage:" + e.message)
        } catch (e: IOException) {
            LogUtils.e(TAG, "openImage:" + e.message)
        }
        return bm
    }

    /**
     * Scale bitmap to targetHeight, keeping the aspect ratio
     * @return null if bitmap is recycled
     */
    fun scaleBitmap(bitmap: Bitmap, targetHeight: Int): Bitmap? {
        if (bitmap.isRecycled) {
            LogUtils.w(TAG, "scaleBitmap: bitmap has been recycled, returning null")
            return null
        }

        try {
            val bitmapWidth: Int = bitmap.width
            // The width keeps the aspect ratio: a 200x100 bitmap with targetHeight 50 has scale
            // 2.0 and becomes 100x50, with the width truncated by toInt.
            val scale: Float = bitmapWidth.toFloat() / (bitmap.height * 1.0f)
            val width = (targetHeight * scale).toInt()
            return Bitmap.createScaledBitmap(bitmap, width, targetHeight, true)
        } catch (error: Throwable) {
            LogUtils.e(TAG, "scaleBitmap:" + error.message)
            return bitmap
        }
    }

    /**
     * The bitmap is trimmed with cropBitmap, and the trimmed copy is passed with true to
     * FakeImageUtils.isPurePixelBitmapNoScale; invalid, empty or recycled input, or a failed trim,
     * gives false.
     */
    @Suppress("unused")
    fun isPurePixelBitmap(bitmap: Bitmap?): Boolean{

        // 边界情况1：bitmap无效直接返回
        if ( bitmap == null || bitmap.width <= 0 || bitmap.height <= 0  || bitmap.isRecycled) {
            return false
        }
        // 边界情况2：裁剪出错直接返回
        val trimImage = cropBitmap(bitmap)?: return false
        if (trimImage.isRecycled) {
            return false
        }


        return FakeImageUtils.isPurePixelBitmapNoScale(trimImage, true)
    }

    /**
     * Halves the bitmap with ThumbnailUtils.extractThumbnail, then keeps the central 90% by
     * dropping 5% on each side. Example: a 200x100 input becomes a 100x50 thumbnail, then the
     * 90x45 area starting at (5, 2), since 50 * 0.05 = 2.5 truncates to 2.
     */
    @Suppress("SameParameterValue")
    private fun cropBitmap(drawBitmap: Bitmap?): Bitmap? {
        if (null == drawBitmap || drawBitmap.width <= 0 || drawBitmap.height <= 0) {
            return null
        }
        // 缩放图片
        var thumbBmp: Bitmap = ThumbnailUtils.extractThumbnail(
            drawBitmap,
            drawBitmap.width / 2,
            drawBitmap.height / 2
        )
        val startRatio = 0.05f
        val endRatio = 1 - startRatio

        // These are the width and height of the kept area, not margins.
        val lr = (endRatio - startRatio) * thumbBmp.width
        val tb = (endRatio - startRatio) * thumbBmp.height


        thumbBmp = Bitmap.createBitmap(
            thumbBmp,
            (thumbBmp.width * startRatio).toInt(),
            (thumbBmp.height * startRatio).toInt(),
            lr.toInt(), tb.toInt()
        )
        return thumbBmp
    }
}
