/*
 * Decides how a drag carrying one image should be treated by asking an outside recognition service
 * whether the image is a QR code. startCheckImageIsQrCode runs checkImageIsQrCode as a Deferred on
 * Dispatchers.Default, and getCheckResultOperateType later reads or awaits that job and returns a
 * QRCodeResultOperateType. Based on OS, framework and metadata flags, startOrBindServiceInvoke
 * takes one of three paths: it only starts the service, it only binds it, or it binds and sends a
 * downscaled bitmap over a Messenger, waiting up to QRCODE_TIME_OUT. The connection, binder and
 * mIsBound are kept across calls and reused while bound, and each sent request schedules an unbind
 * UNBIND_DELAY later on a dedicated handler thread. Definite answers are cached per Uri in a small
 * LRU cache.
 */
package com.vivo.common.dragdrop.utils

import android.content.ClipData
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.SystemClock

import androidx.collection.LruCache

import com.vivo.common.dragdrop.CommonApplication
import com.vivo.common.dragdrop.config.ServiceConstant
import com.vivo.common.dragdrop.utils.pm.VersionUtils

import kotlin.coroutines.resume
import kotlin.math.min
import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

object VTouchQrServiceManager : CoroutineScope by MainScope()  {
    private const val TAG = "VTouchQrServiceManager"
    /**
     * Limits the whole bind-and-recognize wait in invokeQRCodeRecognition; when it expires the
     * caller gets RESULT_TIMEOUT, and callbacks that arrive later no longer resume the wait.
     */
    private const val QRCODE_TIME_OUT = 500L //识别二维码的超时时间
    /**
     * Counted from the latest request, because scheduleDelayedUnbind cancels any earlier pending
     * unbind before posting a new one.
     */
    private const val UNBIND_DELAY = 6000L // 延迟解绑时间，单位毫秒
    /**
     * 是否绑定成功
     */
    private var mIsBound = false
    /**
     * Holds up to 10 Uris with their last definite answer, RESULT_QRCODE or RESULT_NOT_QRCODE.
     * Timeouts, send errors and failures with other error codes are not stored, so those images
     * are sent again on the next drag.
     */
    private val uriQrCache: LruCache<Uri, Int> = LruCache(10)

    /**
     * The result of one recognition, which startOrBindServiceInvoke maps to an operate type.
     */
    object QRCodeResult {
        const val RESULT_QRCODE = 0
        const val RESULT_NOT_QRCODE = 1
        const val RESULT_TIMEOUT = -100
    }

    /**
     * Codes found in the service's reply: msg.what is compared with RESULT_OK, and on failure
     * msg.arg1 is compared with NOT_QRCODE.
     */
    object QRCodeRecognitionResult {
        /**
         * 成功
         */
        const val RESULT_OK = 0

        /**
         * 非二维码
         */
        const val NOT_QRCODE = -302
    }
    /**
     * ipc连接
     */
    private var mConnection: ServiceConnection? = null

    /**
     * Set from onServiceConnected and cleared by unbindVTouchService; checkImageWithVTouchService
     * sends through it.
     */
    private var vTouchIBinder: IBinder? = null

    /**
     * Started once. Its looper runs both the delayed unbind runnables and the reply handlers, so
     * these run one at a time on a single thread.
     */
    private val mQrHandlerThread = HandlerThread("QRCodeRecognitionThread").apply { start() }
    private val cancelHandler = Handler(mQrHandlerThread.looper)
    private var mUnbindRunnable: Runnable? = null
    // 使用对象锁
    private val lockObject = Any()

    /**
     * The check for the most recent drag; startCheckImageIsQrCode cancels and replaces it.
     */
    private var jobCheckImageIsQrCode: Deferred<Int>? = null

    /**
     * DEFAULT when the image is a QR code or no check applies; REMOVE when it is not a QR code, or
     * when no strategy matches; REMOVE_AND_ADD_LAST on timeout; IF_NOT_ADD_LAST when the service
     * was only started or bound.
     */
    object QRCodeResultOperateType {
        const val DEFAULT = 0
        const val REMOVE = 1
        const val REMOVE_AND_ADD_LAST = 2
        const val IF_NOT_ADD_LAST = 3
    }

    /**
     * 取消等待unbind
     */
    private fun cancelPendingUnbind() {
        synchronized(lockObject) {
            mUnbindRunnable?.let {
                cancelHandler.removeCallbacks(it)
                mUnbindRunnable = null
            }
        }
    }

    /**
     * Reads only item 0, since needCheckImageIsQrCode already requires exactly one item. Returns
     * DEFAULT when the check does not apply or the item has no Uri.
     */
    private suspend fun checkImageIsQrCode(clipdata: ClipData): Int{
        RecordTimeUtil.recordStartTime(RecordTimeUtil.CHECK_IMAGE_IS_QRCODE)
        val context = CommonApplication.getInstance().applicationContext
        var result = QRCodeResultOperateType.DEFAULT
        if (needCheckImageIsQrCode(clipdata)) {
            val clipDataItem = clipdata.getItemAt(0)
            if (clipDataItem != null && clipDataItem.uri != null) {
                result = startOrBindServiceInvoke(context, clipDataItem.uri)
            }
        }
        RecordTimeUtil.recordEndTime(RecordTimeUtil.CHECK_IMAGE_IS_QRCODE,"checkImageIsQrCode result :$result")
        return result
    }

    /**
     * Schedules the delayed unbind first, so the connection stays up for UNBIND_DELAY after this
     * request. The bitmap is decoded on the calling thread. callBack runs on the handler thread
     * for service replies, and on the calling thread for a decode failure or a send exception.
     */
    internal fun checkImageWithVTouchService(context: Context, uri: Uri, callBack: (result:Int) -> Unit) {
        //将图片发送给VTouch服务识别二维码，结果通过回调返回
        scheduleDelayedUnbind()
        val start = SystemClock.elapsedRealtime()
        RecordTimeUtil.recordStartTime(RecordTimeUtil.LOAD_AND_COMPRESS_BITMAP)
        val decodedBitmap = loadAndCompressBitmap(context, uri)
        RecordTimeUtil.recordEndTime(RecordTimeUtil.LOAD_AND_COMPRESS_BITMAP)
        // An image that cannot be opened or decoded is cached as not a QR code, so the same Uri is
        // not decoded again.
        if (decodedBitmap == null) {
            LogUtils.e(TAG, "QR code recognition error, decodedBitmap is null")
            uriQrCache.put(uri, QRCodeResult.RESULT_NOT_QRCODE)
            callBack(QRCodeResult.RESULT_NOT_QRCODE)
            return
        }
        val bundle = Bundle().apply {
            putParcelable("bitmap", decodedBitmap)
            putString("bitmapId", uri.toString())
        }
        val message = Message.obtain(null, 10000, 0, 0)
        // Each request gets its own handler that captures this uri and callBack, so every reply is
        // matched to the request that produced it.
        val handler = object : Handler(mQrHandlerThread.looper) {
            override fun handleMessage(msg: Message) {
                val end = SystemClock.elapsedRealtime()
                LogUtils.i(TAG, "QR code recognition end, took ${(end - start)}ms, result msg = $msg")
                if (msg.what == QRCodeRecognitionResult.RESULT_OK) {
                    LogUtils.i(TAG, "QR code recognition succeeded, data = ${msg.data.getStringArrayList("codeResult")}")
                    uriQrCache.put(uri, QRCodeResult.RESULT_QRCODE)
                    callBack(QRCodeResult.RESULT_QRCODE)
                } else {
                    //capture request fail
                    if (msg.arg1 == QRCodeRecognitionResult.NOT_QRCODE) {
                        // Only the explicit NOT_QRCODE error is cached; other failures still
                        // report not-a-QR-code but allow a retry on a later drag.
                        uriQrCache.put(uri, QRCodeResult.RESULT_NOT_QRCODE)
                    }
                    LogUtils.i(TAG, "QR code recognition failed, error code = ${msg.arg1}, data = ${msg.data}")
                    callBack(QRCodeResult.RESULT_NOT_QRCODE)
                }
            }
        }
        // The service answers into the handler above through this Messenger.
        message.replyTo = Messenger(handler)
        message.data = bundle

        try {
            // When no binder is held, nothing is sent and callBack is not called, so the caller's
            // wait ends only through its timeout.
            vTouchIBinder?.let {
                Messenger(it).send(message)
            }
        } catch (throwable: Throwable) {
            // If the send throws, the result is reported as not a QR code without caching it.
            LogUtils.e(TAG, "QR code recognition, send message throw Exception: ", throwable)
            callBack(QRCodeResult.RESULT_NOT_QRCODE)
        }
    }

    /**
     * 该方法保证必须在QRCODE_TIME_OUT内返回结果
     * 但不能保证bindService一定成功，一定在QRCODE_TIME_OUT内返回
     * 因为从framework成功bind到该进程，到执行到回调方法之间需要耗时时间
     * 这个耗时无法预估，所以，可能bindService回调已超时才执行，那这个操作要另外处理
     *
     */
    private suspend fun invokeQRCodeRecognition(
        context: Context,
        uri: Uri,
        invokeService: Boolean): Int {
        // Waits on a single continuation. It is resumed by the recognition callback or by a
        // connect, disconnect or binding-death callback. It is resumed at once when invokeService
        // is false on an existing binding, or when bindService returns false. The cont.isActive
        // checks stop a callback that comes after the timeout or after an earlier resume from
        // resuming it a second time.
        LogUtils.i(TAG, "QR code recognition start")
        // Keeps a pending unbind from tearing down the connection this request may reuse.
        cancelPendingUnbind()
        // The answer given on disconnect, binding death, failed bind, or when invokeService is
        // false; the recognition callback replaces it.
        var result: Int = QRCodeResult.RESULT_NOT_QRCODE
        return try {
            // Example: if the connection arrives 700 ms after bindService, the wait is cancelled
            // at 500 ms and RESULT_TIMEOUT is returned. onServiceConnected still runs later,
            // storing the binder and sending the image, and the answer is cached, so the next drag
            // of that Uri is served from uriQrCache.
            withTimeout(QRCODE_TIME_OUT) {
                suspendCancellableCoroutine { cont ->
                    when {
                        this@VTouchQrServiceManager.mIsBound -> {
                            LogUtils.i(TAG, "QR code recognition, onServiceConnected  use old ServiceConnect")
                            // When invokeService is false, this call only makes sure a binding
                            // exists and returns RESULT_NOT_QRCODE.
                            if(invokeService){
                                checkImageWithVTouchService(context, uri) {
                                    result = it
                                    if (cont.isActive) cont.resume(result)
                                }
                            }else{
                                if (cont.isActive) cont.resume(result)
                            }
                        } else -> {
                            // Drops any earlier connection object, for example one that never
                            // connected, before registering a new one, so only one
                            // ServiceConnection is held.
                            unbindVTouchService(context)
                            // Android delivers these callbacks on the main thread.
                            this@VTouchQrServiceManager.mConnection = object : ServiceConnection {
                                override fun onServiceConnected(name: ComponentName?, binder: IBinder) {
                                    this@VTouchQrServiceManager.mIsBound = true
                                    LogUtils.i(TAG, "QR code recognition, onServiceConnected new ServiceConnect")
                                    this@VTouchQrServiceManager.vTouchIBinder = binder
                                    if(invokeService){
                                        checkImageWithVTouchService(context, uri) {
                                            result = it
                                            if (cont.isActive) cont.resume(result)
                                        }
                                    }else{
                                        if (cont.isActive) cont.resume(result)
                                    }
                                }

                                override fun onServiceDisconnected(name: ComponentName?) {
                                    this@VTouchQrServiceManager.mIsBound = false
                                    LogUtils.i(TAG, "QR code recognition, onServiceDisconnected")
                                    if (cont.isActive) cont.resume(result)
                                }

                                override fun onBindingDied(name: ComponentName?) {
                                    super.onBindingDied(name)
                                    this@VTouchQrServiceManager.mIsBound = false
                                    LogUtils.i(TAG, "QR code recognition, onBindingDied")
                                    if (cont.isActive) cont.resume(result)
                                }
                            }
                            val intent = Intent("com.vivo.vtouch.scan_livetext").apply {
                                setPackage("com.vivo.vtouch")
                            }
                            // BIND_AUTO_CREATE creates the service if it is not running;
                            // BIND_IMPORTANT raises its priority while bound.
                            val bindToResult = this@VTouchQrServiceManager.mConnection?.let {
                                context.bindService(
                                    intent, it,
                                    Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT
                                )
                            } ?: false
                            LogUtils.i(TAG, "bindService result: $bindToResult")
                            // A failed bindService brings no callback, so the wait is resumed now
                            // instead of running until the timeout.
                            if (!bindToResult) {
                                cont.resume(result)
                            }
                        }
                    }
                }
            }
        } catch (throwable: TimeoutCancellationException) {
            LogUtils.e(TAG, "QR code recognition timeout", throwable)
            result = QRCodeResult.RESULT_TIMEOUT
            QRCodeResult.RESULT_TIMEOUT
        } catch (throwable: Exception) {
            // Any other exception returns the current result.
            LogUtils.e(TAG, "QR code recognition error", throwable)
            result
        }
    }

    /**
     * Returns false for overseas builds, for clips with more than one item, for a first item whose
     * MIME type lacks the image type, or when the service version is below 27.
     */
    private fun needCheckImageIsQrCode(clipdata: ClipData): Boolean {
        if (SystemUtils.isOverseas()) {
            return false
        }
        if (clipdata.itemCount == 1){
            val contentType = clipdata.description.getMimeType(0) ?: "*/*"
            if (!contentType.contains(ServiceConstant.DragType.IMAGE)) {
                return false
            } else {
                val currentVTouchVersion = VersionUtils.getVersionCompatVersion(
                    "com.vivo.vtouch",
                    "vivo.vtouch.launcher.support.vision"
                )
                LogUtils.d(TAG, "current VTouch version $currentVTouchVersion")
                if (currentVTouchVersion >= 27) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Only one unbind is pending at a time. Example: requests at 0 s and 4 s lead to an unbind at
     * 10 s, not at 6 s.
     */
    private fun scheduleDelayedUnbind() {
        cancelPendingUnbind() // 每次调用时先取消已有的等待任务
        val runnable = Runnable {
            val context = CommonApplication.getInstance().applicationContext
            unbindVTouchService(context)
        }
        mUnbindRunnable = runnable
        cancelHandler.postDelayed(runnable, UNBIND_DELAY)
    }

    /**
     * The three flags choose among mutually exclusive paths. Example: os6 true, framework V2 false
     * and flag false only starts the service and returns IF_NOT_ADD_LAST. With os6 false and the
     * flag false, no path applies and the result is REMOVE.
     */
    private suspend fun startOrBindServiceInvoke(context: Context, uri: Uri): Int {
        val isGptOptimizationVersion = isGptIsQrOptimizationVersion()
        val os6 = SystemUtils.checkOSRVersion(16.0f)
        val onlyBindService = (os6 && VersionUtils.isFrameworkV2 && !isGptOptimizationVersion)
        val startService = (os6 && !VersionUtils.isFrameworkV2 && !isGptOptimizationVersion)
        val invokeQrCodeService = VersionUtils.isFrameworkV2 && isGptOptimizationVersion || !VersionUtils.isFrameworkV2 && os6 && isGptOptimizationVersion
        LogUtils.d(TAG, "startOrBindServiceInvoke isGptOptimizationVersion:$isGptOptimizationVersion,os6:$os6,VersionUtils.isFrameworkV2:${VersionUtils.isFrameworkV2},onlyBindService:$onlyBindService,startService:$startService,invokeQrCodeService:$invokeQrCodeService")
        if(startService) {
            startVTouchService(context)
            return QRCodeResultOperateType.IF_NOT_ADD_LAST
        }
        if(onlyBindService){
            // Only warms up a binding; Uri.EMPTY is never used because invokeService is false, and
            // the result is discarded.
            invokeQRCodeRecognition(context,Uri.EMPTY,false)
            return QRCodeResultOperateType.IF_NOT_ADD_LAST
        }else if (invokeQrCodeService){
            // A cached answer skips binding and recognition entirely.
            val cacheValue: Int? = uriQrCache.get(uri)
            val value = cacheValue ?: invokeQRCodeRecognition(context, uri, true)
            LogUtils.d(TAG, "QRCodeRecognition qrCacheResult:$cacheValue,qrResult:$value")
            return when (value) {
                QRCodeResult.RESULT_TIMEOUT -> QRCodeResultOperateType.REMOVE_AND_ADD_LAST
                QRCodeResult.RESULT_NOT_QRCODE -> QRCodeResultOperateType.REMOVE
                else -> QRCodeResultOperateType.DEFAULT
            }
        }
        // Reached when none of the three paths applies.
        return QRCodeResultOperateType.REMOVE

    }

    /**
     * Starts the service without binding. startService can throw, for example when background
     * starts are not allowed, and the error is only logged.
     */
    private fun startVTouchService(context: Context) {
        try {
            val intent = Intent("com.vivo.vtouch.scan_livetext").apply {
                setPackage("com.vivo.vtouch")
            }
            context.startService(intent)
        } catch (throwable: Exception) {
            LogUtils.e(TAG, "vTouch bindService error:", throwable)
        }
    }

    /**
     * 获取二维码检测任务对应的操作类型，任务仍在执行时等待其结果
     */
    suspend fun getCheckResultOperateType(): Int {
        // Reads the field once, so a concurrent startCheckImageIsQrCode that replaces it does not
        // change which job is examined.
        val job = jobCheckImageIsQrCode
        val operateType: Int = if (job != null) {
            if (job.isCompleted) {
                LogUtils.d(TAG, "jobCheckImageIsQrCode is isCompleted")
                job.getCompleted()
            } else if (job.isActive) {
                LogUtils.d(TAG, "jobCheckImageIsQrCode is isActive need await")
                // Suspends the caller until the running check finishes.
                job.await()
            } else {
                LogUtils.d(TAG, "jobCheckImageIsQrCode is null or cancel")
                QRCodeResultOperateType.DEFAULT
            }
        } else {
            LogUtils.d(TAG, "jobCheckImageIsQrCode is null or cancel")
            QRCodeResultOperateType.DEFAULT
        }
        return operateType
    }

    /**
     * Reads a boolean meta-data flag from another package, defaulting to false.
     */
    fun isGptIsQrOptimizationVersion(): Boolean {
        val boundProc = VersionUtils.getMetaDataValue(
            "com.vivo.ai.gptagent",
            "gpt_agent_qr_code_recognition_optimization", false
        )
        LogUtils.d(TAG, "isGptIsQrOptimizationVersion result:$boundProc")
        return boundProc
    }


    /**
     * 加载Bitmap，超过屏幕尺寸时按屏幕尺寸压缩
     * @param context 上下文
     * @param uri 图片Uri
     * @return 压缩后的Bitmap，若压缩失败则返回null
     */
    fun loadAndCompressBitmap(context: Context, uri: Uri): Bitmap? {
        return try {
            val targetWidth = ScreenUtils.getCurrentScreenWidth()
            val targetHeight = ScreenUtils.getCurrentScreenHeight()
            // 获取原始图片尺寸
            val options = BitmapFactory.Options().apply {
                // 只获取图像边界信息
                inJustDecodeBounds = true
            }

            // 读取原始尺寸
            context.contentResolver.openInputStream(uri)?.use { inputStream ->
                BitmapFactory.decodeStream(inputStream, null, options)
            }
            // With inJustDecodeBounds set, only these sizes are filled in and no pixels are
            // allocated.
            val originWidth = options.outWidth
            val originHeight = options.outHeight

            // 如果小于等于屏幕不压缩
            val outputBitmap = if (originWidth <= targetWidth && originHeight <= targetHeight) {
                // The image already fits the screen, so it is decoded at full size as ARGB_8888.
                val options = BitmapFactory.Options().apply {
                    inPreferredConfig = Bitmap.Config.ARGB_8888
                    inJustDecodeBounds = false
                }

                context.contentResolver.openInputStream(uri)?.use { inputStream ->
                    BitmapFactory.decodeStream(inputStream, null, options)
                }.also {
                    LogUtils.d(TAG, "loadAndCompressBitmap origin size <= screen size")
                }
            } else {
                LogUtils.d(TAG, "loadAndCompressBitmap origin size > screen size")
                // 计算采样率
                val widthRatio = originWidth.toFloat() / targetWidth
                val heightRatio = originHeight.toFloat() / targetHeight
                val sampleSize = min(heightRatio.roundToInt(), widthRatio.roundToInt())

                // 优化解码参数
                val options = BitmapFactory.Options().apply {
                    // A ratio can round to 0. For example, 2200x1000 on 1080x2400 gives 2 and 0,
                    // so the minimum is raised to 1 and the image decodes at full size.
                    inSampleSize = sampleSize.coerceAtLeast(1)
                    inPreferredConfig = Bitmap.Config.ARGB_8888
                    inJustDecodeBounds = false
                }

                // 加载并压缩Bitmap
                context.contentResolver.openInputStream(uri)?.use { inputStream ->
                    BitmapFactory.decodeStream(inputStream, null, options)
                }
            }

            // Only logs; the bitmap is returned unchanged.
            outputBitmap?.let {
                // 内存大小（KB）
                val byteSizeKb = it.byteCount / 1024f
                LogUtils.d(TAG, """
            loadAndCompressBitmap
            origin size：${originWidth}x${originHeight}
            screen size：${targetWidth}x${targetHeight}
            final size：${outputBitmap.width}x${outputBitmap.height}
            Config：${outputBitmap.config}
            byteCount：${"%.2f".format(byteSizeKb)} KB
        """.trimIndent())
            }

            outputBitmap // 返回最终结果
        } catch (e: Throwable) {
            // Any throwable, including running out of memory, yields null, which
            // checkImageWithVTouchService caches as not a QR code.
            LogUtils.d(TAG, "loadAndCompressBitmap error: ${e.message}")
            null
        }
    }

    /**
     * Does nothing when no connection is held; errors thrown by unbindService are logged.
     */
    fun unbindVTouchService(context: Context) {
        try {
            synchronized(lockObject) {
                if (mConnection != null) {
                    // unbindService is called whether or not the connection has completed, and the
                    // connection and binder are cleared, so the next request binds anew.
                    context.applicationContext.unbindService(mConnection!!)
                    LogUtils.d(TAG, "unbindVTouchService")
                    mIsBound = false
                    vTouchIBinder = null
                    mConnection = null
                }
            }
        }catch (e: Throwable) {
            LogUtils.e(TAG, "unbindVTouchService error:${e.message}")
        }
    }

    /**
     * Cancels the pending delayed unbind and then unbinds at once; the next request binds again.
     */
    fun release(context: Context){
        LogUtils.d(TAG, "release")
        cancelPendingUnbind()
        unbindVTouchService(context)
    }

    /**
     * Cancels the previous check so getCheckResultOperateType reads only the latest drag's job.
     * Because MainScope uses a supervisor job, a failure in the check stays in the Deferred and is
     * rethrown when it is awaited or read.
     */
    fun startCheckImageIsQrCode(clipdata: ClipData) {
        jobCheckImageIsQrCode?.cancel()
        jobCheckImageIsQrCode = async(Dispatchers.Default) {
            checkImageIsQrCode(clipdata)
        }
    }

}
