/*
 * Glide target for a screen image being dragged: once the bitmap loads, the DragInfo gets a widget
 * type, a shared-file uri registered with the given file descriptor, and a cropped, rounded
 * preview bitmap, and the listener is told the catch succeeded. A load failure reports the catch
 * error code instead.
 */
package com.vivo.dragdrop.controller

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.ParcelFileDescriptor
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.vivo.common.dragdrop.SharedFileProvider
import com.vivo.common.dragdrop.data.bean.DragInfo
import com.vivo.common.dragdrop.utils.BitmapUtils
import com.vivo.common.dragdrop.utils.DragAndDropConstantUtils
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.ScreenUtils

class ScreenImageTarget(private val info: DragInfo?,
	private val descriptor: ParcelFileDescriptor?) : SimpleTarget<Bitmap?>() {

	fun onBitmapReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
		LogUtils.d(GlobalDragDropController.TAG, "onChange:onResourceReady")

		// A null info skips all work and sends no callback; the return below leaves onBitmapReady
		// itself because let is inline.
		info?.let {
			if (info.localBitmap != null) {
				LogUtils.e(GlobalDragDropController.TAG, "onChange:dragInfo.localBitmap is not null")
				return
			}

			it.widgetType = "10"
			// The uri is set before putFileUri so the descriptor is registered under this uri,
			// built from the widget item's package name and the file name.
			it.uri = SharedFileProvider.buildUri(it.currentWidgetItem?.packageName, it.fileName)
			SharedFileProvider.putFileUri(it.uri, descriptor)
			val bt = BitmapUtils.centerCrop(resource,
				ScreenUtils.dipToPx(DragAndDropConstantUtils.DRAG_CLIP_DATA_IMAGE_SIZE_DEFAULT),
				ScreenUtils.dipToPx(DragAndDropConstantUtils.DRAG_CLIP_DATA_IMAGE_SIZE_DEFAULT))
			it.localBitmap = bt?.let { it1 ->
				BitmapUtils.getRoundedCornerBitmap(it1, ScreenUtils.dipToPx(4).toFloat())
			}
			LogUtils.d(GlobalDragDropController.TAG,
				"onChange local bitmap:${it.localBitmap}, resource:${resource}")

			GlobalDragDropController.listenerRef?.get()?.onResultCallBack(DragAndDropConstantUtils.MSG_DRAG_SERVICE_LOCAL_CATCH_ITEM_OK)
		}
	}

	override fun onLoadFailed(errorDrawable: Drawable?) {
		super.onLoadFailed(errorDrawable)
		LogUtils.e("DragService", "onChange:onLoadFailed")
		GlobalDragDropController.listenerRef?.get()?.onResultCallBack(DragAndDropConstantUtils.MSG_DRAG_SERVICE_LOCAL_CATCH_ITEM_ERROR)
	}

	override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
		onBitmapReady(resource, transition)
	}
}
