/*
 * Trims three media folders (download, local and video) toward DRAG_FILE_NUM_LIMIT by deleting
 * their oldest files, and wipes the tempImage folder in the external cache between the second and
 * third. Each folder is counted once, and that count is then decremented locally per deletion
 * instead of being recounted.
 */
package com.vivo.dragdrop.controller

import android.content.Context
import com.vivo.common.dragdrop.utils.DragAndDropConstantUtils
import com.vivo.common.dragdrop.utils.DragDelFileUtils
import com.vivo.common.dragdrop.utils.FilesUtils
import com.vivo.common.dragdrop.utils.LogUtils
import java.io.File

internal suspend fun deleteTempFileForDrag(context: Context) {
	LogUtils.d(GlobalDragDropController.TAG, "deleteTempFileForDrag start")
	var allImageDownload = FilesUtils.getFileCount(DragAndDropConstantUtils.MEDIA_STORE_DOWNLOAD_ALL_PATH)
	// At most ten deletions per folder per call: with a count of limit+3, three iterations delete
	// and seven do nothing; with limit+15, five files stay over the limit until the next call.
	for (i in 0 until 10) {
		if (allImageDownload > DragAndDropConstantUtils.DRAG_FILE_NUM_LIMIT) {
			LogUtils.d(GlobalDragDropController.TAG, "deleteTempFileForDrag MEDIA_STORE_DOWNLOAD_ALL_PATH")
			DragDelFileUtils.deleteOldestFile(DragAndDropConstantUtils.MEDIA_STORE_DOWNLOAD_ALL_PATH,
				DragAndDropConstantUtils.DRAG_FILE_NUM_LIMIT,
				FilesUtils.getFileName(context, GlobalDragDropController.dragInfo?.uri))
			allImageDownload--
		}
	}

	var allImageLocal = FilesUtils.getFileCount(DragAndDropConstantUtils.MEDIA_STORE_LOCAL_ALL_PATH)
	for (i in 0 until 10) {
		if (allImageLocal > DragAndDropConstantUtils.DRAG_FILE_NUM_LIMIT) {
			LogUtils.d(GlobalDragDropController.TAG, "deleteTempFileForDrag MEDIA_STORE_LOCAL_ALL_PATH")
			DragDelFileUtils.deleteOldestFile(DragAndDropConstantUtils.MEDIA_STORE_LOCAL_ALL_PATH,
				DragAndDropConstantUtils.DRAG_FILE_NUM_LIMIT,
				FilesUtils.getFileName(context, GlobalDragDropController.dragInfo?.uri))
			allImageLocal--
		}
	}

	// The tempImage folder under the app's external cache is removed on every call, whatever the
	// folder counts are.
	FilesUtils.deleteFile(File(context.externalCacheDir?.absolutePath + "/tempImage/"))
	LogUtils.d(GlobalDragDropController.TAG, "deleteFile tempImage")

	var allVideo = FilesUtils.getFileCount(DragAndDropConstantUtils.MEDIA_STORE_VIDEO_ALL_PATH)
	for (i in 0 until 10) {
		if (allVideo > DragAndDropConstantUtils.DRAG_FILE_NUM_LIMIT) {
			LogUtils.d(GlobalDragDropController.TAG, "deleteTempFileForDrag MEDIA_STORE_LOCAL_ALL_PATH")
			DragDelFileUtils.deleteOldestFile(DragAndDropConstantUtils.MEDIA_STORE_VIDEO_ALL_PATH,
				DragAndDropConstantUtils.DRAG_FILE_NUM_LIMIT,
				FilesUtils.getFileName(context, GlobalDragDropController.dragInfo?.uri))
			allVideo--
		}
	}
	LogUtils.d(GlobalDragDropController.TAG, "deleteTempFileForDrag end")
}
