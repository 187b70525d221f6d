package com.vivo.dragdrop.controller

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.ParcelFileDescriptor
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.HttpException
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.vivo.common.R
import com.vivo.common.dragdrop.CommonApplication
import com.vivo.common.dragdrop.SharedFileProvider
import com.vivo.common.dragdrop.data.bean.DragInfo
import com.vivo.common.dragdrop.data.bean.DumpFileBean
import com.vivo.common.dragdrop.data.session.DragAndDropSession
import com.vivo.common.dragdrop.utils.BitmapUtils
import com.vivo.common.dragdrop.utils.DownloadUtils
import com.vivo.common.dragdrop.utils.DragAndDropConstantUtils
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.MimeTypeUtils
import com.vivo.common.dragdrop.utils.ScreenUtils
import java.io.File

object GlobalDragDropController {

    /**
     * Handles one download for dragInfo. With a null descriptor, a file is opened from the
     * downloaded path, and a video uses the shared thumbnail uri.
     */
    class DownloadResultHandler constructor(
        private val dragInfo: DragInfo,
        private val context: Context?,
        private val thumbDescriptor: ParcelFileDescriptor?,
        private val descriptor: ParcelFileDescriptor?
    ) : DownloadUtils.DownloadCallback {

        override fun onStart(total: Long) {
            // "12" marks a download still in flight. onSuccess and catchItem publish through
            // DownloadController only while it holds, replacing it with "file" or "video".
            // Otherwise they hand the file straight to the listener.
            dragInfo.widgetType = "12"
            listenerRef?.get()?.onResultCallBack(32)
            DownloadController.setStateAsync(
                1, null, null, reqId
            )
        }

        override fun onProgress(progress: Int, downloadSize: Long, totalSize: Long) {
        }

        override fun onFailure(e: Exception) {
            LogUtils.e(tag, "Download error:$e")
            listenerRef?.get()?.onResultCallBack(38)
        }

        override fun onSuccess(file: File?, fileName: String, fileSuffix: String) {
            LogUtils.d(tag, "download onSuccess file:${file?.absolutePath}, fileName:${fileName}, fileSuffix:${fileSuffix}" )
            val type = dragInfo?.type
            if ("video" == type) {
                var thumbIcon: Any? = null
                if (thumbDescriptor != null) {
                    // decodeFileDescriptor yields null when the data cannot be decoded. Both a
                    // missing descriptor and an undecodable thumbnail therefore fall back to the
                    // shared video thumbnail uri.
                    thumbIcon = BitmapFactory.decodeFileDescriptor(thumbDescriptor?.fileDescriptor)
                }
                if (thumbIcon == null) {
                    thumbIcon = SharedFileProvider.videoThbStoreUri
                }
                // context must be non-null here or this throws. The thumbnail is loaded square at
                // the default clip size and kept out of the disk cache.
                Glide.with(context!!)
                    .asBitmap()
                    .load(thumbIcon)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .apply(
                        RequestOptions().override(
                            ScreenUtils.dipToPx(DragAndDropConstantUtils.DRAG_CLIP_DATA_IMAGE_SIZE_DEFAULT),
                            ScreenUtils.dipToPx(DragAndDropConstantUtils.DRAG_CLIP_DATA_IMAGE_SIZE_DEFAULT)
                        )
                    )
                    .into(CatchItemTarget(dragInfo, fileName, descriptor, file, fileSuffix))
            } else if ("file" == type) {
                val targetUri = SharedFileProvider.buildUri(
                    dragInfo?.currentWidgetItem?.packageName, fileName)
                var des = descriptor
                // With no descriptor supplied, the downloaded file is opened read-only. If that
                // fails, des stays null and null is registered for the uri.
                if (des == null) {
                    try {
                        des = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
                    } catch (e: Exception) {
                        LogUtils.e(tag, "ParcelFileDescriptor file[${file?.absolutePath}] open fail:$e")
                    }
                }
                SharedFileProvider.putFileUri(targetUri, des)
                if ("12" == dragInfo.widgetType) {
                    dragInfo?.widgetType = "file"
                    dragInfo?.downloadUri = SharedFileProvider.buildUri(
                        dragInfo?.currentWidgetItem?.packageName,
                        fileName
                    )
                    dragInfo.downloadUri?.let {
                        // Only a DragAndDropSession records generated uris; other session types
                        // skip this.
                        val session = mainSession
                        if (session is DragAndDropSession) {
                            session.generateUris?.add(it)
                        }
                    }
                    dragInfo?.downloadBitmap = drawableToBitmap(
                        CommonApplication.getInstance().applicationContext.getDrawable(
                        MimeTypeUtils.findResIdByExtension(fileSuffix)))
                    // The request gets state 3 with bitmap and uri only if it still holds state 1,
                    // which onStart set. Any other state is answered with state 2 and no payload.
                    if (1 == DownloadController.getStateByReqId(reqId)) {
                        DownloadController.setStateAsync(
                            3,
                            dragInfo.downloadBitmap,
                            dragInfo.downloadUri,
                            reqId
                        )
                    } else {
                        DownloadController.setStateAsync(
                            2, null, null, reqId
                        )
                    }
                } else {
                    var mineType = MimeTypeUtils.findMimeByExtension(fileSuffix)
                    try {
                        // search again
                        if (mineType.isEmpty()) {
                            mineType = GlobalDragDropController.getMimeType(file?.absolutePath.toString())
                        }
                    } catch (e: Exception) {
                        mineType = "application/octet-stream"
                    }
                    listenerRef?.get()?.onCatchItem(
                        DumpFileBean().apply {
                            path = file?.absolutePath ?: ""
                            suffix = fileSuffix
                            uri = SharedFileProvider.buildUri(
                                dragInfo?.currentWidgetItem?.packageName, fileName
                            )
                            this@apply.mimeType = mineType
                        }
                    )
                }
            } else {
                // Types other than video and file report the same code as a download failure.
                listenerRef?.get()?.onResultCallBack(38)
            }
        }

        override fun onNotNeeded(file: File) {
            //ignore
        }

        class CatchItemTarget(
            private val dragInfo: DragInfo,
            private val fileName: String,
            private val descriptor: ParcelFileDescriptor?,
            private val file: File?,
            private val fileSuffix: String
        ) : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                catchItem(resource, transition)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                LogUtils.e(tag, "catchItem:onLoadFailed")
                listenerRef?.get()?.onCatchItem(
                    DumpFileBean().apply {
                        path = file?.absolutePath ?: ""
                        suffix = fileSuffix
                        uri = SharedFileProvider.buildUri(
                            dragInfo?.currentWidgetItem?.packageName, fileName
                        )
                        // An extension with no known mime type is treated as mp4, since this
                        // target is only built for video drags.
                        mimeType = MimeTypeUtils.findMimeByExtension(fileSuffix)?.let {
                            it.ifEmpty { "video/mp4"}
                        }
                    }
                )
            }

            private fun catchItem(resource: Bitmap, transition: Transition<in Bitmap>?) {
                LogUtils.d(tag, "catchItem:onResourceReady resource=${resource}")
                // The bitmap is square-cropped to the default clip size, then given 4dp rounded
                // corners. If the crop returns null, that null goes straight to combineBitmap.
                val thumbnailRoundeBitmap = BitmapUtils.centerCrop(resource,
                    ScreenUtils.dipToPx(DragAndDropConstantUtils.DRAG_CLIP_DATA_IMAGE_SIZE_DEFAULT),
                    ScreenUtils.dipToPx(DragAndDropConstantUtils.DRAG_CLIP_DATA_IMAGE_SIZE_DEFAULT))?.let {
                    BitmapUtils.getRoundedCornerBitmap(it, ScreenUtils.dipToPx(4))
                }
                // overlay the video play icon
                val videoFrame = CommonApplication.getInstance()?.resources?.getDrawable(
                    R.drawable.icon_video_thn_play, null)
                // The play icon falls back to an empty drawable when the application or its
                // resources are unavailable.
                val drawFrame = BitmapUtils.combineBitmap(thumbnailRoundeBitmap, videoFrame ?: BitmapDrawable())
                val targetUri = SharedFileProvider.buildUri(
                    dragInfo?.currentWidgetItem?.packageName, fileName)
                SharedFileProvider.putFileUri(targetUri, descriptor)
                if ("12" == dragInfo.widgetType) {
                    dragInfo?.widgetType = "video"
                    dragInfo?.downloadUri = SharedFileProvider.buildUri(
                        dragInfo?.currentWidgetItem?.packageName,
                        fileName
                    )
                    dragInfo.downloadUri?.let {
                        val session = mainSession
                        if (session is DragAndDropSession) {
                            session.generateUris?.add(it)
                        }
                    }
                    dragInfo?.downloadBitmap = drawFrame
                    // Same rule as the file branch: only a request still in state 1 receives the
                    // framed thumbnail and uri as state 3.
                    if (1 == DownloadController.getStateByReqId(
                            reqId
                        )
                    ) {
                        DownloadController.setStateAsync(
                            3,
                            drawFrame,
                            dragInfo.downloadUri,
                            reqId
                        )
                    } else {
                        DownloadController.setStateAsync(
                            2, null, null, reqId
                        )
                    }
                } else {
                    // localBitmap doubles as a delivered-once flag, so the listener gets at most
                    // one onCatchItem for this DragInfo.
                    if (null == dragInfo!!.localBitmap) {
                        dragInfo!!.localBitmap = drawFrame
                        listenerRef?.get()?.onCatchItem(
                            DumpFileBean().apply {
                                path = file?.absolutePath ?: ""
                                suffix = fileSuffix
                                uri = SharedFileProvider.buildUri(
                                    dragInfo?.currentWidgetItem?.packageName, fileName
                                )
                                mimeType = MimeTypeUtils.findMimeByExtension(fileSuffix)?.let {
                                    it.ifEmpty { "video/mp4" }
                                }
                            }
                        )
                    } else {
                        LogUtils.e(tag, "catchItem:dragInfo.localBitmap is not null")
                    }
                }
            }
        }
    }

    /**
     * Glide load web image callback
     */
    class ScreenImageLoadListener constructor(
        private val url: String
    ) : RequestListener<Bitmap> {

        override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            return onBitmapResource(resource, model, target, dataSource, isFirstResource)
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Bitmap?>,
            isFirstResource: Boolean
        ): Boolean {
            DownloadController.setStateAsync(2, null, null, reqId)
            var isHandled = false
            e?.rootCauses?.let {
                it.forEach {
                    if (it is HttpException) {
                        // 4xx statuses and -1 report 34, and any other HTTP status reports 35.
                        // Failures with no HttpException cause fall through to 34 below.
                        if (it.statusCode in (400 .. 499) || it.statusCode == -1) {
                            listenerRef?.get()?.onResultCallBack(34)
                        } else {
                            listenerRef?.get()?.onResultCallBack(35)
                        }
                        isHandled = true
                    }
                }
            }
            if (!isHandled) {
                listenerRef?.get()?.onResultCallBack(34)
            }
            listenerRef?.get()?.onResultCallBack(34)
            LogUtils.e(tag, "catchScreenImageAndLoadImage:onLoadFailed")
            fallbackToScreenImage(dragInfo, url)
            // Returning false lets Glide go on to notify the request's target as well.
            return false
        }

        private fun onBitmapResource(resource: Bitmap, model: Any, target: Target<Bitmap>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            // Returning false leaves delivery of the bitmap to the target.
            return false
        }
    }

    class ScreenImageTarget constructor(
        private val context: Context?
    ) : SimpleTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            onBitmapReady(resource, transition)
        }

        private fun onBitmapReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            showScreenImage(context, resource, reqId)
        }
    }
}
