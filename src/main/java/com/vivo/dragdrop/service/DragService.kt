/*
 * Runs a bound service that brokers drag-and-drop "catch" requests between client apps and
 * GlobalDragDropController over Messenger IPC. Clients bind, receive the binder of
 * mReplyMessenger, and their messages land on ServiceHandler: INIT_LIST starts a fresh session and
 * loads the whitelist, and CATCH_ITEM checks the caller and hands the request to the controller.
 * The controller, DownloadController and contentObserver report back through onCatchItem and
 * onResultCallBack, which post internal LOCAL_* codes to the same handler; those branches build
 * ClipData bundles, reply to mClientReplyMessenger, stop observing content and release latches.
 * Shared state is mReqId, mClientReplyMessenger, mClientMessengers and mCurrentState; screen-off,
 * onStartCommand extras and onDestroy broadcast an unbind code to registered clients.
 */
package com.vivo.dragdrop.service

import android.app.Dialog
import android.app.Service
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipDescription
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.ContentObserver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.PersistableBundle
import android.os.RemoteException
import android.provider.Settings
import android.widget.Toast

import androidx.annotation.Dimension
import androidx.annotation.RequiresApi

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.vivo.common.R
import com.vivo.common.dragdrop.CommonApplication
import com.vivo.common.dragdrop.data.bean.BaseConfig
import com.vivo.common.dragdrop.data.bean.DragInfo
import com.vivo.common.dragdrop.data.bean.DumpFileBean
import com.vivo.common.dragdrop.data.bean.FileRulesBean
import com.vivo.common.dragdrop.data.bean.GlobalDragData
import com.vivo.common.dragdrop.data.session.BaseSession
import com.vivo.common.dragdrop.data.session.ConfigListController
import com.vivo.common.dragdrop.data.session.ConfigListListener
import com.vivo.common.dragdrop.data.session.ControllerListener
import com.vivo.common.dragdrop.data.session.DownloadControllerListener
import com.vivo.common.dragdrop.data.session.DragAndDropSession
import com.vivo.common.dragdrop.thread.HeavyWorkerThread
import com.vivo.common.dragdrop.thread.TouchEventDealThread
import com.vivo.common.dragdrop.utils.BitmapUtils
import com.vivo.common.dragdrop.utils.CommonUtils
import com.vivo.common.dragdrop.utils.DialogUtils
import com.vivo.common.dragdrop.utils.DragAndDropConstantUtils
import com.vivo.common.dragdrop.utils.FontWeightUtil
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.PrefsUtils
import com.vivo.common.dragdrop.utils.ScreenUtils
import com.vivo.common.dragdrop.utils.VTouchQrServiceManager
import com.vivo.common.dragdrop.utils.VibratorUtils
import com.vivo.common.dragdrop.utils.buriedpoint.DragFailTraceUtils
import com.vivo.common.dragdrop.utils.buriedpoint.TraceUtils
import com.vivo.dragdrop.controller.DownloadController
import com.vivo.dragdrop.controller.GlobalDragDataController
import com.vivo.dragdrop.controller.GlobalDragDropController
import com.vivo.transisland.IslandAttachTracker

import s1.j_2 as AlertDialogBuilder

import java.io.InputStream
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The ControllerListener and DownloadControllerListener callbacks let the controllers call back
 * into the service. Delegating to MainScope gives initDragList a coroutine scope, and onDestroy
 * cancels that scope with cancel().
 */
@RequiresApi(Build.VERSION_CODES.Q)
class DragService() : Service(), CoroutineScope by MainScope(), ControllerListener,
    DownloadControllerListener {
    private val mTag = "DragService"
    /**
     * Holds the coroutine started by initDragList. A new INIT_LIST cancels it before launching
     * another, so only the newest whitelist load stays active as a coroutine; callbacks it already
     * handed to ConfigListController are not covered by this cancel.
     */
    private var dragJob: Job? = null
    /**
     * The single queue on TouchEventDealThread. Client IPC messages (through mReplyMessenger),
     * internal results from postResultMessage and contentObserver callbacks all run here, in
     * arrival order, on that one thread.
     */
    private var mHandler = ServiceHandler(this)
    /**
     * Main-thread handler for delayed toasts and the network dialog. Its pending callbacks are
     * dropped on INIT_LIST, DRAG_CANCEL and onDestroy. It is a separate object from
     * mainLooperHandler, so clearing one leaves the other's posts intact.
     */
    private val mLooperHandler: Handler =
        Handler(Looper.getMainLooper())
    /**
     * Created once in onCreate around mHandler; onBind hands its binder to every client.
     */
    private var mReplyMessenger: Messenger? = null
    /**
     * replyTo of the most recent INIT_LIST or CATCH_ITEM message. Every single-client reply goes
     * here, so a later request from another client redirects all further replies to that client.
     */
    private var mClientReplyMessenger: Messenger? = null
    /**
     * Request id taken from the latest INIT_LIST; empty until the first one arrives. It is stamped
     * into reply bundles, clip extras and queued GlobalDragData.
     */
    private var mReqId: String = ""

    /**
     * Maps request id to that request's replyTo messenger. It is used to route download results
     * and for broadcasts, and a repeated id overwrites the earlier entry. It is written on the
     * handler thread and read on the main thread, hence the concurrent map; it is emptied after an
     * unbind broadcast and in onDestroy.
     */
    private val mClientMessengers = ConcurrentHashMap<String, Messenger>()
    /**
     * Application context used for receivers, component callbacks, preferences and toasts that
     * must not depend on the service instance.
     */
    private val mContext = CommonApplication.getInstance().applicationContext
    private var whitelistName = "EnhancedDragWhiteList.json"
    /**
     * The what of the last message ServiceHandler handled, or -1 before any. onResultCallBack
     * reads it to skip the network dialog and loading tip when the last message was INIT_LIST or
     * DRAG_CANCEL.
     */
    private var mCurrentState = -1

    /**
     * Processes messages on the touch-event thread's looper. The weak reference lets the service
     * be garbage-collected while messages are still queued. Once it is collected, dragService
     * reads null and every dragService?. step in a branch is skipped.
     */
    private class ServiceHandler(service: DragService) :
        Handler(TouchEventDealThread.getInstance().looper) {
        private val serviceRef: WeakReference<DragService> = WeakReference(service)
        private var dragService: DragService? = null

        override fun handleMessage(msg: Message) {
            // Re-read on each message so a collected service is noticed immediately rather than
            // through a stale strong copy.
            dragService = serviceRef.get()
            LogUtils.d(dragService?.mTag, "handleMessage:" + msg.what)
            // Recorded before dispatch and for every code, including internal LOCAL_* results.
            // mCurrentState therefore reflects the last message of any kind, not only the last
            // client request.
            dragService?.mCurrentState = msg.what
            when (msg.what) {
                DragAndDropConstantUtils.MSG_DRAG_SERVICE_INIT_LIST_ACTION -> {
                    // Records, for failure tracing, a catch moment 800 ms after the current time.
                    DragFailTraceUtils.setCatchMomentInfo(
                        1,
                        System.currentTimeMillis() + 800
                    )
                    GlobalDragDropController.releaseBlackViewLatch()
                    val pm = CommonApplication.getInstance().applicationContext.packageManager
                    // The caller is identified by the kernel-supplied sendingUid rather than by
                    // anything in the bundle. For a shared uid only the first package is used, and
                    // an empty name is turned into null so the foreground check below rejects it.
                    val packages = pm.getPackagesForUid(msg.sendingUid)
                    var packageName = packages?.firstOrNull()
                    if (packageName.isNullOrEmpty()) {
                        packageName = null
                    }
                    LogUtils.d(
                        dragService?.mTag,
                        "current app uid is " + msg.sendingUid + ", name: " + packageName
                    )
                    // Rejects a caller whose package is unknown or not in the foreground. The
                    // error reply goes to whatever mClientReplyMessenger holds at this moment,
                    // because this request's replyTo is stored only further down.
                    if (packageName == null || !CommonUtils.isAppInForeground(
                            CommonApplication.getInstance().applicationContext,
                            packageName
                        )
                    ) {
                        dragService?.postResultMessage(DragAndDropConstantUtils.MSG_DRAG_SERVICE_LOCAL_CATCH_ITEM_ERROR)
                        TraceUtils.reportCatchItemResult(
                            packageName ?: "", "", "", "",
                            DragAndDropConstantUtils.DRAG_FAIL_REQUEST_APP_NOT_FOREGROUND,
                            GlobalDragDropController.getErrorMessage(
                                CommonApplication.getInstance().applicationContext,
                                DragAndDropConstantUtils.DRAG_FAIL_REQUEST_APP_NOT_FOREGROUND, null
                            )
                        )
                        return
                    }
                    // Setup runs only once onCreate has built mReplyMessenger. The order matters:
                    // the old whitelist job and pending main-thread toasts or dialogs are dropped
                    // first. Old sessions are cleared before the new session is installed at index
                    // 0, and the download state is reset. The listener and replyTo are registered
                    // before initDragList, whose reply depends on mClientReplyMessenger.
                    if (dragService?.mReplyMessenger != null) {
                        dragService?.dragJob?.cancel()
                        dragService?.mLooperHandler?.removeCallbacksAndMessages(null)
                        val data = msg.data
                        // A missing request id becomes the empty string. That empty string is
                        // still stored, traced and used as the map key below.
                        val reqId = data?.getString("widget_req_id_key") ?: ""
                        dragService?.mReqId = reqId
                        DragFailTraceUtils.setReqId(reqId)
                        val session: BaseSession = DragAndDropSession()
                        val dragInfo = DragInfo()
                        // Clearing before setSession(0, …) leaves the new DragAndDropSession as
                        // the only current session, so GlobalDragDropController.dragInfo and
                        // getCurrentSession refer to this request from here on.
                        GlobalDragDropController.clearSessions()
                        session.setInfo(
                            dragInfo,
                            0,
                            reqId
                        )
                        DownloadController.reset()
                        GlobalDragDropController.reqId = reqId
                        GlobalDragDropController.setSession(
                            0,
                            session
                        )
                        dragService?.let { dragService ->
                            GlobalDragDropController.setListener(
                                dragService,
                                dragService.contentObserver
                            )
                        }
                        // Stored both as the current reply target and under the request id. Later
                        // download results can then reach this client even after another request
                        // has taken over mClientReplyMessenger.
                        dragService?.mClientReplyMessenger = msg.replyTo
                        dragService?.mClientMessengers?.put(
                            reqId,
                            msg.replyTo
                        )
                        //初始化白名单
                        dragService?.initDragList()
                    }
                }

                // Verifies the caller before catching. The caller passes when its uid's packages
                // include the claimed widget package. Otherwise at least one of its own packages
                // must be whitelisted. Example: a uid owning only package a that claims widget
                // package b passes only if a is whitelisted. A uid with no packages always gets
                // the error reply.
                DragAndDropConstantUtils.MSG_DRAG_SERVICE_CATCH_ITEM_ACTION -> {
                    val pm = CommonApplication.getInstance().applicationContext.packageManager
                    val packages = pm.getPackagesForUid(msg.sendingUid)
                    val packageName = msg.data?.getString("widget_package_key")
                    // Null when the message has no data bundle; the assignment below then falls
                    // back to false.
                    val virtualDisplay = msg.data?.getBoolean("is_virtual_display", false)
                    LogUtils.d(
                        dragService?.mTag,
                        "current binder app uid is " + msg.sendingUid
                            + ", names: " + packages?.contentToString()
                            + ", WIDGET_PACKAGE_KEY: " + packageName
                    )
                    var inList = false
                    if (packages.isNullOrEmpty() || !packages.contains(packageName)) {
                        //如果不是一样的包名，再检查白名单
                        if (packages != null) {
                            for (pkg in packages) {
                                // The || short-circuits, so isInWhiteList is no longer called once
                                // one package matched.
                                inList = inList || GlobalDragDropController.isInWhiteList(pkg)
                            }
                        }
                        if (!inList) {
                            LogUtils.d(dragService?.mTag, "current binder app false")
                            dragService?.postResultMessage(DragAndDropConstantUtils.MSG_DRAG_SERVICE_LOCAL_CATCH_ITEM_ERROR)
                            TraceUtils.reportCatchItemResult(
                                packageName ?: "", "", "", "",
                                DragAndDropConstantUtils.DRAG_FAIL_REQUEST_APP_NOT_FOUND_IN_WHILE,
                                GlobalDragDropController.getErrorMessage(
                                    CommonApplication.getInstance().applicationContext,
                                    DragAndDropConstantUtils.DRAG_FAIL_REQUEST_APP_NOT_FOUND_IN_WHILE, null
                                )
                            )
                            return
                        }
                    }
                    // Drops pending main-thread posts such as the 30-second unbind from an earlier
                    // error or the screen-off unbind, so a new catch keeps its clients bound.
                    dragService?.mainLooperHandler?.removeCallbacksAndMessages(null)
                    val dragInfo = GlobalDragDropController.dragInfo
                    // Without a current dragInfo (no session from INIT_LIST) the request is
                    // dropped without any reply.
                    if (null != dragInfo) {
                        DragFailTraceUtils.setDragInfo(dragInfo)
                        dragInfo.isVirtualDisplay = virtualDisplay ?: false
                        dragInfo.widgetType =
                            (msg.data?.get("widget_type_key") as? CharSequence).toString()
                        dragService?.mClientReplyMessenger = msg.replyTo
                        // From here the controller does the catch; its outcome returns through
                        // onCatchItem, onResultCallBack or contentObserver as an internal LOCAL_*
                        // message.
                        dragService?.applicationContext?.let { ctx ->
                            GlobalDragDropController.handleCatcherMessage(msg, ctx)
                        }
                    }
                }

                // Abandons the current catch: pending toasts and dialogs are dropped, content
                // changes are no longer observed and the black-view latch is released. Any
                // throwable is only logged, so a cancel never crashes the handler thread.
                DragAndDropConstantUtils.MSG_DRAG_SERVICE_DRAG_CANCEL_ACTION -> {
                    // 取消拖拽
                    try {
                        dragService?.mLooperHandler?.removeCallbacksAndMessages(null)
                        dragService?.run { contentResolver.unregisterContentObserver(contentObserver) }
                        GlobalDragDropController.releaseBlackViewLatch()
                    } catch (e: Throwable) {
                        LogUtils.e(
                            "DragService",
                            "MSG_DRAG_SERVICE_DRAG_CANCEL_ACTION:" + e.message
                        )
                    }
                }

                // Reply for a catch that needs a download. It mirrors LOCAL_CATCH_ITEM_OK but
                // builds the clip with the download flag set and adds a download extra. It queues
                // no GlobalDragData. Without dragInfo it replies CATCH_ITEM_ERROR carrying mReqId.
                DragAndDropConstantUtils.MSG_DRAG_SERVICE_LOCAL_CATCH_ITEM_DOWNLOAD_START -> {
                    LogUtils.d(
                        dragService?.mTag,
                        "MSG_DRAG_SERVICE_LOCAL_CATCH_ITEM_DOWNLOAD_START"
                    )
                    val dragInfo = GlobalDragDropController.dragInfo
                    val dragController = GlobalDragDropController
                    val replyMsg = Message.obtain()
                    var bundle = Bundle()
                    if (dragInfo == null) {
                        val session = dragController.getCurrentSession() as? BaseSession
                        LogUtils.e(
                            "DragService",
                            "MSG_DRAG_SERVICE_LOCAL_CATCH_ITEM_DOWNLOAD_START:reqId not match,mReqId:" + dragService?.mReqId + ",mCurrentReqId:" + session?.getReqId()
                        )
                        bundle.putCharSequence("widget_req_id_key", dragService?.mReqId)
                        replyMsg.data = bundle
                        replyMsg.what = DragAndDropConstantUtils.MSG_DRAG_SERVICE_CATCH_ITEM_ERROR
                    } else {
                        val clipData = dragService?.applicationContext?.let {
                            dragController.buildClipData(it, true)
                        }
                        val extras = PersistableBundle().apply {
                            putString(
                                "vivo.dragdrop.extra.isDragEnhanced",
                                "true"
                            )
                            putString(
                                "vivo.dragdrop.extra.isDownloadDragEnhanced",
                                "true"
                            )
                            putString("vivo.dragdrop.reqid", dragService?.mReqId)
                        }
                        // Extras are set on the description before createBundle so the bundle sent
                        // to the client carries them.
                        clipData?.description?.extras = extras
                        bundle = dragController.createBundle(clipData, true)
                        replyMsg.data = bundle
                        replyMsg.what = DragAndDropConstantUtils.MSG_DRAG_SERVICE_CATCH_ITEM_DOWNLOAD_START
                    }
                    try {
                        // The menu toast is posted to the main thread and does not delay the reply
                        // below. Virtual-display drags never show it.
                        HeavyWorkerThread.getInstance().runOnMainThread {
                            if (dragInfo != null && !dragInfo.isVirtualDisplay) {
                                dragService?.showMenuTipToast()
                            }
                        }
                        dragService?.mClientReplyMessenger?.send(replyMsg)
                        // The latch is released only after the reply was sent. If send throws, the
                        // catch block skips both the release and the observer removal.
                        dragController.releaseLatch()
                        dragService?.run { contentResolver.unregisterContentObserver(contentObserver) }
                    } catch (e: Exception) {
                        LogUtils.e(
                            dragService?.mTag,
                            "MSG_DRAG_SERVICE_LOCAL_CATCH_ITEM_DOWNLOAD_START:" + e.message
                        )
                    }
                }

                // Successful catch: builds the ClipData reply with enhancement extras and queues a
                // GlobalDragData under mReqId for GlobalDragDataController. It replies
                // CATCH_ITEM_OK, shows tips and reports success. Without dragInfo it replies
                // CATCH_ITEM_ERROR instead.
                DragAndDropConstantUtils.MSG_DRAG_SERVICE_LOCAL_CATCH_ITEM_OK -> {
                    LogUtils.d(dragService?.mTag, "MSG_DRAG_SERVICE_LOCAL_CATCH_ITEM_OK")
                    val dragInfo = GlobalDragDropController.dragInfo
                    val dragController = GlobalDragDropController
                    val replyMsg = Message.obtain()
                    var bundle = Bundle()
                    if (dragInfo == null) {
                        val session = dragController.getCurrentSession() as? BaseSession
                        LogUtils.e(
                            "DragService",
                            "MSG_DRAG_SERVICE_LOCAL_CATCH_ITEM_OK:reqId not match,mReqId:" + dragService?.mReqId + ",mCurrentReqId:" + session?.getReqId()
                        )
                        bundle.putCharSequence("widget_req_id_key", dragService?.mReqId)
                        replyMsg.data = bundle
                        replyMsg.what = DragAndDropConstantUtils.MSG_DRAG_SERVICE_CATCH_ITEM_ERROR
                    } else {
                        val clipData = dragService?.applicationContext?.let {
                            dragController.buildClipData(it)
                        }
                        val extras = PersistableBundle().apply {
                            putString(
                                "vivo.dragdrop.extra.isDragEnhanced",
                                "true"
                            )
                            if ("card" == dragInfo.type) {
                                putString(
                                    "vivo.dragdrop.extra.isAdressCard",
                                    "true"
                                )
                            }
                            //请求的唯一id
                            putString("vivo.dragdrop.reqid", dragService?.mReqId)
                        }
                        // Maps the catch to a data type. Both file and video become "file" with
                        // dragInfo.filePath. Otherwise widgetType decides: "1" gives a url from
                        // filePath, "5" or "9" give the first clip item's text, and "10" gives the
                        // local thumbnail as an image. Example: an image caught by contentObserver
                        // has widgetType "10", so it is queued as "image" with localBitmap. Any
                        // other widgetType leaves type unset.
                        val globalDragData = GlobalDragData()
                        globalDragData.reqId = dragService?.mReqId ?: ""
                        globalDragData.appName = dragInfo.currentWidgetItem?.packageName ?: ""
                        globalDragData.activityName = dragInfo.currentWidgetItem?.activityName ?: ""
                        when (dragInfo.type) {
                            "file" -> {
                                globalDragData.type = "file"
                                globalDragData.path = dragInfo.filePath
                            }

                            "video" -> {
                                globalDragData.type = "file"
                                globalDragData.path = dragInfo.filePath
                            }

                            else -> {
                                when (dragInfo.widgetType) {
                                    "1" -> {
                                        globalDragData.type = "url"
                                        globalDragData.path = dragInfo.filePath
                                    }

                                    "5", "9" -> {
                                        globalDragData.text =
                                            clipData?.getItemAt(0)?.text?.toString() ?: ""
                                        globalDragData.type = "text"
                                    }

                                    "10" -> {
                                        globalDragData.lastBitmap = dragInfo.localBitmap
                                        globalDragData.type = "image"
                                    }
                                }
                            }
                        }
                        LogUtils.d(
                            "GlobalDragDataController",
                            dragService?.mReqId ?: ""
                        )
                        // Queued even when no type branch matched, keyed by the request id, or by
                        // an empty string if the service is gone.
                        GlobalDragDataController.pendingData.add(
                            Pair(
                                dragService?.mReqId ?: "",
                                globalDragData
                            )
                        )
                        clipData?.description?.extras = extras
                        val clipDataBundle = dragController.createBundle(clipData)
                        replyMsg.data = clipDataBundle
                        replyMsg.what = DragAndDropConstantUtils.MSG_DRAG_SERVICE_CATCH_ITEM_OK
                        dragController.getActivityRef()
                    }
                    try {
                        // Tip sequence on the main thread. The menu tip shows first; if it
                        // appeared, it is cancelled after 500 ms and the image-quality tip
                        // follows. If it was not shown (its limit is used up), the quality tip
                        // shows at once.
                        HeavyWorkerThread.getInstance().runOnMainThread {
                            if (dragInfo != null && !dragInfo.isVirtualDisplay) {
                                val toast = dragService?.showMenuTipToast()
                                //菜单提示500ms后取消，再显示画质提示
                                if (toast == null) {
                                    dragService?.showImageQualityTips(dragInfo)
                                } else {
                                    // Posted on mLooperHandler, so a new INIT_LIST or a cancel
                                    // within the 500 ms drops both the cancel and the quality tip,
                                    // leaving the menu toast to expire on its own.
                                    dragService?.mLooperHandler?.postDelayed({
                                        toast.cancel()
                                        dragService?.showImageQualityTips(dragInfo)
                                    }, 500)
                                }
                            }
                        }
                        dragService?.mClientReplyMessenger?.send(replyMsg)
                        dragController.releaseLatch()
                        dragService?.run { contentResolver.unregisterContentObserver(contentObserver) }
                        // The success code is reported only after send, latch release and observer
                        // removal succeeded. Any exception in those steps is reported as a
                        // reply-messenger failure instead.
                        dragController.reportCatchError(
                            CommonApplication.getInstance().applicationContext,
                            dragInfo,
                            DragAndDropConstantUtils.DRAG_EVENT_SUCCESS
                        )
                    } catch (e: Exception) {
                        dragController.reportCatchError(
                            CommonApplication.getInstance().applicationContext,
                            dragInfo,
                            DragAndDropConstantUtils.DRAG_FAIL_REPLY_MESSENGER_ERROR
                        )
                        LogUtils.e(
                            dragService?.mTag,
                            "MSG_DRAG_SERVICE_LOCAL_CATCH_ITEM_OK:" + e.message
                        )
                    }
                }

                // Failed catch: replies CATCH_ITEM_ERROR with mReqId to the current client and
                // stops observing content. After 30 s it broadcasts UNBIND to all clients. A
                // CATCH_ITEM within those 30 s clears mainLooperHandler and so cancels that
                // unbind; INIT_LIST does not, because it clears mLooperHandler.
                DragAndDropConstantUtils.MSG_DRAG_SERVICE_LOCAL_CATCH_ITEM_ERROR -> {
                    val dragController = GlobalDragDropController
                    dragController.getActivityRef()
                    val replyMsg = Message.obtain()
                    val bundle = Bundle()
                    bundle.putCharSequence("widget_req_id_key", dragService?.mReqId)
                    replyMsg.data = bundle
                    replyMsg.what = DragAndDropConstantUtils.MSG_DRAG_SERVICE_CATCH_ITEM_ERROR
                    try {
                        dragService?.mClientReplyMessenger?.send(replyMsg)
                        dragService?.run { contentResolver.unregisterContentObserver(contentObserver) }
                    } catch (e: Exception) {
                        LogUtils.e(
                            "DragService",
                            "MSG_DRAG_SERVICE_LOCAL_CATCH_ITEM_ERROR:" + e.message
                        )
                    }
                    dragService?.mainLooperHandler?.postDelayed({
                        //需要延迟解绑服务
                        try {
                            dragService?.sendToClients(DragAndDropConstantUtils.MSG_DRAG_SERVICE_UNBIND_ACTION)
                        } catch (e: Throwable) {
                            LogUtils.e(
                                "DragService",
                                "MSG_DRAG_SERVICE_LOCAL_CATCH_ITEM_ERROR unbind serivce:" + e.message
                            )
                        }
                    }, 30000L)
                }

                DragAndDropConstantUtils.MSG_DRAG_SERVICE_DRAG_VIBRATE_ACTION -> {
                    // No vibration while IslandAttachTracker reports a drag in progress.
                    if (IslandAttachTracker.isDragging()) {
                        LogUtils.d(
                            dragService?.mTag,
                            "MSG_DRAG_SERVICE_DRAG_VIBRATE_ACTION:isDragging"
                        )
                        return
                    }
                    try {
                        dragService?.applicationContext?.let {
                            VibratorUtils.instance()
                                .play(134, -1L, -1)
                        }
                    } catch (e: Exception) {
                        LogUtils.e(
                            "DragService",
                            "MSG_DRAG_SERVICE_DRAG_VIBRATE_ACTION:" + e.message
                        )
                    }
                }

                DragAndDropConstantUtils.MSG_DRAG_SERVICE_DRAG_MOVE_CANCEL_ACTION -> {
                    // Only closes the timing record for failure tracing; no reply is sent.
                    DragFailTraceUtils.calculateCatchTotalTime(System.currentTimeMillis())
                }

            }
        }

    }

    /**
     * Clients talk to ServiceHandler through this binder; replies come back on the replyTo
     * messengers they attach.
     */
    override fun onBind(intent: Intent): IBinder? {
        LogUtils.d(mTag, "onBind")
        return mReplyMessenger?.binder
    }

    /**
     * Controller callback for a finished catch. It attaches the dump result to dragInfo and
     * records its uri in the session's generateUris, then posts LOCAL_CATCH_ITEM_OK. If dragInfo
     * is already gone, the OK branch turns this into an error reply.
     */
    override fun onCatchItem(dumpFileBean: DumpFileBean?) {
        val dragInfo = GlobalDragDropController.dragInfo
        dragInfo?.dumpFileBean = dumpFileBean
        val uri = dumpFileBean?.uri
        if (uri != null) {
            val dragAndDropSession =
                GlobalDragDropController.getCurrentSession() as? DragAndDropSession
            dragAndDropSession?.generateUris?.add(uri)
        }
        postResultMessage(DragAndDropConstantUtils.MSG_DRAG_SERVICE_LOCAL_CATCH_ITEM_OK)
    }

    /**
     * Registers as the download listener, builds the reply messenger once and registers the
     * screen-off receiver and component callbacks. It then checks the weekly report. Example: a
     * last report 8 days ago gives 691,200,000 ms, above the 604,800,000 ms week, so both events
     * are reported. On first run the stored time is 0, so only the current time is saved.
     */
    override fun onCreate() {
        super.onCreate()
        LogUtils.d("DragService", "onCreate")
        DownloadController.setDragListener(this)
        if (null == mReplyMessenger) {
            mReplyMessenger = Messenger(mHandler)
        }
        registerListeners()
        val lastReportTime = PrefsUtils.getLong(
            "point_report_time",
            0L
        )
        //一周上报一次点位
        var timeSpan = System.currentTimeMillis() - lastReportTime
        if (lastReportTime > 0L && timeSpan > 604800000L) {
            TraceUtils.reportEvent_10011()
            TraceUtils.reportEvent_10013()
        } else if (lastReportTime == 0L) {
            PrefsUtils.putLong(
                "point_report_time",
                System.currentTimeMillis()
            )
        }
    }

    /**
     * Watches content changes on mHandler's thread, so it runs serialized with the client
     * messages. It handles only callbacks whose flags equal NOTIFY_UPDATE and that carry a uri.
     * Each such uri is added to the session's generateUris, and it must equal dragInfo.uri or the
     * catch fails. The content is then loaded as a thumbnail and the catch completes with
     * LOCAL_CATCH_ITEM_OK.
     */
    private val contentObserver: ContentObserver =
        object : ContentObserver(mHandler) {
            override fun onChange(selfChange: Boolean, changedUri: Uri?, flags: Int) {
                val uri = changedUri ?: return
                super.onChange(selfChange, uri)
                if (flags == ContentResolver.NOTIFY_UPDATE) {
                    LogUtils.i(mTag, "onChange-------->$uri")
                    val dragInfo = GlobalDragDropController.dragInfo
                    //添加到generateUris中，用于checkPermission
                    val session = GlobalDragDropController.getCurrentSession()
                    val dragAndDropSession = session as? DragAndDropSession
                    dragAndDropSession?.generateUris?.add(uri)
                    if (dragInfo != null) {
                        if (dragInfo.uri != uri) {
                            LogUtils.e(mTag, "onChange-------->dragInfo != uri")
                            postResultMessage(DragAndDropConstantUtils.MSG_DRAG_SERVICE_LOCAL_CATCH_ITEM_ERROR)
                            return
                        }
                        //只有等到黑名单回来才会走取下一步
                        if (dragInfo.blackWidgets != null) {
                            val blackViewLatch = GlobalDragDropController.getBlackViewLatch()
                            if (null != blackViewLatch) {
                                try {
                                    blackViewLatch.await(
                                        300L,
                                        TimeUnit.MILLISECONDS
                                    )
                                } catch (e: InterruptedException) {
                                    blackViewLatch.countDown()
                                }
                                if (dragInfo.isBlackView) {
                                    LogUtils.d(mTag, "onChange-------->isBlackView")
                                    postResultMessage(DragAndDropConstantUtils.MSG_DRAG_SERVICE_LOCAL_CATCH_ITEM_ERROR)
                                    return
                                }
                            }
                        }
                        // Both caches are skipped so the freshly written content is read. The 88
                        // dp override with AT_LEAST downsampling keeps the decoded bitmap at least
                        // 88 dp on each side, enough for the center crop below.
                        val requestOptions = RequestOptions()
                        Glide.with(this@DragService)
                            .asBitmap()
                            .load(uri)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .downsample(DownsampleStrategy.AT_LEAST)
                            .apply(
                                requestOptions
                                    .override(
                                        ScreenUtils.dipToPx(88),
                                        ScreenUtils.dipToPx(88)
                                    )
                            )
                            .into(object : SimpleTarget<Bitmap>() {
                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                    super.onLoadFailed(errorDrawable)
                                    LogUtils.e("DragService", "onChange:onLoadFailed")
                                    postResultMessage(DragAndDropConstantUtils.MSG_DRAG_SERVICE_LOCAL_CATCH_ITEM_ERROR)
                                }

                                override fun onResourceReady(
                                    resource: Bitmap,
                                    transition: Transition<in Bitmap>?
                                ) {
                                    LogUtils.d(mTag, "onChange:onResourceReady")
                                    var re: InputStream? = null
                                    var isSmallImg = false
                                    try {
                                        // ignorePurePixel is compared with true because it is
                                        // nullable. A single-colour bitmap then fails the catch,
                                        // and the finally block still runs.
                                        if (dragInfo.ignorePurePixel == true && BitmapUtils.isPurePixelBitmap(
                                                resource
                                            )
                                        ) {
                                            LogUtils.d(
                                                mTag,
                                                "onChange: isPurePixelBitmapNoScale"
                                            )
                                            postResultMessage(DragAndDropConstantUtils.MSG_DRAG_SERVICE_LOCAL_CATCH_ITEM_ERROR)
                                            return
                                        }
                                        // 只读取本地图片的宽高
                                        re = contentResolver.openInputStream(uri)
                                        val options = BitmapFactory.Options()
                                        options.inJustDecodeBounds = true
                                        BitmapFactory.decodeStream(re, null, options)
                                        val imgWidth = options.outWidth
                                        val imgHeight = options.outHeight
                                        LogUtils.d(
                                            mTag,
                                            "onChange:resource:$imgWidth,$imgHeight"
                                        )
                                        // 非严格模式下过滤小图
                                        if (!dragInfo.strictMode && isSmallImage(
                                                imgWidth,
                                                imgHeight
                                            )
                                        ) {
                                            LogUtils.d(mTag, "onChange:isSmallImage")
                                            postResultMessage(DragAndDropConstantUtils.MSG_DRAG_SERVICE_LOCAL_CATCH_ITEM_ERROR)
                                            isSmallImg = true
                                        }
                                    } catch (e: Throwable) {
                                        LogUtils.e(
                                            "DragService",
                                            "onResourceReady:" + e.message
                                        )
                                    } finally {
                                        re?.close()
                                    }
                                    if (isSmallImg) {
                                        return
                                    }
                                    // Only the first accepted change becomes the thumbnail. It is
                                    // center-cropped to 88 dp square with 4 dp rounded corners,
                                    // and widgetType is forced to "10" so the OK branch queues it
                                    // as an image. Later changes while localBitmap is set post
                                    // nothing.
                                    if (dragInfo.localBitmap == null) {
                                        val newResource = BitmapUtils.centerCrop(
                                            resource,
                                            ScreenUtils.dipToPx(88),
                                            ScreenUtils.dipToPx(88)
                                        )
                                        val roundCornerBitmap = newResource?.let {
                                            BitmapUtils.getRoundedCornerBitmap(
                                                it,
                                                ScreenUtils.dipToPx(4).toFloat()
                                            )
                                        }
                                        dragInfo.widgetType = "10"
                                        dragInfo.localBitmap = roundCornerBitmap
                                        LogUtils.d(
                                            mTag,
                                            "onChange local bitmap:" + dragInfo.localBitmap + "," + resource
                                        )
                                        postResultMessage(DragAndDropConstantUtils.MSG_DRAG_SERVICE_LOCAL_CATCH_ITEM_OK)
                                    } else {
                                        LogUtils.e(mTag, "onChange:dragInfo.localBitmap is not null")
                                    }
                                }
                            })

                    } else {
                        LogUtils.e("DragService", "dragInfo == null")
                        postResultMessage(DragAndDropConstantUtils.MSG_DRAG_SERVICE_LOCAL_CATCH_ITEM_ERROR)
                    }
                }
            }
        }

    /**
     * Above API 33 the export flag is passed explicitly; older versions use the two-argument
     * overload. A registration failure is only logged, leaving screen-off unbinding inactive.
     */
    private fun registerScreenOffReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF)
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                mContext.registerReceiver(
                    screenOffReceiver, intentFilter, Context.RECEIVER_EXPORTED
                )
            } else {
                mContext.registerReceiver(screenOffReceiver, intentFilter)
            }
            LogUtils.d(mTag, "register ScreenOffListener: ")
        } catch (e: Exception) {
            LogUtils.e(mTag, "addScreenOffListener: " + e.message)
        }

    }

    /**
     * Answers INIT_LIST on an IO coroutine. A cached whitelist replies INIT_LIST_OK at once.
     * Otherwise the config is fetched asynchronously and initWhiteList's return code is sent as
     * the reply; a failed fetch falls back to the local config, and without that the reply is
     * INIT_LIST_ERROR. Every reply is sent on the main thread, and the one replyMsg is sent once
     * per path.
     */
    private fun initDragList() {
        dragJob = launch(Dispatchers.IO) {
            val replyMsg = Message.obtain()
            try {
                val bundle = Bundle()
                LogUtils.d(
                    mTag, "initDragList.mReqId:" + mReqId
                )
                // The request id is fixed into the reply when the coroutine starts. A newer
                // INIT_LIST changes mReqId but not this message.
                bundle.putCharSequence("widget_req_id_key", mReqId)
                replyMsg.data = bundle
                val whiteList = GlobalDragDropController.whiteList
                if (null != whiteList) {
                    HeavyWorkerThread.getInstance().runOnMainThread {
                        try {
                            LogUtils.d(
                                mTag,
                                "initDragList:11"
                            )
                            replyMsg.what = DragAndDropConstantUtils.MSG_DRAG_SERVICE_INIT_LIST_OK
                            mClientReplyMessenger?.send(replyMsg)
                        } catch (e: Throwable) {
                            LogUtils.e("DragService", "initDragList:" + e.message)
                        }
                    }
                } else {
                    // Releases earlier config state before starting a fresh asynchronous fetch.
                    ConfigListController.releaseDrag()
                    // 异步获取白名单
                    ConfigListController.asyncGetConfig(
                        "EnhancedDragWhiteList", object : ConfigListListener {
                            override fun onResult(dragType: String, result: BaseConfig?) {
                                if (null != result) {
                                    HeavyWorkerThread.getInstance().runOnMainThread {
                                        try {
                                            val dragDropController = GlobalDragDropController
                                            val initResult =
                                                dragDropController.initWhiteList(result)
                                            // initWhiteList returns a message code, which becomes
                                            // the reply's what as is. Any code other than
                                            // INIT_LIST_OK is also reported.
                                            replyMsg.what = initResult
                                            LogUtils.d(
                                                mTag,
                                                "initResult: " + initResult + ", mReplyMessenger: " + mClientReplyMessenger
                                            )
                                            LogUtils.d(mTag, "initDragList:$initResult")
                                            mClientReplyMessenger?.send(replyMsg)
                                            // Failure codes depend on the source. A remote config
                                            // that fails init reports WHITE_INIT_ERROR, a local
                                            // one reports the LOCAL_CONFIG variant, and no config
                                            // at all reports LOCAL_CONFIG_NULL. Exceptions report
                                            // REPLY_MESSENGER_ERROR on the remote path and
                                            // WHITE_INIT_ERROR on the local paths.
                                            if (initResult != DragAndDropConstantUtils.MSG_DRAG_SERVICE_INIT_LIST_OK) {
                                                dragDropController.reportCatchError(
                                                    mContext, dragDropController.dragInfo,
                                                    DragAndDropConstantUtils.DRAG_FAIL_WHITE_INIT_ERROR
                                                )
                                            }
                                        } catch (e: Throwable) {
                                            LogUtils.e(
                                                "DragService",
                                                "onResult initDragList:" + e.message
                                            )
                                            GlobalDragDropController.reportCatchError(
                                                mContext,
                                                GlobalDragDropController.dragInfo,
                                                DragAndDropConstantUtils.DRAG_FAIL_REPLY_MESSENGER_ERROR
                                            )
                                        }
                                    }
                                } else {
                                    // 获取失败时使用本地配置
                                    val localConfig =
                                        ConfigListController.getLocalConfig("EnhancedDragWhiteList")
                                    if (null != localConfig) {
                                        LogUtils.e(
                                            mTag,
                                            "list config error,use local"
                                        )
                                        HeavyWorkerThread.getInstance()
                                            .runOnMainThread {
                                                try {
                                                    val dragDropController =
                                                        GlobalDragDropController
                                                    val initResult =
                                                        dragDropController.initWhiteList(
                                                            localConfig
                                                        )
                                                    LogUtils.d(mTag, "initDragList:$initResult")
                                                    replyMsg.what = initResult
                                                    mClientReplyMessenger?.send(replyMsg)
                                                    if (initResult != DragAndDropConstantUtils.MSG_DRAG_SERVICE_INIT_LIST_OK) {
                                                        dragDropController.reportCatchError(
                                                            mContext,
                                                            dragDropController.dragInfo,
                                                            DragAndDropConstantUtils.DRAG_FAIL_WHITE_INIT_ERROR_LOCAL_CONFIG
                                                        )
                                                    }
                                                } catch (e: Throwable) {
                                                    LogUtils.e(
                                                        "DragService",
                                                        "initDragList:" + e.message
                                                    )
                                                    GlobalDragDropController.reportCatchError(
                                                        mContext,
                                                        GlobalDragDropController.dragInfo,
                                                        DragAndDropConstantUtils.DRAG_FAIL_WHITE_INIT_ERROR
                                                    )
                                                }
                                            }
                                    } else {
                                        LogUtils.e(
                                            mTag,
                                            "list config error,local is null"
                                        )
                                        HeavyWorkerThread.getInstance()
                                            .runOnMainThread {
                                                try {
                                                    LogUtils.d(
                                                        mTag,
                                                        "initDragList:12"
                                                    )
                                                    replyMsg.what = DragAndDropConstantUtils.MSG_DRAG_SERVICE_INIT_LIST_ERROR
                                                    mClientReplyMessenger?.send(replyMsg)
                                                    //预置白名单都没有
                                                    GlobalDragDropController.reportCatchError(
                                                        mContext,
                                                        GlobalDragDropController.dragInfo,
                                                        DragAndDropConstantUtils.DRAG_FAIL_WHITE_INIT_ERROR_LOCAL_CONFIG_NULL
                                                    )
                                                } catch (e: Throwable) {
                                                    LogUtils.e(
                                                        "DragService",
                                                        "initDragList:" + e.message
                                                    )
                                                    GlobalDragDropController.reportCatchError(
                                                        mContext,
                                                        GlobalDragDropController.dragInfo,
                                                        DragAndDropConstantUtils.DRAG_FAIL_WHITE_INIT_ERROR
                                                    )
                                                }
                                            }
                                    }
                                }
                            }
                        })
                }
            } catch (e: Exception) {
                // 切换到主线程回复
                withContext(Dispatchers.Main) {
                    // Only exceptions thrown while the coroutine itself runs land here; failures
                    // inside the posted callbacks are caught in their own blocks.
                    replyMsg.what = DragAndDropConstantUtils.MSG_DRAG_SERVICE_INIT_LIST_ERROR
                    mClientReplyMessenger?.send(replyMsg)
                    LogUtils.e(mTag, "initWhiteList:" + e.message)
                }
            }
        }
    }

    private fun unregisterScreenOffReceiver() {
        try {
            // Unregistering a receiver that was never registered throws IllegalArgumentException,
            // which is caught and logged.
            mContext.unregisterReceiver(screenOffReceiver)
            LogUtils.d(mTag, "remove ScreenOffListener: ")
        } catch (e: Exception) {
            LogUtils.e(mTag, "removeScreenOffListener: " + e.message)
        }
    }

    /**
     * Second main-thread handler, used for the delayed unbind broadcasts. It is cleared by
     * CATCH_ITEM and onDestroy but not by INIT_LIST or DRAG_CANCEL.
     */
    private val mainLooperHandler: Handler =
        Handler(Looper.getMainLooper())

    /**
     * Hops to the main thread so broadcastToClients always runs there, whichever thread calls
     * this.
     */
    private fun sendToClients(what: Int) {
        //强制在主线程调用发送功能
        HeavyWorkerThread.getInstance().runOnMainThread {
            broadcastToClients(what)
        }
    }

    /**
     * On screen off, waits 3 s and then broadcasts UNBIND to every registered client. Turning the
     * screen back on does not cancel this; only clearing mainLooperHandler does.
     */
    private val screenOffReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            try {
                if (intent != null) {
                    val action = intent.action
                    if (null != action && Intent.ACTION_SCREEN_OFF == action) {
                        LogUtils.d(
                            mTag,
                            "addScreenOffListener: unbindAllService"
                        )
                        mainLooperHandler.postDelayed({
                            try {
                                sendToClients(DragAndDropConstantUtils.MSG_DRAG_SERVICE_UNBIND_ACTION)
                            } catch (e: Throwable) {
                                LogUtils.e(
                                    "DragService",
                                    "MSG_DRAG_SERVICE_LOCAL_CATCH_ITEM_ERROR unbind serivce:" + e.message
                                )
                            }
                        }, 3000L)
                    }
                }
            } catch (e: Throwable) {
                LogUtils.e(mTag, "[screenOffReceiver] $e")
            }
        }
    }

    /**
     * Sends one code to every registered client. UNBIND first releases the accessibility manager,
     * and afterwards the map is emptied, so later broadcasts reach nobody until a new INIT_LIST
     * registers a client. Code 106 carries "drop_up" in place of a request id. A RemoteException
     * from one client is logged and the loop continues.
     */
    private fun broadcastToClients(what: Int) {
        val replyMsg = Message.obtain()
        //服务解绑
        if (what == DragAndDropConstantUtils.MSG_DRAG_SERVICE_UNBIND_ACTION) {
            GlobalDragDropController.releaseAccessibilityManager()
        } else if (106 == what) {
            //结束拖拽后抬手
            val bundle = Bundle()
            bundle.putCharSequence("widget_req_id_key", "drop_up")
            replyMsg.data = bundle
        }
        replyMsg.what = what
        for ((_, mClientMessenger) in mClientMessengers) {
            try {
                mClientMessenger.send(replyMsg)
            } catch (e: RemoteException) {
                LogUtils.e(mTag, "[replyToClient] $e")
            }
        }
        if (what == DragAndDropConstantUtils.MSG_DRAG_SERVICE_UNBIND_ACTION) {
            mClientMessengers.clear()
        }
    }

    /**
     * Hops to the main thread and then enqueues the code on mHandler, so internal results are
     * handled on the handler thread after any messages already queued there.
     */
    private fun postResultMessage(msg: Int) {
        HeavyWorkerThread.getInstance().runOnMainThread {
            try {
                val resultMsg = Message.obtain()
                resultMsg.what = msg
                mHandler.sendMessage(resultMsg)
            } catch (e: RemoteException) {
                LogUtils.e(mTag, "onResultCallBack:$msg")
            }
        }
    }

    /**
     * Triages controller result codes. A network failure becomes a catch error, and the storage
     * and network toast codes show a toast and then fail the catch. The network dialog and loading
     * tip are shown only if the last handled message was neither INIT_LIST nor DRAG_CANCEL.
     * Example: after CATCH_ITEM the dialog appears 600 ms later. Any other code is forwarded to
     * ServiceHandler unchanged.
     */
    override fun onResultCallBack(msg: Int) {
        LogUtils.d(
            mTag,
            "onResultCallBack:$msg"
        )
        when (msg) {
            DragAndDropConstantUtils.MSG_DRAG_SERVICE_LOCAL_NETWORK -> {
                postResultMessage(DragAndDropConstantUtils.MSG_DRAG_SERVICE_LOCAL_CATCH_ITEM_ERROR)
            }

            DragAndDropConstantUtils.MSG_DRAG_SERVICE_LOCAL_NETWORK_TOAST_DRAG_SHOW,
            DragAndDropConstantUtils.MSG_DRAG_SERVICE_LOCAL_STORAGE_TOAST_SHOW,
            DragAndDropConstantUtils.MSG_DRAG_SERVICE_LOCAL_STORAGE_TOAST_DRAG_SHOW -> {
                showErrorToast(msg)
                postResultMessage(DragAndDropConstantUtils.MSG_DRAG_SERVICE_LOCAL_CATCH_ITEM_ERROR)
            }

            DragAndDropConstantUtils.MSG_DRAG_SERVICE_LOCAL_NETWORK_DIALOG_SHOW -> {
                if (mCurrentState != DragAndDropConstantUtils.MSG_DRAG_SERVICE_INIT_LIST_ACTION
                    && mCurrentState != DragAndDropConstantUtils.MSG_DRAG_SERVICE_DRAG_CANCEL_ACTION
                ) {
                    showNetworkDialogDelayed()
                } else {
                    LogUtils.d(
                        mTag,
                        "onResultCallBack:MSG_DRAG_SERVICE_LOCAL_NETWORK_DIALOG_SHOW mCurrentState:" + mCurrentState
                    )
                }
            }

            DragAndDropConstantUtils.MSG_DRAG_SERVICE_LOCAL_FILE_LOADING_TIP_SHOW -> {
                if (mCurrentState != DragAndDropConstantUtils.MSG_DRAG_SERVICE_INIT_LIST_ACTION
                    && mCurrentState != DragAndDropConstantUtils.MSG_DRAG_SERVICE_DRAG_CANCEL_ACTION
                ) {
                    showLoadingToastDelayed(msg)
                } else {
                    LogUtils.d(
                        mTag,
                        "onResultCallBack:MSG_DRAG_SERVICE_LOCAL_FILE_LOADING_TIP_SHOW mCurrentState:" + mCurrentState
                    )
                }
            }

            else -> {
                postResultMessage(msg)
            }
        }
    }

    override fun onResultCallBack(msg: Int, uri: Uri?, bitmap: Bitmap?, reqId: String?) {
        LogUtils.d(mTag, "onResultCallBack")
        val item = ClipData.Item(uri)
        val description = ClipDescription(
            reqId,
            arrayOf("image/*")
        )
        val data = ClipData(
            description,
            item
        )
        val replyMsg = Message.obtain()
        val bundle = Bundle()
        var targetMessenger: Messenger? = mClientMessengers[reqId]
        if (targetMessenger == null) {
            LogUtils.d(mTag, "targetMessenger is null")
            for ((key, value) in mClientMessengers) {
                LogUtils.d(
                    mTag,
                    "key is $key,value is $value"
                )
            }
            targetMessenger = mClientReplyMessenger
        }
        if (targetMessenger != null) {
            try {
            if (msg == 2) {
                LogUtils.d(mTag, "DOWNLOAD_STATE_FAIL")
                replyMsg.what = DragAndDropConstantUtils.MSG_DRAG_SERVICE_CATCH_ITEM_DOWNLOAD_FAIL
                targetMessenger.send(replyMsg)
                GlobalDragDropController.getActivityRef()
                TraceUtils.reportCatchItemFail(GlobalDragDropController.dragInfo)
            } else if (msg == 3) {
                LogUtils.d(mTag, "DOWNLOAD_STATE_SUCCESS")
                if (bitmap != null) {
                    bundle.putParcelable(
                        "drag_clip_data_key",
                        data
                    )
                    val newResource = BitmapUtils.centerCrop(
                        bitmap, ScreenUtils.dipToPx(88),
                        ScreenUtils.dipToPx(88)
                    )
                    var roundCornerBitmap: Bitmap? = null
                    if (newResource != null) {
                        roundCornerBitmap = BitmapUtils.getRoundedCornerBitmap(
                            newResource, ScreenUtils.dipToPx(4).toFloat()
                        )
                    }
                    bundle.putParcelable("drag_clip_data_image", roundCornerBitmap)
                    bundle.putCharSequence("widget_req_id_key", reqId)
                    bundle.putCharSequence(
                        "widget_type_key",
                        "1"
                    )
                    replyMsg.data = bundle
                    replyMsg.what = DragAndDropConstantUtils.MSG_DRAG_SERVICE_CATCH_ITEM_DOWNLOAD_SUCCESS
                    targetMessenger.send(replyMsg)
                    GlobalDragDropController.getActivityRef()
                } else {
                    replyMsg.what = DragAndDropConstantUtils.MSG_DRAG_SERVICE_CATCH_ITEM_DOWNLOAD_FAIL
                    targetMessenger.send(replyMsg)
                    GlobalDragDropController.getActivityRef()
                }
            }
            } catch (e: RemoteException) {
                LogUtils.e(mTag, "onResultCallBack send:" + e.message)
            }
            // Download state is reset whenever a target existed, even if send failed or no message
            // was sent.
            DownloadController.reset()
        } else {
            LogUtils.d(mTag, "targetMessenger is null")
            for ((key, value) in mClientMessengers) {
                LogUtils.d(
                    mTag,
                    "key is $key,value is $value"
                )
            }
        }
    }

    private fun showLoadingToastDelayed(msg: Int) {
        // Delayed 300 ms on mLooperHandler, so a new INIT_LIST or a cancel in that window drops
        // the tip.
        mLooperHandler.postDelayed({
            showLoadingToast()
        }, 300)
    }

    /**
     * Picks the loading tip from dragInfo. A video whose rule option is 9 maps showTipsType 5, 6,
     * 7 and 9 to their strings, and other values to the general video tip. Other videos get the
     * loading tip. A file maps 3 and 8 and otherwise shows the file title tip. Example: a file
     * with showTipsType 8 shows the after-received tip. Other types show nothing.
     */
    private fun showLoadingToast() {
        LogUtils.d(mTag, "showLoadingToast")
        val dragInfo = GlobalDragDropController.dragInfo
        var type: String? = null
        var rule: FileRulesBean? = null
        if (dragInfo != null) {
            type = dragInfo.type
        }
        if (dragInfo != null) {
            rule = dragInfo.fileRule
        }
        if ("video" == type) {
            //白名单中的严格模式
            if (rule != null && rule.option == 9) {
                var showTipsType = 0
                if (dragInfo != null) {
                    val strictModeViewBean = dragInfo.strictModeViewBean
                    if (strictModeViewBean != null) {
                        showTipsType = strictModeViewBean.showTipsType
                    }
                }
                Toast.makeText(
                    mContext,
                    when (showTipsType) {
                        5 -> {
                            mContext.resources.getString(R.string.drag_video_loading_tips)
                        }

                        6 -> {
                            mContext.resources.getString(R.string.drag_video_tips)
                        }

                        7 -> {
                            mContext.resources.getString(R.string.drag_video_after_received_tips)
                        }

                        9 -> {
                            mContext.resources.getString(R.string.drag_video_loading_done_tips)
                        }

                        else -> {
                            mContext.resources.getString(R.string.drag_video_tips)
                        }
                    }
                    , Toast.LENGTH_LONG
                ).show()
            } else {
                Toast.makeText(
                    mContext,
                    mContext.resources.getString(R.string.drag_video_loading_tips),
                    Toast.LENGTH_LONG
                ).show()
            }
        } else if ("file" == type) {
            var showTipsType = 0
            if (dragInfo != null) {
                val strictModeViewBean = dragInfo.strictModeViewBean
                if (strictModeViewBean != null) {
                    showTipsType = strictModeViewBean.showTipsType
                }
            }
            Toast.makeText(
                mContext,
                when (showTipsType) {
                    3 -> {
                        mContext.resources.getString(R.string.drag_file_receiving_tips)
                    }

                    8 -> {
                        mContext.resources.getString(R.string.drag_file_after_received_tips)
                    }

                    else -> {
                        mContext.resources.getString(R.string.drag_file_title_tips)
                    }
                }
                , Toast.LENGTH_LONG
            ).show()
        }
        // Whatever was shown, the catch then ends with an error reply, so the tip accompanies a
        // failed catch.
        postResultMessage(DragAndDropConstantUtils.MSG_DRAG_SERVICE_LOCAL_CATCH_ITEM_ERROR)
    }

    /**
     * Shows the menu tip at most three times per device. The counter lives in global settings and
     * is incremented before showing: stored values 0, 1 and 2 show it. The toast is returned so
     * the caller can cancel it early; null means the limit is reached.
     */
    private fun showMenuTipToast(): Toast? {
        val number =
            Settings.Global.getInt(
                contentResolver, "vivo_global_drag_drop_menu_tips", 0
            )
        if (number < 3) { //当number小于3时
            Settings.Global.putInt(
                contentResolver, "vivo_global_drag_drop_menu_tips", number + 1
            )
            val toast = Toast.makeText(
                applicationContext,
                String.format(resources.getString(R.string.menu_tips), resources.getString(R.string.app_name)),
                Toast.LENGTH_SHORT
            )
            toast.show()
            return toast
        }
        return null
    }

    private var networkDialog: Dialog? = null

    private fun showNetworkDialogDelayed() {
        // Delayed 600 ms on mLooperHandler, so a new INIT_LIST or cancel in that window prevents
        // the dialog.
        mLooperHandler.postDelayed({
            showNetworkDialog()
        }, 600)
    }

    /**
     * Replaces any showing network dialog with a new one. Agreeing stores 1 in preferences;
     * declining does nothing. The message is set to 12 sp with a forced font weight. DialogUtils
     * builds the dialog from the application context because a service has no activity window.
     */
    private fun showNetworkDialog() {
        LogUtils.d(mTag, "showNetworkDialog")
        if (networkDialog?.isShowing == true) {
            networkDialog?.dismiss()
        }
        val message =
            String.format(resources.getString(R.string.dialog_network_item), resources.getString(R.string.app_name))
        val alertDialogBuilder = AlertDialogBuilder(applicationContext, -2)
            .setIcon(R.drawable.app_icon)
            .setMessage(message)
            .setPositiveButton(R.string.dialog_network_agree) { _, _ ->
                PrefsUtils.putInt(
                    applicationContext, "mmkv_key_network_dialog_show", 1
                )
            }
            .setNegativeButton(R.string.dialog_network_disagree)
            { _, _ -> }
        alertDialogBuilder.firstMessageTextView.setTextSize(Dimension.SP, 12f)
        //强制控制文字粗细
        FontWeightUtil.setFontWeight(
            alertDialogBuilder.firstMessageTextView,
            FontWeightUtil.FONT_FAMILY_EZS
        )
        networkDialog = DialogUtils.createDialog(
            alertDialogBuilder,
            applicationContext
        )
        networkDialog?.show()
        // The catch fails right after the dialog appears, whatever the user later chooses.
        postResultMessage(DragAndDropConstantUtils.MSG_DRAG_SERVICE_LOCAL_CATCH_ITEM_ERROR)
    }

    /**
     * Maps the three toast codes to strings; both storage codes show the same text. Toasts are
     * posted to the main thread, and other codes show nothing.
     */
    private fun showErrorToast(msg: Int) {
        when (msg) {
            DragAndDropConstantUtils.MSG_DRAG_SERVICE_LOCAL_NETWORK_TOAST_DRAG_SHOW -> {
                HeavyWorkerThread.getInstance().runOnMainThread {
                    Toast.makeText(
                        applicationContext,
                        resources.getString(R.string.network_error_drag),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            DragAndDropConstantUtils.MSG_DRAG_SERVICE_LOCAL_STORAGE_TOAST_SHOW -> {
                HeavyWorkerThread.getInstance().runOnMainThread {
                    Toast.makeText(
                        applicationContext, resources.getString(R.string.storage_lack_drag), Toast.LENGTH_SHORT
                    ).show()
                }
            }

            DragAndDropConstantUtils.MSG_DRAG_SERVICE_LOCAL_STORAGE_TOAST_DRAG_SHOW -> {
                HeavyWorkerThread.getInstance().runOnMainThread {
                    Toast.makeText(
                        applicationContext, resources.getString(R.string.storage_lack_drag), Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * Shows the image-quality tip only for showTipsType 1, at most three times. Once the limit is
     * reached, a gap of more than 60 days since the last show resets the counter. Example: count
     * 3, last shown 61 days ago, resets to 0, shows and stores 1 with the new time. With a 50-day
     * gap nothing is shown.
     */
    private fun showImageQualityTips(dragInfo: DragInfo?) {
        if (dragInfo != null) {
            val strictModeViewBean = dragInfo.strictModeViewBean
            if (strictModeViewBean != null && 1 == strictModeViewBean.showTipsType) {
                var number =
                    PrefsUtils.getInt(
                        mContext, "drag_big_picture_show_timer_key", 0
                    )
                // 获取上一次显示时间
                val lastShowTime =
                    PrefsUtils.getLong(
                        "drag_big_picture_show_time_key", 0L
                    )
                // 超过60天重置计数
                if (lastShowTime != 0L
                    && (System.currentTimeMillis() - lastShowTime) > 5184000000L
                    && number >= 3
                ) {
                    PrefsUtils.putInt(
                        mContext, "drag_big_picture_show_timer_key", 0
                    )
                    number = 0
                }
                if (number < 3) {
                    PrefsUtils.putInt(
                        mContext, "drag_big_picture_show_timer_key", number + 1
                    )
                    PrefsUtils.putLong(
                        "drag_big_picture_show_time_key", System.currentTimeMillis()
                    )
                    Toast.makeText(
                        mContext,
                        mContext.resources.getString(R.string.drag_image_quality_tips),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }

    override fun onUnbind(intent: Intent?): Boolean {
        LogUtils.d(mTag, "onUnbind")
        return super.onUnbind(intent)
    }

    /**
     * Releases controller resources, latches, session and config state and unregisters the
     * listeners. It then queues an unbind broadcast, clears both handlers and the client map, and
     * cancels the MainScope, which also stops any initDragList coroutine.
     */
    override fun onDestroy() {
        LogUtils.d("DragService", "onDestroy")
        GlobalDragDropController.releaseResources()
        GlobalDragDropController.releaseAccessibilityManager()
        GlobalDragDropController.releaseLatch()
        val session = GlobalDragDropController.getCurrentSession()
        session?.clearSessionResource()
        ConfigListController.releaseDrag()
        unregisterListeners()
        VTouchQrServiceManager.release(CommonApplication.getInstance().applicationContext)
        sendToClients(DragAndDropConstantUtils.MSG_DRAG_SERVICE_UNBIND_ACTION)
        mainLooperHandler.removeCallbacksAndMessages(null)
        mLooperHandler.removeCallbacksAndMessages(null)
        mClientMessengers.clear()
        cancel()
        super.onDestroy()
    }

    /**
     * needUnbind wins over dropUp when both are set. START_NOT_STICKY keeps the system from
     * restarting the service just to redeliver a lost command.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val needUnbind = intent?.getBooleanExtra("needUnbind", false) ?: false
        val isDropUp = intent?.getBooleanExtra("dropUp", false) ?: false
        LogUtils.i(mTag, "[onStartCommand] intent is $intent, needUnbind is $needUnbind, isDropUp $isDropUp")
        if (needUnbind) {
            sendToClients(DragAndDropConstantUtils.MSG_DRAG_SERVICE_UNBIND_ACTION)
        } else if (isDropUp) {
            sendToClients(106)
        }
        return START_NOT_STICKY
    }

    private fun registerListeners() {
        registerScreenOffReceiver()
        // The service passes itself, since Service implements ComponentCallbacks.
        mContext.registerComponentCallbacks(this)
    }

    private fun unregisterListeners() {
        unregisterScreenOffReceiver()
        mContext.unregisterComponentCallbacks(this)
    }

    /**
     * Any side below 100 px counts as small.
     */
    private val minSideSize = 100
    /**
     * Minimum pixel area: 100 × 121 = 12,100.
     */
    private val minArea = minSideSize * 121
    /**
     * 是否为小图
     * @param width int
     * @param height int
     * @return boolean
     */
    fun isSmallImage(width: Int, height: Int): Boolean {
        // Example: 100 × 120 passes both sides, but its area of 12,000 is below 12,100, so it is
        // small. 110 × 110 gives exactly 12,100 and is not small. 99 × 500 is small by its side.
        // The -1 bounds from a failed decode are always small.
        return width < minSideSize || height < minSideSize || width * height < minArea
    }

}
