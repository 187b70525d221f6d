/*
 * Runs the catch of the item under the finger for a drag request and turns it into a reply.
 * handleCatcherMessage launches triggerCatcherItem on an IO coroutine. initDragInfo must run
 * before startItemCatch, because startItemCatch reads the fresh DragInfo and the view bundle that
 * initDragInfo installs. startItemCatch replies at once for text and links, downloads or shares
 * files through DownloadResultHandler, and passes images through Glide or the screen-image uri,
 * whose ContentObserver came in through setListener. Results reach the weakly held
 * ControllerListener, download states go to DownloadController, and replies are built with
 * buildClipData and createBundle, after which releaseLatch frees the waiting catch.
 */
package com.vivo.dragdrop.controller

import android.content.ClipData
import android.content.ClipDescription
import android.content.ContentResolver
import android.content.Context
import android.database.ContentObserver
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.webkit.MimeTypeMap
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
import com.vivo.common.dragdrop.data.bean.BaseConfig
import com.vivo.common.dragdrop.data.bean.DragInfo
import com.vivo.common.dragdrop.data.bean.EnhancedDragWhiteList
import com.vivo.common.dragdrop.data.bean.StrictModeViewBean
import com.vivo.common.dragdrop.data.bean.WidgetItemBean
import com.vivo.common.dragdrop.data.session.BaseSession
import com.vivo.common.dragdrop.data.session.ControllerListener
import com.vivo.common.dragdrop.data.bean.DumpFileBean
import com.vivo.common.dragdrop.data.session.DragAndDropSession
import com.vivo.common.dragdrop.utils.BitmapUtils
import com.vivo.common.dragdrop.utils.DownloadUtils
import com.vivo.common.dragdrop.utils.DragAndDropConstantUtils
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.MimeTypeUtils
import com.vivo.common.dragdrop.utils.ScreenUtils
import com.vivo.common.dragdrop.utils.buriedpoint.DragFailTraceUtils
import com.vivo.common.dragdrop.utils.buriedpoint.TraceUtils
import com.vivo.dragdrop.filter.DragDropFilterManager
import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A process-wide singleton. Every request shares the fields below, so a new catch overwrites the
 * reqId, viewBundle and latches of the one before it.
 */
object GlobalDragDropController {
    const val TAG = "GlobalDragDropController"

    /** The service that asked for the catch; told of each result code and caught item. */
    var listenerRef: WeakReference<ControllerListener>? = null

    /** The request being served (widget_req_id_key of the session start). */
    var reqId = ""

    /** The drag whitelist, once loaded by [initWhiteList]. */
    var whiteList: EnhancedDragWhiteList? = null

    /** The item under the finger: the drag session's info for the current request. */
    val dragInfo: DragInfo?
        get() = getCurrentSession()?.getCurrentDragInfo() as? DragInfo

    /**
     * Keyed by session type. Only the BaseSession.DRAG_TYPE_SESSION entry is read, so dragInfo
     * stays null until that type is set.
     */
    private val sessions = ConcurrentHashMap<Int, BaseSession>()
    /**
     * Under SupervisorJob, a failing catch coroutine does not cancel the scope, so later launches
     * still run. On Dispatchers.IO, the blocking latch wait in startItemCatch never holds the main
     * thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Holds at most one running catch; each new widget message cancels the previous one.
     */
    private var catchJob: Job? = null
    private var observer: ContentObserver? = null
    /**
     * Has one count. startItemCatch waits on it for up to 5 s after posting its result, and
     * releaseLatch counts it down.
     */
    private var catchLatch: CountDownLatch? = null
    /**
     * Set only while writeScreenImage decides isBlackView. Readers get it through
     * getBlackViewLatch until releaseBlackViewLatch clears it.
     */
    private var blackViewLatch: CountDownLatch? = null

    /** The view under the finger, as the drag client describes it (first of extra_bundles). */
    private var viewBundle: Bundle? = null

    /** The screen image of the view: the provider serves it from files/tempImage/. */
    private val screenImageUri: Uri = Uri.parse(
        "content://" + DragAndDropConstantUtils.FILE_PROVIDER_AUTHORITY +
                DragAndDropConstantUtils.FILE_PROVIDER_TEMP_FILE_PATH
    )

    fun getCurrentSession(): BaseSession? = sessions[BaseSession.DRAG_TYPE_SESSION]

    fun setSession(type: Int, session: BaseSession) {
        sessions[type] = session
    }

    /**
     * Each session frees its own resources before the map is emptied. Afterwards dragInfo reads
     * null until setSession is called again.
     */
    fun clearSessions() {
        sessions.values.forEach { it.clearSessionResource() }
        sessions.clear()
    }

    /** Keeps the listener and watches the screen-image uri with the observer. */
    fun setListener(listener: ControllerListener, contentObserver: ContentObserver) {
        // The controller does not keep the listener alive. Every callback goes through
        // listenerRef?.get(), so once the listener is collected the results go nowhere.
        listenerRef = WeakReference(listener)
        val resolver = CommonApplication.getInstance().applicationContext.contentResolver
        // Dropping the previous observer first means repeated calls leave only one observer
        // registered on the uri.
        observer?.let { resolver.unregisterContentObserver(it) }
        observer = contentObserver
        // With notifyForDescendants false, only changes to exactly this uri reach the observer.
        resolver.registerContentObserver(screenImageUri, false, contentObserver)
    }

    /** Runs the catch for a widget message off the service's thread. */
    fun handleCatcherMessage(msg: Message, context: Context) {
        // The Looper recycles a Message after it is dispatched, so the coroutine works on its own
        // copy.
        val copy = Message.obtain(msg)
        // The new latch is stored before launch, so a releaseLatch from now on frees this catch.
        // An earlier catch already blocked in await no longer has its latch in the field and ends
        // at its own 5 s timeout.
        catchLatch = CountDownLatch(1)
        // Cancellation only takes effect at a suspension point; a blocking await is not
        // interrupted by it.
        catchJob?.cancel()
        catchJob = scope.launch { triggerCatcherItem(copy, context) }
    }

    /** 11 when the config is the drag whitelist, 12 otherwise. */
    fun initWhiteList(config: BaseConfig): Int {
        // Any other BaseConfig type leaves whiteList unchanged.
        val list = config as? EnhancedDragWhiteList ?: return DragAndDropConstantUtils.MSG_DRAG_SERVICE_INIT_LIST_ERROR
        whiteList = list
        return DragAndDropConstantUtils.MSG_DRAG_SERVICE_INIT_LIST_OK
    }

    internal fun getEnhancedWhiteList(): EnhancedDragWhiteList? = whiteList

    /**
     * The == true comparison makes a missing whitelist count as false.
     */
    fun isInWhiteList(pkg: String?): Boolean = whiteList?.checkIfInWhiteList(pkg) == true

    /**
     * Unknown codes read "error <code>". A non-empty extra is appended after a colon, so
     * DRAG_EVENT_SUCCESS with extra "x" gives "catch success: x".
     */
    fun getErrorMessage(context: Context, code: Int, extra: String?): String {
        val message = when (code) {
            DragAndDropConstantUtils.DRAG_EVENT_SUCCESS -> "catch success"
            DragAndDropConstantUtils.DRAG_FAIL_REPLY_MESSENGER_ERROR -> "catch reply error"
            DragAndDropConstantUtils.DRAG_FAIL_WHITE_INIT_ERROR -> "whitelist init error"
            DragAndDropConstantUtils.DRAG_FAIL_WHITE_INIT_ERROR_LOCAL_CONFIG -> "local whitelist init error"
            DragAndDropConstantUtils.DRAG_FAIL_WHITE_INIT_ERROR_LOCAL_CONFIG_NULL -> "no whitelist"
            DragAndDropConstantUtils.DRAG_FAIL_REQUEST_APP_NOT_FOUND_IN_WHILE -> "caller does not own the package"
            DragAndDropConstantUtils.DRAG_FAIL_REQUEST_APP_NOT_FOREGROUND -> "caller not in foreground"
            DragAndDropConstantUtils.DRAG_FAIL_APP_GLOBAL_ENABLE -> "global switch closed"
            DragAndDropConstantUtils.DRAG_FAIL_REQUEST_APP_ENABLE -> "app switch closed"
            100010 -> "touch point blocked"
            DragAndDropConstantUtils.DRAG_FAIL_WHITE_AUTH_FAIL -> "not in whitelist"
            else -> "error $code"
        }
        return if (extra.isNullOrEmpty()) message else "$message: $extra"
    }

    fun reportCatchError(context: Context, info: DragInfo?, code: Int) {
        // Missing item fields are sent as empty strings, so the trace is reported even without a
        // DragInfo.
        val item = info?.currentWidgetItem
        TraceUtils.reportCatchItemResult(
            item?.packageName ?: "", item?.activityName ?: "", item?.widgetName ?: "",
            info?.widgetType ?: "", code, getErrorMessage(context, code, null)
        )
    }

    /** The ClipData of the caught item; with download, the link being fetched. */
    fun buildClipData(context: Context, download: Boolean = false): ClipData? {
        // Returns null when there is no drag session or no DragInfo in it.
        val info = dragInfo ?: return null
        val label = info.reqId
        // When downloading, the url is both the text and the uri of the item, and its mime comes
        // from the url's extension: ".../a.pdf" gives "application/pdf".
        if (download) {
            val mime = getMimeType(info.url)
            return ClipData(ClipDescription(label, arrayOf(mime)), ClipData.Item(info.url, null, Uri.parse(info.url)))
        }
        // A dumped file takes precedence over the widget type, and an empty mime falls back to
        // octet-stream.
        info.dumpFileBean?.let { bean ->
            val mime = bean.mimeType.ifEmpty { "application/octet-stream" }
            return ClipData(ClipDescription(label, arrayOf(mime)), ClipData.Item(bean.uri))
        }
        // Type "1" becomes a uri-list built from filePath. Type "10" becomes an image whose
        // subtype comes from imageFormat ("jpeg" gives "image/jpeg", empty gives "image/png").
        // Every other type becomes plain text holding selectionContent.
        return when (info.widgetType) {
            "1" -> ClipData(ClipDescription(label, arrayOf(ClipDescription.MIMETYPE_TEXT_URILIST)),
                ClipData.Item(info.filePath, null, Uri.parse(info.filePath)))
            "10" -> ClipData(ClipDescription(label, arrayOf("image/" + info.imageFormat.ifEmpty { "png" })),
                ClipData.Item(info.uri))
            else -> ClipData(ClipDescription(label, arrayOf(ClipDescription.MIMETYPE_TEXT_PLAIN)),
                ClipData.Item(info.selectionContent))
        }
    }

    /** The reply Bundle: the ClipData, its drag image and the text metrics of a text drag. */
    fun createBundle(clipData: ClipData?, download: Boolean = false): Bundle {
        // When there is no DragInfo, the bundle still carries the clip data and reqId, with a null
        // widget type, no image and is-file false.
        val info = dragInfo
        return Bundle().apply {
            putParcelable(DragAndDropConstantUtils.DRAG_CLIP_DATA_KEY, clipData)
            putCharSequence("widget_req_id_key", reqId)
            putCharSequence("widget_type_key", info?.widgetType)
            // With download, this is the image set by showScreenImage or the download handlers;
            // otherwise it is the local one.
            putParcelable(DragAndDropConstantUtils.DRAG_CLIP_DATA_IMAGE,
                if (download) info?.downloadBitmap else info?.localBitmap)
            putBoolean(DragAndDropConstantUtils.DRAG_CLIP_DATA_IS_FILE_KEY, info?.dumpFileBean != null)
            // Text metrics are added only for a non-empty selection, so file and image replies
            // leave them out.
            if (info != null && info.selectionContent.isNotEmpty()) {
                putString(DragAndDropConstantUtils.DRAG_CLIP_DATA_SELECTION, info.selectionContent)
                putFloat(DragAndDropConstantUtils.DRAG_CLIP_DATA_TEXT_SIZE, info.textSize)
                putInt(DragAndDropConstantUtils.DRAG_CLIP_DATA_LINE_HEIGHT, info.lineHeight)
            }
        }
    }

    /** The source activity of the caught item. */
    fun getActivityRef(): String? = dragInfo?.currentWidgetItem?.activityName

    /** A reply has gone out: the catch waits no longer. */
    fun releaseLatch() {
        // Does nothing when no catch has started.
        catchLatch?.countDown()
    }

    fun getBlackViewLatch(): CountDownLatch? = blackViewLatch

    fun releaseBlackViewLatch() {
        // Counting down and then clearing the field makes a second release a no-op, and
        // getBlackViewLatch returns null afterwards.
        blackViewLatch?.countDown()
        blackViewLatch = null
    }

    /** Stops the running catch and drops the view it was reading. */
    fun releaseAccessibilityManager() {
        // The job stops at its next suspension point. With viewBundle null, a later startItemCatch
        // reads an empty bundle.
        catchJob?.cancel()
        catchJob = null
        viewBundle = null
    }

    fun releaseResources() {
        // Once unregistered, the observer no longer hears about screen-image updates. The listener
        // is dropped as well, so any callbacks still running reach no one.
        observer?.let {
            CommonApplication.getInstance().applicationContext.contentResolver.unregisterContentObserver(it)
        }
        observer = null
        DownloadUtils.cancel()
        listenerRef = null
    }

    fun resetDragState() {
        // Clears only the download results; localBitmap and the local uri are kept.
        dragInfo?.apply {
            downloadUri = null
            downloadBitmap = null
        }
    }

    fun getMimeType(path: String): String {
        // Returns "" when the path has no extension.
        val ext = MimeTypeMap.getFileExtensionFromUrl(path)
        // MimeTypeMap is tried first, then the project table with a leading dot, then
        // octet-stream. An extension unknown to both, such as "xyz", gives
        // "application/octet-stream".
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
            ?: MimeTypeUtils.findMimeByExtension(".$ext").ifEmpty { "application/octet-stream" }
    }

    /** The web image failed: the screen image of the view is caught instead, if there is one. */
    fun fallbackToScreenImage(info: DragInfo?, url: String) {
        LogUtils.d(TAG, "fallbackToScreenImage url:$url")
        // Falls back to the raw pixels the client sent in the view bundle. With no bitmap or no
        // DragInfo, nothing further is done.
        val bitmap = viewBundle?.getParcelable<Bitmap>("bitmap")
        if (info != null && bitmap != null) {
            writeScreenImage(CommonApplication.getInstance().applicationContext, info, bitmap)
        }
    }

    /** The web image of the view is loaded: it is kept as a file and handed on as the download. */
    fun showScreenImage(context: Context?, bitmap: Bitmap, reqId: String) {
        // Returns silently when there is no DragInfo or no context.
        val info = dragInfo ?: return
        val ctx = context ?: return
        // An empty reqId gives "image.png".
        val fileName = "${reqId.ifEmpty { "image" }}.png"
        val file = File(ctx.externalCacheDir, "tempImage/$fileName")
        file.parentFile?.mkdirs()
        // PNG is lossless, so the quality argument is ignored.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val uri = SharedFileProvider.buildUri(info.currentWidgetItem?.packageName, fileName)
        // Registers a read-only descriptor under the uri so the shared provider can serve the
        // file.
        SharedFileProvider.putFileUri(uri, ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY))
        (getCurrentSession() as? DragAndDropSession)?.generateUris?.add(uri)
        info.downloadUri = uri
        info.downloadBitmap = bitmap
        // Sends the same state code, bitmap and uri that the download handlers send after a
        // download finishes while the state is still 1.
        DownloadController.setStateAsync(3, bitmap, uri, reqId)
    }

    /** Hands a caught file on, unless a later catch or session has replaced the item it was for. */
    private fun handOnCatch(info: DragInfo, bean: DumpFileBean) {
        // Compares by identity. Each initDragInfo installs a new DragInfo, so a download that
        // finishes after a newer catch has started finds a different object and is dropped.
        if (info !== dragInfo) {
            LogUtils.w(TAG, "catchItem: ${bean.path} came after its catch ended")
            return
        }
        listenerRef?.get()?.onCatchItem(bean)
    }

    /**
     * These internal entry points each report a failure through the matching notifyCatcherFailed
     * function.
     */
    internal fun reportGlobalSwitchClosed() = notifyCatcherFailed1()

    internal fun reportAppSwitchClosed() = notifyCatcherFailed2()

    internal fun reportBlockedCatch() = notifyCatcherFailed5()

    internal fun reportWhiteListFailed() = notifyCatcherFailed6()

    /** The view's layout facts from its bundle, as the whitelist's strict rules read them. */
    internal fun getStrictModeViewBean(data: Bundle, activityName: String): StrictModeViewBean? {
        LogUtils.d(TAG, "getStrictModeViewBean activity:$activityName")
        // Missing strings default to "", missing lists stay null and a missing hash is 0.
        return StrictModeViewBean(
            targetWidget = data.getString("targetWidget", ""),
            parentWidget = data.getString("parentWidget", ""),
            parentSiblingWidgets = data.getStringArrayList("parentSiblingWidgets"),
            siblingWidgets = data.getStringArrayList("siblingWidgets"),
            siblingChildWidgets = data.getStringArrayList("siblingChildWidgets"),
            widgetNameList = data.getStringArrayList("widgetNameList"),
            targetHash = data.getInt("targetHash", 0)
        )
    }

    /** Whether the drag filter lets a press at this point in this app start a drag. */
    internal fun isTouchPointAllowed(pkg: String, activityName: String, point: Point): Boolean {
        LogUtils.d(TAG, "isTouchPointAllowed $pkg/$activityName $point")
        // The press point is packed under the keys the filter reads, and the result is the
        // filter's own verdict.
        return DragDropFilterManager.getInstance().isAllowed(Bundle().apply {
            putString("currentPackageName", pkg)
            putString("currentActivityName", activityName)
            putParcelable("pressPoint", point)
        })
    }

    /** Each catch starts from a clean item: nothing that an earlier catch found carries over. */
    internal fun initDragInfo(visibleRect: Rect, msg: Message?) {
        // Without a session or an existing DragInfo, nothing is reset, so some earlier step must
        // install the first DragInfo.
        val session = getCurrentSession() ?: return
        val last = dragInfo ?: return
        val info = DragInfo().apply {
            // The widget type carries over unless it is "12", the value
            // DownloadResultHandler.onStart sets while a download runs, so an unfinished download
            // does not mark the new catch.
            if (last.widgetType != "12") widgetType = last.widgetType
            isVirtualDisplay = last.isVirtualDisplay
        }
        // Installing the new object makes the previous one stale, which handOnCatch checks.
        session.setInfo(info, BaseSession.DRAG_TYPE_SESSION, session.getReqId())
        DragFailTraceUtils.setDragInfo(info)
        val data = msg?.data
        // Reads the controller's reqId field, so that field must already hold the new request's
        // id.
        info.reqId = reqId
        info.visibleRect = visibleRect
        info.currentWidgetItem = WidgetItemBean().apply {
            // Keys are read as CharSequence; a missing key or a value of another type gives null.
            packageName = (data?.get("widget_package_key") as? CharSequence)?.toString()
            activityName = (data?.get("widget_activity_name_key") as? CharSequence)?.toString()
            widgetId = (data?.get("widget_id_key") as? CharSequence)?.toString()
            widgetName = (data?.get("widget_component_name_key") as? CharSequence)?.toString()
        }
        data?.getParcelable<PointF>("widget_type_point")?.let {
            info.touchX = it.x
            info.touchY = it.y
        }
        // Only the first of extra_bundles is used. The value is null when the list is missing or
        // empty.
        viewBundle = data?.getParcelableArrayList<Bundle>("extra_bundles")?.firstOrNull()
    }

    /**
     * Catches the item of the given type from the view bundle: text and links reply at once, a
     * link to a file is downloaded, an image goes through the screen-image uri, a file is shared.
     */
    internal suspend fun startItemCatch(context: Context, type: String) {
        // Fails at once when initDragInfo found no session.
        val info = dragInfo ?: run { notifyCatcherFailed1(); return }
        val view = viewBundle ?: Bundle()
        // An explicit type wins. Otherwise a file_path key means file, and the widget type decides
        // the rest: "" with widgetType "10" and no file_path gives "image".
        val kind = type.ifEmpty {
            when (if (view.containsKey("file_path")) "file" else info.widgetType) {
                "file" -> "file"
                "1" -> "url"
                "10" -> "image"
                else -> "text"
            }
        }
        LogUtils.d(TAG, "startItemCatch type:$kind")
        when (kind) {
            "url" -> {
                // The bundle's url is used first, then the DragInfo's catchItem.
                val url = view.getString("url") ?: info.catchItem
                if (url.isEmpty()) { notifyCatcherFailed1(); return }
                info.url = url
                info.filePath = url
                val name = Uri.parse(url).lastPathSegment ?: ""
                // For ".../report.pdf" the name has a dot and the mime is application/pdf, so the
                // file is downloaded. ".../index.html" gives text/html and is replied to as a
                // link, and so is a last segment without a dot.
                if (name.contains(".") && !getMimeType(url).startsWith("text/")) {
                    info.type = "file"
                    // No descriptors are passed, so onSuccess opens the downloaded file itself.
                    DownloadUtils.download(url, name, DownloadResultHandler(info, context, null, null))
                } else {
                    info.widgetType = "1"
                    // A link is answered immediately, and buildClipData then takes the "1" branch.
                    listenerRef?.get()?.onResultCallBack(DragAndDropConstantUtils.MSG_DRAG_SERVICE_LOCAL_CATCH_ITEM_OK)
                }
            }
            "image" -> {
                // When a url is present, the image is loaded with Glide. Success goes to
                // ScreenImageTarget and then showScreenImage; failure goes to
                // ScreenImageLoadListener and then the screen-image fallback.
                val url = view.getString("url")
                if (!url.isNullOrEmpty()) {
                    info.url = url
                    // Glide's into() must be called on the main thread.
                    withContext(Dispatchers.Main) {
                        Glide.with(context).asBitmap().load(url)
                            .listener(ScreenImageLoadListener(url))
                            .into(ScreenImageTarget(context))
                    }
                    // Returns before the latch wait, so this catch does not wait for a reply.
                    return
                }
                val bitmap = view.getParcelable<Bitmap>("bitmap") ?: run { notifyCatcherFailed1(); return }
                writeScreenImage(context, info, bitmap)
            }
            "file", "video" -> {
                // A missing path gives File(""), which is not a file, and the catch fails.
                val file = File(view.getString("file_path") ?: "")
                if (!file.isFile) { notifyCatcherFailed1(); return }
                info.type = kind
                info.filePath = file.absolutePath
                // "clip.mp4" gives ".mp4"; a name without an extension gives ".".
                val suffix = "." + file.extension
                // The local file goes straight into the download handler's onSuccess without
                // onStart, so info.type picks the video or file branch and widgetType is not "12".
                DownloadResultHandler(info, context, null, null).onSuccess(file, file.name, suffix)
            }
            else -> {
                // The bundle's text is used first, then the DragInfo's catchItem.
                val text = view.getCharSequence("text")?.toString() ?: info.catchItem
                if (text.isEmpty()) { notifyCatcherFailed1(); return }
                info.selectionContent = text
                // The size is -1 when the bundle has no text_size.
                info.textSize = view.getFloat("text_size", -1f)
                // Keeps "5"; any other widget type becomes "9".
                if (info.widgetType != "5") info.widgetType = "9"
                listenerRef?.get()?.onResultCallBack(DragAndDropConstantUtils.MSG_DRAG_SERVICE_LOCAL_CATCH_ITEM_OK)
            }
        }
        // The catch holds its worker until the reply has gone out (releaseLatch), at most 5 s.
        if (catchLatch?.await(5, TimeUnit.SECONDS) == false) {
            // A timeout is only logged. When there is no latch, the comparison is false and there
            // is no wait.
            LogUtils.e(TAG, "startItemCatch timeout")
        }
    }

    /**
     * Writes the view's pixels to files/tempImage/ and tells the screen-image uri's observer (the
     * one DragService handed to [setListener]) of the update; it checks the image and answers. A black-listed view is marked before the observer reads it.
     */
    private fun writeScreenImage(context: Context, info: DragInfo, bitmap: Bitmap) {
        // Runs only when blackWidgets is set. The latch is published, isBlackView is decided, and
        // the latch is counted down, all before the observer is told of the image.
        info.blackWidgets?.let { blacks ->
            val latch = CountDownLatch(1)
            blackViewLatch = latch
            // The view bundle's targetWidget is used first, then the widget name.
            val name = viewBundle?.getString("targetWidget") ?: info.currentWidgetItem?.widgetName
            info.isBlackView = blacks.any { it.widgetView == name }
            latch.countDown()
        }
        // The same relative path forms screenImageUri, so the provider serves this file. Each
        // catch overwrites the previous image.
        val file = File(context.filesDir, DragAndDropConstantUtils.FILE_PROVIDER_TEMP_FILE_PATH)
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        info.fileName = file.name
        info.uri = screenImageUri
        // The change is dispatched straight to the held observer rather than through the resolver,
        // so only that observer hears it. Nothing happens when no observer is set.
        observer?.dispatchChange(false, listOf(screenImageUri), ContentResolver.NOTIFY_UPDATE)
    }

    /**
     * Handles one download for dragInfo. With a null descriptor, a file or video is opened from
     * the downloaded path, and with a null thumbnail a video uses the shared thumbnail uri.
     */
    class DownloadResultHandler constructor(
        private val dragInfo: DragInfo,
        private val context: Context?,
        private val thumbDescriptor: ParcelFileDescriptor?,
        private val descriptor: ParcelFileDescriptor?
    ) : DownloadUtils.DownloadCallback {

        override fun onStart(total: Long) {
            // Set only when a real download starts. onSuccess checks for "12" to choose the
            // download reply over handing the file on.
            dragInfo.widgetType = "12"
            listenerRef?.get()?.onResultCallBack(DragAndDropConstantUtils.MSG_DRAG_SERVICE_LOCAL_CATCH_ITEM_DOWNLOAD_START)
            // State 1 is stored under the controller's reqId, which onSuccess reads back later.
            DownloadController.setStateAsync(
                1, null, null, reqId
            )
        }

        override fun onProgress(progress: Int, downloadSize: Long, totalSize: Long) {
        }

        override fun onFailure(e: Exception?) {
            LogUtils.e(TAG, "Download error:$e")
            // A failure only posts the loading-tip result; the download state is left as it was.
            listenerRef?.get()?.onResultCallBack(DragAndDropConstantUtils.MSG_DRAG_SERVICE_LOCAL_FILE_LOADING_TIP_SHOW)
        }

        override fun onSuccess(file: File?, fileName: String, fileSuffix: String) {
            LogUtils.d(TAG, "download onSuccess file:${file?.absolutePath}, fileName:${fileName}, fileSuffix:${fileSuffix}" )
            // "video" and "file" are set by startItemCatch; a link that is downloaded also arrives
            // as "file".
            val type = dragInfo?.type
            if ("video" == type) {
                var thumbIcon: Any? = null
                if (thumbDescriptor != null) {
                    // Decoding gives null on failure, which falls through to the shared thumbnail
                    // uri.
                    thumbIcon = BitmapFactory.decodeFileDescriptor(thumbDescriptor?.fileDescriptor)
                }
                if (thumbIcon == null) {
                    thumbIcon = SharedFileProvider.videoThbStoreUri
                }
                // The thumbnail is loaded at a fixed square size without disk caching and finished
                // by CatchItemTarget.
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
                // The downloaded file is opened when no descriptor was given. If opening fails,
                // the error is logged and the uri is registered with null.
                if (des == null) {
                    try {
                        des = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
                    } catch (e: Exception) {
                        LogUtils.e(TAG, "ParcelFileDescriptor file[${file?.absolutePath}] open fail:$e")
                    }
                }
                SharedFileProvider.putFileUri(targetUri, des)
                // Only a real download reaches this branch. A local file from startItemCatch skips
                // onStart and is handed on as a DumpFileBean in the else branch.
                if ("12" == dragInfo.widgetType) {
                    dragInfo?.widgetType = "file"
                    dragInfo?.downloadUri = SharedFileProvider.buildUri(
                        dragInfo?.currentWidgetItem?.packageName,
                        fileName
                    )
                    dragInfo.downloadUri?.let {
                        val session = getCurrentSession()
                        if (session is DragAndDropSession) {
                            session.generateUris?.add(it)
                        }
                    }
                    // The drag image is the icon resource that MimeTypeUtils picks for the suffix.
                    dragInfo?.downloadBitmap = BitmapUtils.drawableToBitmap(
                        CommonApplication.getInstance().applicationContext.getDrawable(
                        MimeTypeUtils.findResIdByExtension(fileSuffix))!!)
                    // If the state for this reqId is still the 1 set by onStart, the icon and uri
                    // are published with state 3; otherwise state 2 is sent with nothing.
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
                    // The mime comes from the suffix table first, then getMimeType on the path;
                    // any exception there gives octet-stream.
                    var mineType = MimeTypeUtils.findMimeByExtension(fileSuffix)
                    try {
                        // search again
                        if (mineType.isEmpty()) {
                            mineType = GlobalDragDropController.getMimeType(file?.absolutePath.toString())
                        }
                    } catch (e: Exception) {
                        mineType = "application/octet-stream"
                    }
                    handOnCatch(dragInfo,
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
                // Any other type, including a null one, only posts the loading tip.
                listenerRef?.get()?.onResultCallBack(DragAndDropConstantUtils.MSG_DRAG_SERVICE_LOCAL_FILE_LOADING_TIP_SHOW)
            }
        }

        override fun onNotNeeded(file: File) {
            //ignore
        }

        /**
         * Receives the video thumbnail and finishes a video catch with it, or without an image
         * when loading fails.
         */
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

            /**
             * Returns null when the file cannot be opened, and the provider is then given null.
             */
            private fun openFile(): ParcelFileDescriptor? = try {
                ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
            } catch (e: Exception) {
                LogUtils.e(TAG, "ParcelFileDescriptor file[${file?.absolutePath}] open fail:$e")
                null
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                LogUtils.e(TAG, "catchItem:onLoadFailed")
                // A failed thumbnail still shares and hands on the video, only without an image.
                // An empty mime defaults to "video/mp4".
                SharedFileProvider.putFileUri(SharedFileProvider.buildUri(
                    dragInfo?.currentWidgetItem?.packageName, fileName), descriptor ?: openFile())
                handOnCatch(dragInfo,
                    DumpFileBean().apply {
                        path = file?.absolutePath ?: ""
                        suffix = fileSuffix
                        uri = SharedFileProvider.buildUri(
                            dragInfo?.currentWidgetItem?.packageName, fileName
                        )
                        mimeType = MimeTypeUtils.findMimeByExtension(fileSuffix).let {
                            it.ifEmpty { "video/mp4"}
                        }
                    }
                )
            }

            private fun catchItem(resource: Bitmap, transition: Transition<in Bitmap>?) {
                LogUtils.d(TAG, "catchItem:onResourceReady resource=${resource}")
                // The thumbnail is center-cropped to the default size and given 4 dp rounded
                // corners; a null crop leaves null.
                val thumbnailRoundeBitmap = BitmapUtils.centerCrop(resource,
                    ScreenUtils.dipToPx(DragAndDropConstantUtils.DRAG_CLIP_DATA_IMAGE_SIZE_DEFAULT),
                    ScreenUtils.dipToPx(DragAndDropConstantUtils.DRAG_CLIP_DATA_IMAGE_SIZE_DEFAULT))?.let {
                    BitmapUtils.getRoundedCornerBitmap(it, ScreenUtils.dipToPx(4).toFloat())
                }
                // overlay the video play icon
                val videoFrame = CommonApplication.getInstance()?.resources?.getDrawable(
                    R.drawable.icon_video_thn_play, null)
                // The play icon is drawn over the thumbnail; an empty BitmapDrawable stands in if
                // the icon is missing.
                val drawFrame = BitmapUtils.combineBitmap(thumbnailRoundeBitmap, videoFrame ?: BitmapDrawable())
                val targetUri = SharedFileProvider.buildUri(
                    dragInfo?.currentWidgetItem?.packageName, fileName)
                SharedFileProvider.putFileUri(targetUri, descriptor ?: openFile())
                // Splits like the file branch: a real download publishes a state, while a local
                // video is handed on.
                if ("12" == dragInfo.widgetType) {
                    dragInfo?.widgetType = "video"
                    dragInfo?.downloadUri = SharedFileProvider.buildUri(
                        dragInfo?.currentWidgetItem?.packageName,
                        fileName
                    )
                    dragInfo.downloadUri?.let {
                        val session = getCurrentSession()
                        if (session is DragAndDropSession) {
                            session.generateUris?.add(it)
                        }
                    }
                    dragInfo?.downloadBitmap = drawFrame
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
                    // localBitmap is set only once, so a second delivery for the same DragInfo is
                    // logged and not handed on again.
                    if (null == dragInfo!!.localBitmap) {
                        dragInfo!!.localBitmap = drawFrame
                        handOnCatch(dragInfo,
                            DumpFileBean().apply {
                                path = file?.absolutePath ?: ""
                                suffix = fileSuffix
                                uri = SharedFileProvider.buildUri(
                                    dragInfo?.currentWidgetItem?.packageName, fileName
                                )
                                mimeType = MimeTypeUtils.findMimeByExtension(fileSuffix).let {
                                    it.ifEmpty { "video/mp4" }
                                }
                            }
                        )
                    } else {
                        LogUtils.e(TAG, "catchItem:dragInfo.localBitmap is not null")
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

        /**
         * Returning false lets Glide still deliver the bitmap to ScreenImageTarget.
         */
        override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            return onBitmapResource(resource, model, target, dataSource, isFirstResource)
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Bitmap?>,
            isFirstResource: Boolean
        ): Boolean {
            // State 2 is sent first, then the cause is classified. A 4xx status or -1 posts the
            // network result, and any other HTTP status such as 503 posts the toast result.
            DownloadController.setStateAsync(2, null, null, reqId)
            var isHandled = false
            e?.rootCauses?.let {
                // Every HTTP root cause posts its own result, so several causes give several
                // callbacks.
                it.forEach {
                    if (it is HttpException) {
                        if (it.statusCode in (400 .. 499) || it.statusCode == -1) {
                            listenerRef?.get()?.onResultCallBack(DragAndDropConstantUtils.MSG_DRAG_SERVICE_LOCAL_NETWORK)
                        } else {
                            listenerRef?.get()?.onResultCallBack(DragAndDropConstantUtils.MSG_DRAG_SERVICE_LOCAL_NETWORK_TOAST_DRAG_SHOW)
                        }
                        isHandled = true
                    }
                }
            }
            // A failure with no HTTP cause is reported as a network result.
            if (!isHandled) {
                listenerRef?.get()?.onResultCallBack(DragAndDropConstantUtils.MSG_DRAG_SERVICE_LOCAL_NETWORK)
            }
            LogUtils.e(TAG, "catchScreenImageAndLoadImage:onLoadFailed")
            fallbackToScreenImage(dragInfo, url)
            // Returning false lets Glide also call the target's onLoadFailed.
            return false
        }

        private fun onBitmapResource(resource: Bitmap, model: Any, target: Target<Bitmap>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            return false
        }
    }

    /**
     * Receives the loaded web image and hands it to showScreenImage.
     */
    class ScreenImageTarget constructor(
        private val context: Context?
    ) : SimpleTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            onBitmapReady(resource, transition)
        }

        private fun onBitmapReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            // reqId is read when the bitmap arrives, not when the load started.
            showScreenImage(context, resource, reqId)
        }
    }
}
