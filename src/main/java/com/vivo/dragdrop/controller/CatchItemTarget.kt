/*
 * Glide target that turns a loaded video frame into a drag thumbnail: the bitmap is cropped
 * square, given 4dp rounded corners, overlaid with a play icon and stored on the DragInfo, then
 * the listener gets onCatchItem with the bean. A failed load sends the same onCatchItem, so only a
 * filled localBitmap tells success apart.
 */
package com.vivo.dragdrop.controller

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.vivo.common.dragdrop.CommonApplication
import com.vivo.common.dragdrop.data.bean.DragInfo
import com.vivo.common.dragdrop.data.bean.DumpFileBean
import com.vivo.common.dragdrop.utils.BitmapUtils
import com.vivo.common.dragdrop.utils.DragAndDropConstantUtils
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.ScreenUtils

class CatchItemTarget(private val info: DragInfo?,
	private val bean: DumpFileBean) : SimpleTarget<Bitmap?>() {

	fun combineVideoThumbnail(resource: Bitmap, transition: Transition<in Bitmap?>?) {
		LogUtils.d(GlobalDragDropController.TAG, "catchItem:onResourceReady resource=${resource}")

		// An existing localBitmap is kept and no callback fires; a null info also passes this
		// test, so the thumbnail is built and then dropped.
		if (info?.localBitmap == null) {
			val centerBitmap = BitmapUtils.centerCrop(resource,
				ScreenUtils.dipToPx(DragAndDropConstantUtils.DRAG_CLIP_DATA_IMAGE_SIZE_DEFAULT),
				ScreenUtils.dipToPx(DragAndDropConstantUtils.DRAG_CLIP_DATA_IMAGE_SIZE_DEFAULT))
			val roundedCornerBitmap = centerBitmap?.let {
				BitmapUtils.getRoundedCornerBitmap(it, ScreenUtils.dipToPx(4).toFloat())
			}
			// Without the app instance or its resources, an empty BitmapDrawable stands in for the
			// play icon.
			val combinedBitmap = BitmapUtils.combineBitmap(
				roundedCornerBitmap,
				CommonApplication.getInstance()?.resources?.getDrawable(
					com.vivo.common.R.drawable.icon_video_thn_play,
					null
				) ?: BitmapDrawable())
			info?.localBitmap = combinedBitmap
			GlobalDragDropController.listenerRef?.get()?.onCatchItem(bean)
		} else {
			LogUtils.e(GlobalDragDropController.TAG, "catchItem:dragInfo.localBitmap is not null")
		}
	}

	override fun onLoadFailed(errorDrawable: Drawable?) {
		super.onLoadFailed(errorDrawable)
		LogUtils.e(GlobalDragDropController.TAG, "catchItem:onLoadFailed")
		GlobalDragDropController.listenerRef?.get()?.onCatchItem(bean)
	}

	override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
		combineVideoThumbnail(resource, transition)
	}
}
