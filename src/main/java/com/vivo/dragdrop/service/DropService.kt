/*
 * Runs a bound service whose Messenger handler, on the touch-event thread, answers drag-and-drop
 * requests by sending result codes to each message's replyTo. Share support comes from ACTION_SEND
 * or ACTION_SEND_MULTIPLE queries, cached per package and MIME type. When exactly one app matches
 * it is launched directly; when several match, a chooser bundle is returned in the reply.
 * Download-enhanced drags park their clip, request id and reply messenger until DownloadController
 * calls onResultCallBack. Drag start, move, drop and end messages feed DragEventManager, which
 * onCreate must build before any message arrives.
 */
package com.vivo.dragdrop.service

import android.app.Service
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.os.UserHandle
import android.provider.Settings
import android.text.TextUtils
import com.vivo.common.R
import com.vivo.common.dragdrop.CommonApplication
import com.vivo.common.dragdrop.data.bean.AppInfo
import com.vivo.common.dragdrop.data.bean.DropWhiteList
import com.vivo.common.dragdrop.data.session.ConfigListController
import com.vivo.common.dragdrop.data.session.DownloadControllerListener
import com.vivo.common.dragdrop.data.session.DragAndDropSession
import com.vivo.common.dragdrop.thread.HeavyWorkerThread
import com.vivo.common.dragdrop.thread.TouchEventDealThread
import com.vivo.common.dragdrop.utils.DialogUtils
import com.vivo.common.dragdrop.utils.DragAndDropConstantUtils
import com.vivo.common.dragdrop.utils.FreezingUtils
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.PrefsUtils
import com.vivo.common.dragdrop.utils.ReflectUtils
import com.vivo.common.dragdrop.utils.ShareUtils
import com.vivo.common.dragdrop.utils.setTargetUserId
import com.vivo.common.dragdrop.utils.SystemUtils
import com.vivo.common.dragdrop.utils.buriedpoint.DragFailTraceUtils
import com.vivo.common.dragdrop.utils.buriedpoint.TraceUtils
import com.vivo.dragdrop.controller.GlobalDragDropController
import com.vivo.dragdrop.controller.DragSupportChecker
import com.vivo.dragdrop.controller.GlobalDragDataController
import com.vivo.dragdrop.controller.DownloadController
import com.vivo.dragdrop.strategy.DragEventManager
import com.vivo.dragdrop.strategy.IslandStrategy
import com.vivo.helpguide.HelpGuideSdk
import com.vivo.tipshelper.util.common.TipsUtils
import com.vivo.transisland.ui.settings.SuperDraggingSettingActivity
import com.vivo.transisland.IslandAttachTracker
import dragview.DragViewManager
import systemproperty.SystemPropertyReader
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.LinkedHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext
import com.vivo.dragdrop.strategy.CopilotStrategy

/**
 * Background service for drag-drop features.
 *
 * Handles sharing of text/files, shopping capture and download results by responding to
 * incoming messages.
 */
class DropService : Service(), DownloadControllerListener, CoroutineScope {
    /**
     * Activities found for ACTION_SEND_MULTIPLE by the latest canShareMulti call, taken from
     * multiShareCache or from a fresh package manager query. Every call overwrites it, even with
     * an empty list.
     */
    private var multiShareActivities: ArrayList<Any?>? = ArrayList()

    /**
     * Chooser bundle built by triggerDropShare when more than one share app matches. The share
     * handler clears it before each attempt and copies it into the SHARE_OK reply only when it is
     * non-null.
     */
    private var shareBundle: Bundle? = null

    /**
     * Clip of a download-enhanced drag whose download was still running when the update request
     * arrived. onResultCallBack writes the downloaded URI into its first item, dispatches it and
     * then clears it.
     */
    private var pendingClipData: ClipData? = null

    /**
     * Drop white list that decides shopping support. While it is null, both canSupportShopping and
     * triggerShopping return false without consulting anything else.
     */
    internal var whiteList: DropWhiteList? = null

    /**
     * Reply messenger of the latest init-list, support-check, shopping or share request. Each of
     * those four messages replaces it.
     */
    internal var clientMessenger: Messenger? = null

    /**
     * Reply target parked while a download is pending, and the one onResultCallBack answers. It is
     * volatile so that a write from the handler thread is visible to the callback on whatever
     * thread it runs. The callback clears it after replying, so each parked request gets at most
     * one answer.
     */
    @Volatile
    private var updateReplyMessenger: Messenger? = null

    /**
     * Makes the end-of-drag tip logic run at most once per drag. The drag-start message sets it to
     * false and the first drag-end message sets it to true, so any repeated end messages skip the
     * dialog check.
     */
    @Volatile
    private var dragEnded = false

    /**
     * Scope behind coroutineContext, so every bare launch in this class runs in it. onDestroy
     * cancels it, which also stops any drop-list load or URI-grant coroutine that is still
     * running.
     */
    private val scope = MainScope()

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Handles every client message serially on TouchEventDealThread's looper. It holds the service
     * only through a WeakReference, so each branch re-reads serviceRef, and work is skipped
     * silently once the service has been collected.
     */
    class MyHandler(service: DropService) :
        Handler(TouchEventDealThread.getInstance().looper) {
        val serviceRef: WeakReference<DropService> = WeakReference<DropService>(service)

        val tag: String = "DropService"

        /**
         * Reply messenger of the latest update-clip-data request, kept on the handler rather than
         * on the service. dragInterruptionForEnd sends to it and the drag-end message clears it,
         * so an island dismiss after drag end only logs.
         */
        private var updateReplyMessenger: Messenger? = null

        /**
         * Builds a reply carrying the given what code with drop_trans_island set to true, the flag
         * every update-clip-data reply includes.
         */
        private fun createDropMessage(what: Int, z: Boolean): Message {
            val message = Message.obtain()
            message.what = what
            message.data.putBoolean("drop_trans_island", true)
            return message
        }

        /**
         * Reached from IslandStrategy's dismiss action, registered in onCreate. It sends
         * UPDATE_CLIP_DATA_FOR_END to the sender of the latest update-clip-data request. When no
         * such request is recorded since the last drag end, it only writes a log line.
         */
        fun dragInterruptionForEnd() {
            LogUtils.d(this.tag, "dismissIsLand---dragInterruptionForEnd")
            LogUtils.d(this.tag, "dragInterruption start")
            val message = Message.obtain()
            message.data.putBoolean("drop_trans_island", true)
            message.what = DragAndDropConstantUtils.MSG_DROP_SERVICE_UPDATE_CLIP_DATA_FOR_END
            if (updateReplyMessenger != null) {
                updateReplyMessenger!!.send(message)
            } else {
                LogUtils.d(this.tag, "dragInterruption fail,because of mUpdateReplyMessenger is null")
            }
            LogUtils.d(this.tag, "dragInterruption end")
        }

        /**
         * Starts a service in this app's own package with the SEND_DRAG_MESSENGER action and a
         * dropUp extra. It returns without doing anything once the service reference has been
         * cleared.
         */
        private fun sendDropUpIntent() {
            val context = serviceRef.get() ?: return
            val intent = Intent("com.vivo.intent.action.SEND_DRAG_MESSENGER")
            intent.setPackage(context.packageName)
            intent.putExtra("dropUp", true)
            context.startService(intent)
        }

        /**
         * Every message first rebinds DragEventManager to the sender's replyTo. The handler then
         * reads the common widget fields from the data bundle and dispatches on what; unknown
         * codes fall through to an empty branch.
         */
        override fun handleMessage(msg: Message) {
            serviceRef.get()?.let { it.mDragEventManager.bindMessenger(msg.replyTo) }

            // The safe cast yields null for a missing key or a non-text value, and calling
            // toString on a null gives the four-letter string "null", not an empty string. So a
            // message without an activity name logs activityName:null.
            val activityName = (msg.data?.get("widget_activity_name_key") as? CharSequence).toString()
            val pkgName = (msg.data?.get("widget_package_key") as? CharSequence).toString()
            val triggerPackageName = (msg.data?.get("widget_trigger_package_key") as? CharSequence).toString()
            // The user id is 0 when the key is missing or the message has no data bundle.
            val userId = msg.data?.getInt("widget_user_id", 0) ?: 0
            if (msg.what != DragAndDropConstantUtils.MSG_DROP_SERVICE_ON_DRAG_MOVE_ACTION) {
                LogUtils.d(
                    tag, "handleMessage:" + msg.what + ",action:" + msg.what +
                            ",activityName:" + activityName + ",triggerPackageName:" + triggerPackageName + ",userId:" + userId
                )
            }
            when (msg.what) {
                // Starts a new drop white-list load. Any earlier load job is cancelled first, so
                // only the latest request's load runs. Nothing happens until onCreate has created
                // the messenger.
                DragAndDropConstantUtils.MSG_DROP_SERVICE_INIT_LIST_ACTION -> {
                    try {
                        if (null != serviceRef.get()?.getMessenger()) {
                            serviceRef.get()?.dropListJob?.cancel()
                            serviceRef.get()?.clientMessenger = msg.replyTo
                            serviceRef.get()?.initDropList()
                        }
                    } catch (e: Exception) {
                        LogUtils.e(tag, "MSG_DROP_SERVICE_INIT_LIST_ACTION:" + e.message)
                    }
                }

                // Answers whether a drop is supported with the code from isSupportDrop. If any
                // exception occurs, a SHOPPING_LINK_FAIL reply is still attempted so the client
                // gets an answer; if sending that reply fails, the failure is only logged.
                DragAndDropConstantUtils.MSG_DROP_SERVICE_SUPPORT_SHOPPING_OR_SHARE_ACTION -> {
                    try {
                        if (null != serviceRef.get()?.getMessenger()) {
                            serviceRef.get()?.clientMessenger = msg.replyTo
                            val data = msg.data?.get("item_id_key") as? ClipData
                            val result = Message.obtain()
                            val itemCount = data?.itemCount ?: 0
                            if (data != null) {
                                // If the service reference is cleared between the messenger check
                                // and this call, the elvis falls back to SHOPPING_LINK_FAIL.
                                result.what = serviceRef.get()?.isSupportDrop(data, pkgName, activityName, itemCount)
                                    ?: DragAndDropConstantUtils.MSG_DROP_SERVICE_SUPPORT_SHOPPING_LINK_FAIL
                            } else {
                                result.what = DragAndDropConstantUtils.MSG_DROP_SERVICE_SUPPORT_SHOPPING_LINK_FAIL
                            }
                            LogUtils.d(
                                tag, "MSG_DROP_SERVICE_SUPPORT_SHOPPING_OR_SHARE_ACTION result:" + result.what +
                                        ",pkgName:" + pkgName + ",activityName:" + activityName
                            )
                            msg.replyTo?.send(result)
                        }
                    } catch (e: Exception) {
                        LogUtils.e(tag, "MSG_DROP_SERVICE_SUPPORT_SHARE_ACTION:" + e.message)
                        try {
                            val failResult = Message.obtain()
                            failResult.what = DragAndDropConstantUtils.MSG_DROP_SERVICE_SUPPORT_SHOPPING_LINK_FAIL
                            msg.replyTo?.send(failResult)
                        } catch (re: RemoteException) {
                            LogUtils.e(tag, "MSG_DROP_SERVICE_SUPPORT_SHARE_ACTION reply:" + re.message)
                        }
                    }
                }

                // Shopping needs exactly one item. A clip with two items, or no clip at all (num
                // is null), is answered with SHOPPING_LINK_FAIL at once. An OK answer requires the
                // white list to accept the clip in canSupportShopping and then to trigger it in
                // triggerShopping.
                DragAndDropConstantUtils.MSG_DROP_SERVICE_SHOPPING_LINK_ACTION -> {
                    try {
                        if (null != serviceRef.get()?.getMessenger()) {
                            val data = msg.data?.get("item_id_key") as? ClipData
                            serviceRef.get()?.clientMessenger = msg.replyTo
                            val message = Message.obtain()
                            val num = data?.itemCount
                            LogUtils.d(tag, "MSG_DROP_SERVICE_SHOPPING_LINK_ACTION num:$num")
                            if (num == null || num != 1) {
                                message.what = DragAndDropConstantUtils.MSG_DROP_SERVICE_SHOPPING_LINK_FAIL
                                msg.replyTo?.send(message)
                            } else {
                                if (data != null) {
                                    if (serviceRef.get()?.canSupportShopping(data, activityName, pkgName) == true) {
                                        if (serviceRef.get()?.triggerShopping(data, activityName, pkgName) == true) {
                                            message.what = DragAndDropConstantUtils.MSG_DROP_SERVICE_SHOPPING_LINK_OK
                                        } else {
                                            message.what = DragAndDropConstantUtils.MSG_DROP_SERVICE_SHOPPING_LINK_FAIL
                                        }
                                    } else {
                                        message.what = DragAndDropConstantUtils.MSG_DROP_SERVICE_SHOPPING_LINK_FAIL
                                    }
                                } else {
                                    message.what = DragAndDropConstantUtils.MSG_DROP_SERVICE_SHOPPING_LINK_FAIL
                                }
                                msg.replyTo?.send(message)
                            }
                        }
                    } catch (e: Exception) {
                        LogUtils.e(tag, "MSG_DROP_SERVICE_SHOPPING_LINK_ACTION:" + e.message)
                    }
                }

                // Performs the share. The previous shareBundle is cleared first so a chooser
                // bundle from an earlier drop is never attached to this reply. The task id
                // defaults to -1 when absent, and with that value the bundle builders return null.
                DragAndDropConstantUtils.MSG_DROP_SERVICE_SHARE_ACTION -> {
                    try {
                        if (null != serviceRef.get()?.getMessenger()) {
                            serviceRef.get()?.clientMessenger = msg.replyTo
                            serviceRef.get()?.shareBundle = null
                            val data = msg.data?.get("item_id_key") as? ClipData
                            val taskId = msg.data?.getInt("widget_task_id") ?: -1
                            val message = Message.obtain()
                            val itemCount = data?.itemCount ?: 0
                            // An empty or missing clip gets SHARE_FAIL without touching any share
                            // state.
                            if (itemCount == 0) {
                                message.what = DragAndDropConstantUtils.MSG_DROP_SERVICE_SHARE_FAIL
                                msg.replyTo?.send(message)
                            } else {
                                var triggered = false
                                if (data != null) {
                                    triggered = serviceRef.get()
                                        ?.triggerDropShare(data, pkgName, itemCount, taskId, userId) == true
                                }
                                // Success has two forms. If a single app was launched directly,
                                // shareBundle stays null and the reply carries no data. If a
                                // chooser bundle was built, it travels as the reply's data for the
                                // client to start.
                                if (triggered) {
                                    if (serviceRef.get()?.shareBundle != null) {
                                        message.data = serviceRef.get()?.shareBundle
                                    }
                                    message.what = DragAndDropConstantUtils.MSG_DROP_SERVICE_SHARE_OK
                                } else {
                                    message.what = DragAndDropConstantUtils.MSG_DROP_SERVICE_SHARE_FAIL
                                }
                                msg.replyTo?.send(message)
                            }
                        }
                    } catch (e: Exception) {
                        LogUtils.e(tag, "MSG_DROP_SERVICE_SHARE_ACTION:" + e.message)
                        try {
                            val failResult = Message.obtain()
                            failResult.what = DragAndDropConstantUtils.MSG_DROP_SERVICE_SHARE_FAIL
                            msg.replyTo?.send(failResult)
                        } catch (re: RemoteException) {
                            LogUtils.e(tag, "MSG_DROP_SERVICE_SHARE_ACTION reply:" + re.message)
                        }
                    }
                }

                // Prepares the dragged clip. The sender is recorded as the handler-side reply
                // target and trace base info is set. The freezing task is released and then
                // acquired again for the application context. The data is then handed to
                // DragEventManager, whose readiness is recorded for the fallback replies.
                DragAndDropConstantUtils.MSG_DROP_SERVICE_UPDATE_CLIP_DATA_ACTION -> {
                    LogUtils.d(tag, "MSG_DROP_SERVICE_UPDATE_CLIP_DATA_ACTION")
                    updateReplyMessenger = msg.replyTo
                    DragFailTraceUtils.setBaseInfo(triggerPackageName)
                    serviceRef.get()?.applicationContext?.let { FreezingUtils.releaseTask(it) }
                    serviceRef.get()?.applicationContext?.let { FreezingUtils.acquireTask(it) }
                    serviceRef.get()?.let { it.mDragEventManager.handleRequest(msg.data, 0) }
                    val canSupportDragMove = serviceRef.get()?.let { it.mDragEventManager.isReady() } ?: false
                    LogUtils.d(tag, "canSupportDragMove:$canSupportDragMove")
                    val data = msg.data?.get("item_id_key") as? ClipData
                    // Clears the parked clip and trigger package before the download state decides
                    // whether to park them again, so nothing from an earlier drag carries over.
                    serviceRef.get()?.pendingClipData = null
                    var reqId = ""
                    serviceRef.get()?.triggerPackage = ""
                    try {
                        serviceRef.get()?.showDropTip()
                        // The request id comes from the reqid extra of the clip description and
                        // stays empty when absent. Whatever it is becomes pendingReqId and is used
                        // to look up the download state.
                        val extraReqId = data?.description?.extras?.getString("vivo.dragdrop.reqid")
                        if (extraReqId != null) {
                            reqId = extraReqId
                        }
                        serviceRef.get()?.pendingReqId = reqId
                        val state = DownloadController.getStateByReqId(reqId)
                        LogUtils.d(tag, "download state:$state,$reqId")
                        // For download-enhanced clips the reply depends on the state
                        // DownloadController holds for this id. Every other clip is answered with
                        // UPDATE_CLIP_DATA_NOTHING.
                        if (DragSupportChecker.isDownloadDragEnhanced(data)) {
                            when (state) {
                                // State 1, logged as loading: no reply is sent yet. The clip,
                                // trigger package and reply messenger are parked on the service so
                                // that onResultCallBack can answer once a result arrives with the
                                // same pendingReqId.
                                1 -> {
                                    LogUtils.d("DropService", "isEnhanceDragDownloadData DOWNLOAD_STATE_LOADING")
                                    serviceRef.get()?.triggerPackage = triggerPackageName
                                    serviceRef.get()?.pendingClipData = data
                                    serviceRef.get()?.updateReplyMessenger = msg.replyTo
                                }

                                // State 2, logged as fail: FAIL is answered at once. The
                                // controller's state and bitmap are then forwarded to the drag
                                // side on the main thread, using the controller's own request id
                                // when it is non-empty. Finally pendingReqId is cleared.
                                2 -> {
                                    val message = Message.obtain()
                                    LogUtils.d("DropService", "DOWNLOAD_STATE_FAIL")
                                    message.what = DragAndDropConstantUtils.MSG_DROP_SERVICE_UPDATE_CLIP_DATA_FAIL
                                    message.data.putBoolean("drop_trans_island", true)
                                    msg.replyTo?.send(message)
                                    if (DownloadController.getReqId().isNotEmpty()) {
                                        reqId = DownloadController.getReqId()
                                    }
                                    serviceRef.get()?.sendDownloadOnMain(
                                        DownloadController.getState(), DownloadController.getBitmap(), reqId
                                    )
                                    serviceRef.get()?.resetPendingReqId()
                                }

                                // State 3, logged as success: when the controller has a URI, it is
                                // written by reflection into the first item's mUri field, so the
                                // clip points at the downloaded content. The URI goes into the
                                // reply, and the updated data is dispatched with the initial flag.
                                // Without a URI the reply is FAIL.
                                3 -> {
                                    LogUtils.d(
                                        "DropService",
                                        "isEnhanceDragDownloadData DOWNLOAD_STATE_DOWNLOAD_SUCCESS"
                                    )
                                    val message = Message.obtain()
                                    if (DownloadController.getUri() != null) {
                                        LogUtils.d(
                                            "DropService",
                                            "DOWNLOAD_STATE_SUCCESS MSG_DROP_SERVICE_UPDATE_CLIP_DATA_SUCCESS:"
                                                    + DownloadController.getUri()
                                        )
                                        ReflectUtils.setObjectField(
                                            data?.getItemAt(0), "mUri", DownloadController.getUri()
                                        )
                                        message.data.putParcelable("uri", DownloadController.getUri())
                                        message.what = DragAndDropConstantUtils.MSG_DROP_SERVICE_UPDATE_CLIP_DATA_SUCCESS
                                        serviceRef.get()?.let {
                                            it.mDragEventManager.dispatchEvent(
                                                msg.data, DragEventManager.getInitialFlag()
                                            )
                                        }
                                    } else {
                                        LogUtils.d(
                                            "DropService",
                                            "DOWNLOAD_STATE_SUCCESS MSG_DROP_SERVICE_UPDATE_CLIP_DATA_FAIL"
                                        )
                                        message.what = DragAndDropConstantUtils.MSG_DROP_SERVICE_UPDATE_CLIP_DATA_FAIL
                                    }
                                    message.data.putBoolean("drop_trans_island", true)
                                    msg.replyTo?.send(message)
                                    if (DownloadController.getReqId().isNotEmpty()) {
                                        reqId = DownloadController.getReqId()
                                    }
                                    serviceRef.get()?.sendDownloadOnMain(
                                        DownloadController.getState(), DownloadController.getBitmap(), reqId
                                    )
                                    serviceRef.get()?.resetPendingReqId()
                                }

                                else -> {
                                    // Any other state, including a request id the controller does
                                    // not know, gets NOTHING and clears pendingReqId.
                                    LogUtils.d("DropService", "DOWNLOAD_STATE:$state")
                                    val message = createDropMessage(DragAndDropConstantUtils.MSG_DROP_SERVICE_UPDATE_CLIP_DATA_NOTHING, canSupportDragMove)
                                    msg.replyTo?.send(message)
                                    serviceRef.get()?.resetPendingReqId()
                                }
                            }
                        } else {
                            LogUtils.d(
                                "DropService",
                                "DOWNLOAD_STATE_SUCCESS MSG_DROP_SERVICE_UPDATE_CLIP_DATA_NOTHING"
                            )
                            val message = createDropMessage(DragAndDropConstantUtils.MSG_DROP_SERVICE_UPDATE_CLIP_DATA_NOTHING, canSupportDragMove)
                            msg.replyTo?.send(message)
                        }
                    } catch (e: Throwable) {
                        // Any throwable in this branch, for example from a failed send, falls back
                        // to a NOTHING reply built with the recorded readiness.
                        val message = createDropMessage(DragAndDropConstantUtils.MSG_DROP_SERVICE_UPDATE_CLIP_DATA_NOTHING, canSupportDragMove)
                        msg.replyTo?.send(message)
                    }
                }

                DragAndDropConstantUtils.MSG_DROP_SERVICE_ON_DROP_UP_START_ACTION -> {
                    // Handles the drop itself. The own-package service is notified first. For a
                    // single-item clip, read and write URI permission is then granted to the
                    // target package.
                    sendDropUpIntent()
                    val message = Message.obtain()
                    val data = msg.data?.get("item_id_key") as? ClipData
                    if (data != null && data.itemCount == 1) {
                        // For one hard-coded trigger package, the first item's URI is granted as
                        // well. Every URI the current session generated is granted too, and that
                        // list is then cleared so a later drop does not grant it again.
                        try {
                            if (TextUtils.equals(triggerPackageName, "com.vivo.vtouch")) {
                                val uri = Uri.parse(data.getItemAt(0)?.uri?.toString() ?: "")
                                serviceRef.get()?.grantUriPermission(
                                    pkgName,
                                    uri,
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                )
                            }
                            (GlobalDragDropController.getCurrentSession() as? DragAndDropSession)
                                ?.generateUris?.forEach { uri ->
                                    serviceRef.get()?.grantUriPermission(
                                        pkgName,
                                        uri,
                                        Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                    )
                                }
                            (GlobalDragDropController.getCurrentSession() as? DragAndDropSession)
                                ?.generateUris?.clear()
                            // SUCCESS is sent only when every grant completed; any exception
                            // during the grants turns the reply into NOTHING.
                            message.what = DragAndDropConstantUtils.MSG_DROP_SERVICE_ON_DROP_UP_START_SUCCESS
                        } catch (e: Exception) {
                            LogUtils.e(tag, "MSG_DROP_SERVICE_ON_DROP_UP_START_ACTION," + e.message)
                            message.what = DragAndDropConstantUtils.MSG_DROP_SERVICE_ON_DROP_UP_START_NOTHING
                        }
                    } else {
                        message.what = DragAndDropConstantUtils.MSG_DROP_SERVICE_ON_DROP_UP_START_NOTHING
                    }
                    msg.replyTo?.send(message)
                    LogUtils.d(
                        tag,
                        "MSG_DROP_SERVICE_UPDATE_CLIP_DATA_ACTION:" + GlobalDragDropController.getCurrentSession()?.getInfoSize()
                    )
                    // Resetting the download controller, pendingReqId and the global drag state is
                    // posted to the main thread, so it runs after the reply has been sent.
                    HeavyWorkerThread.getInstance().runOnMainThread(
                        Runnable {
                            DownloadController.reset()
                            serviceRef.get()?.resetPendingReqId()
                            GlobalDragDropController.resetDragState()
                        }
                    )
                }

                DragAndDropConstantUtils.MSG_DROP_SERVICE_ON_DRAG_MOVE_ACTION -> {
                    // Every move is forwarded to DragEventManager. The rest runs only when the
                    // trigger package key holds text, because otherwise triggerPackageName would
                    // be the literal string "null".
                    serviceRef.get()?.let { it.mDragEventManager.onDataReceived(msg.data) }
                    if (msg.data?.get("widget_trigger_package_key") !is CharSequence) return
                    // URI grants for the trigger package run on Dispatchers.Default in the service
                    // scope, off the touch thread, and are cancelled with the scope.
                    serviceRef.get()?.let { service ->
                        service.launch(Dispatchers.Default) {
                            grantTriggerPackageUris(service, triggerPackageName, this@MyHandler)
                        }
                    }
                    // Collects each distinct trigger package seen during the drag. The drag-end
                    // logic treats more than one entry as a move into another app.
                    if (serviceRef.get()?.triggeredPackages?.contains(triggerPackageName) == false) {
                        serviceRef.get()?.triggeredPackages?.add(triggerPackageName)
                    }
                }

                DragAndDropConstantUtils.MSG_DROP_SERVICE_ON_DRAG_END_ACTION -> {
                    // Ends the drag. pendingReqId is cleared, 0 is written to global_drag_state,
                    // the handler-side reply messenger is dropped, the freezing task taken by the
                    // update message is released, and island tracking is marked as not dragging.
                    serviceRef.get()?.resetPendingReqId()
                    Settings.Secure.putInt(serviceRef.get()?.contentResolver, "global_drag_state", 0)
                    updateReplyMessenger = null
                    LogUtils.d(tag, "MSG_DROP_SERVICE_ON_DRAG_END_ACTION")
                    serviceRef.get()?.applicationContext?.let { FreezingUtils.releaseTask(it) }
                    serviceRef.get()?.let { it.mDragEventManager.updateState(msg.data) }
                    IslandAttachTracker.setDragging(false)
                    val service = serviceRef.get()
                    // The tip check runs once per drag. Later end messages find dragEnded already
                    // true and skip it until the next drag-start message resets the flag.
                    if (service != null && !service.dragEnded) {
                        serviceRef.get()?.dragEnded = true
                        val hasExpanded = serviceRef.get()?.let { it.mDragEventManager.islandHasExpand() } ?: false
                        // For example, a drag that passed over two packages leaves two entries,
                        // giving moveOtherApp true; a drag that stayed in one app gives 1 and
                        // false.
                        val moveOtherApp = (serviceRef.get()?.triggeredPackages?.size ?: 0) > 1
                        LogUtils.d(tag, "hasExpanded: $hasExpanded moveOtherApp:$moveOtherApp")
                        // When GlobalDragDataController approves, an app switch dialog is shown
                        // whose callback opens the super-dragging settings for the trigger
                        // package.
                        if (GlobalDragDataController.shouldShowSettingTips(hasExpanded, moveOtherApp)) {
                            serviceRef.get()?.applicationContext?.let { context ->
                                DialogUtils.showAppSwitchDialog(context, triggerPackageName) { _, _ ->
                                    SuperDraggingSettingActivity.start(context, triggerPackageName)
                                }
                            }
                        }
                        serviceRef.get()?.triggeredPackages?.clear()
                    }
                    // These lists and the drag point are reset on every end message, not only on
                    // the first one of a drag.
                    serviceRef.get()?.dropDialogApps?.clear()
                    serviceRef.get()?.expandedApps?.clear()
                    serviceRef.get()?.dragPoint = Point()
                }

                DragAndDropConstantUtils.MSG_DROP_SERVICE_REQUEST_DROP_ANIMATION_ACTION -> {
                    // A drop-animation request is only logged.
                    LogUtils.e(tag, "app:MSG_DROP_SERVICE_REQUEST_DROP_ANIMATION_ACTION")
                }

                DragAndDropConstantUtils.MSG_DROP_SERVICE_REQUEST_DRAG_START -> {
                    // Starts a drag. 0 is written to global_drag_state. The event is dispatched
                    // with the last flag unless the clip is download-enhanced; those clips are
                    // dispatched later, with the initial flag, once a URI exists. The drag is then
                    // counted by request id, dragEnded is re-armed, and NOTHING is replied.
                    Settings.Secure.putInt(serviceRef.get()?.contentResolver, "global_drag_state", 0)
                    val data = msg.data?.get("item_id_key") as? ClipData
                    if (!DragSupportChecker.isDownloadDragEnhanced(data)) {
                        serviceRef.get()?.let {
                            it.mDragEventManager.dispatchEvent(msg.data, DragEventManager.getLastFlag())
                        }
                    } else {
                        LogUtils.d(tag, "MSG_DROP_SERVICE_REQUEST_DRAG_START isEnhanceDragDownloadPreData")
                    }
                    val reqId = data?.description?.extras?.getString("vivo.dragdrop.reqid") ?: ""
                    IslandAttachTracker.setDragging(true)
                    GlobalDragDataController.updateDragCount(reqId)
                    serviceRef.get()?.dragEnded = false
                    val message = Message.obtain()
                    message.what = DragAndDropConstantUtils.MSG_DROP_SERVICE_REQUEST_DRAG_START_NOTHING
                    msg.replyTo?.send(message)
                }

                else -> {
                }
            }
        }
    }

    /**
     * Created once in onCreate around the handler and returned from onBind. The request branches
     * act only while it is non-null.
     */
    private var messenger: Messenger? = null

    /**
     * Job of the latest drop white-list load; a new init-list request cancels it.
     */
    private var dropListJob: Job? = null

    /**
     * Built during construction, so it already exists when onCreate wraps it in the messenger and
     * when the island dismiss action looks it up.
     */
    private var handler: Handler = MyHandler(this)

    /**
     * ACTION_SEND activities found by the latest canSupportShare call, taken from the cache or
     * from a query.
     */
    private var mimeShareApps: ArrayList<Any?>? = ArrayList()
    /**
     * Single-item share targets. A size of exactly 1 means direct launch of element 0; any other
     * size means a chooser bundle that carries this list.
     */
    private var shareAppInfos: ArrayList<AppInfo>? = ArrayList()
    /**
     * Multi-item share targets, used the same way by shareSingleMultiFile and
     * createMultiFileShareBundle.
     */
    private var multiShareAppInfos: ArrayList<AppInfo>? = ArrayList()

    /**
     * Maps package name to MIME type to ACTION_SEND activities, storing only non-empty results. A
     * fresh query replaces the package's whole inner map. For example, caching image/png after
     * text/plain leaves only image/png for that package.
     */
    private var singleShareCache = LinkedHashMap<String?, LinkedHashMap<String?, ArrayList<Any?>?>?>()

    private var multiShareCache = LinkedHashMap<String?, LinkedHashMap<String?, ArrayList<Any?>?>?>()

    internal val tag: String = "DropService"

    /**
     * Share targets in this list are started with a plain startActivity; all others are started as
     * the requesting user through startActivityAsUser.
     */
    private var directLaunchPackages = arrayListOf("com.taobao.idlefish")

    /**
     * Distinct trigger packages of the current drag, cleared after the first drag-end message of
     * each drag.
     */
    private var triggeredPackages = ArrayList<String>()

    /**
     * Cleared on every drag-end message.
     */
    var expandedApps = ArrayList<Uri>()
    /**
     * Cleared on every drag-end message.
     */
    val dropDialogApps = ArrayList<String>()

    /**
     * Stays true unless the RAM size property parses to 4 or less.
     */
    private var highRamDevice = true

    /**
     * Request id of the download-enhanced drag awaiting a result. onResultCallBack acts only on a
     * matching id. It is emptied after a terminal download state, a drop or a drag end.
     */
    @Volatile
    private var pendingReqId = ""

    /**
     * Trigger package of the parked drag, copied into the bundle dispatched after a successful
     * download.
     */
    private var triggerPackage = ""

    /**
     * Must be assigned in onCreate before any message or download callback touches it.
     */
    private lateinit var mDragEventManager: DragEventManager

    /**
     * Reset to a new Point on every drag-end message.
     */
    private var dragPoint: Point = Point()

    /**
     * @param data
     * @param pkgName
     * @return 返回是否支持多个分享选项
     */
    private fun canShareMulti(data: ClipData, pkgName: String): Boolean? {
        // System apps are never offered multi-share. getPackageInfo throws NameNotFoundException
        // for an unknown package, and that exception reaches the handler's catch block.
        val pi: PackageInfo = packageManager.getPackageInfo(pkgName, 0)
        if (SystemUtils.isSystemApp(pi)) {
            return false
        }
        val itemCount = data.getItemCount()
        val uriList = ArrayList<Uri?>()
        val mimeTypeMap = LinkedHashMap<String, String>()
        for (i in 0..<itemCount) {
            uriList.add(data.getItemAt(i).getUri())
        }
        val mimeTypeNum: Int = data.getDescription()?.mimeTypeCount ?: 0
        if (mimeTypeNum < 1) {
            LogUtils.e(tag, "mimeTypeNum < 1")
            return false
        }
        for (i in 0..<mimeTypeNum) {
            val type = data.getDescription()?.getMimeType(i) ?: "*/*"
            val index = type.indexOf("/")
            // A type with no slash makes the whole clip unshareable.
            if (index == -1) {
                LogUtils.e(tag, "triggerDropShare:divider error")
                return false
            }
            mimeTypeMap[type.substring(0, index)] = type
        }
        var mimeType = "*/*"
        if (mimeTypeMap.size == 1) {//类型都统一
            mimeType = mimeTypeMap.keys.iterator().next() + "/*"
        }
        //遍历是否有对应组件能够分享多图
        if (this.multiShareCache.containsKey(pkgName)) {
            val multiShareTypeCache = this.multiShareCache.get(pkgName)
            multiShareActivities = multiShareTypeCache?.get(mimeType)
            if (multiShareActivities != null) {
                return true
            }
        }
        val targetIntent = Intent(Intent.ACTION_SEND_MULTIPLE, null)
        targetIntent.addCategory(Intent.CATEGORY_DEFAULT)
        targetIntent.setType(mimeType)
        targetIntent.setPackage(pkgName)
        val activities = ArrayList<Any?>(
            this.packageManager.queryIntentActivities(
                targetIntent, 0
            )
        )
        // Overwritten even when the query returns nothing, so an empty result makes the method
        // return false.
        multiShareActivities = activities
        if (activities.isNotEmpty()) {
            val typeCache = LinkedHashMap<String?, ArrayList<Any?>?>()
            typeCache.put(mimeType, multiShareActivities)
            multiShareCache[pkgName] = typeCache
        }
        // Rebuilds the multi-share app list from the updated cache for the bundle and
        // direct-launch steps that follow.
        multiShareAppInfos = ShareUtils.getShareAppList(mimeType, pkgName, multiShareCache)
        return multiShareActivities?.isNotEmpty()
    }

    /**
     * @param data
     * @param pkgName
     * @return :返回是否支持分享
     */
    private fun canSupportShare(data: ClipData, pkgName: String): Boolean? {
        // One hard-coded package never supports sharing.
        if ("com.taobao.trip" == pkgName) {
            return false
        }
        val pi: PackageInfo = packageManager.getPackageInfo(pkgName, 0)
        if (SystemUtils.isSystemApp(pi)) {
            return false
        }
        val mimeTypeNum: Int = data.getDescription()?.mimeTypeCount ?: 0
        if (mimeTypeNum < 1) {
            LogUtils.e(tag, "mimeTypeNum < 1")
            return false
        }
        // Only the first MIME type counts. A clip described as text/plain and image/png is queried
        // as text/plain.
        val mimeType: String = data.getDescription()?.getMimeType(0) ?: "*/*"
        // A cached list for this package and type answers true without querying again.
        if (this.singleShareCache.containsKey(pkgName)) {
            val typeCache = this.singleShareCache.get(pkgName)
            this.mimeShareApps = typeCache?.get(mimeType)
            if (this.mimeShareApps != null) {
                LogUtils.d(tag, "canSupportShare:app:$mimeShareApps")
                return true
            }
        }
        LogUtils.d(tag, "canSupportShare:type:$mimeType")
        val intent = Intent(Intent.ACTION_SEND, null)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.setType(mimeType)
        intent.setPackage(pkgName)
        // Queries ACTION_SEND activities in the target package for that type. A non-empty result
        // replaces the package's cache entry, and shareAppInfos is rebuilt from the cache
        // afterwards.
        val activities = ArrayList<Any?>(this.getPackageManager().queryIntentActivities(intent, 0))
        this.mimeShareApps = activities
        if (activities.isNotEmpty()) {
            val typeCache = LinkedHashMap<String?, ArrayList<Any?>?>()
            typeCache[mimeType] = this.mimeShareApps
            this.singleShareCache.put(pkgName, typeCache)
        }
        this.shareAppInfos = ShareUtils.getShareAppList(
            mimeType,
            pkgName,
            this.singleShareCache
        )

        LogUtils.d(tag, "canSupportShare:app:$mimeShareApps")

        return this.mimeShareApps?.isNotEmpty()
    }

    /**
     * @param data
     * @param activityName
     * @param pkgName
     * @return 返回是否支持购物
     */
    private fun canSupportShopping(
        data: ClipData,
        activityName: String,
        pkgName: String
    ): Boolean {
        if (whiteList == null) {
            LogUtils.e(tag, "mWhiteList is null")
            return false
        }
        // Delegates to the white list; the null check above makes the non-null assertion hold at
        // this point.
        return whiteList!!.canSupportShopping(data, activityName, pkgName)
    }

    /**
     * 判断多分享类型
     */
    private fun getSupportMultiShareType(data: ClipData): String {
        val mimeTypeMap = LinkedHashMap<String, String>()
        val mimeTypeNum: Int = data.getDescription()?.mimeTypeCount ?: 0
        var result = ""
        if (mimeTypeNum < 1) {
            LogUtils.e(tag, "mimeTypeNum < 1")
            return ""
        }
        for (i in 0..<mimeTypeNum) {
            val mimeType = data.getDescription()?.getMimeType(i) ?: "*/*"
            val index = mimeType.indexOf("/")
            if (index == -1) {
                LogUtils.e(tag, "getSupportMultiShareType:divider error")
                return mimeType
            }
            mimeTypeMap[mimeType.substring(0, index)] = mimeType
        }
        if (mimeTypeMap.size == 1) {//类型都统一
            result = mimeTypeMap.keys.iterator().next() + "/*"
        }
        return result
    }

    /**
     * 获取分享MIMETYPE
     */
    private fun getShareMimeType(data: ClipData, pkgName: String): String {
        // Applies the same exclusions as canSupportShare and returns the first MIME type. It
        // returns an empty string for an excluded package, a system app or a clip with no MIME
        // types.
        if ("com.taobao.trip" == pkgName) {
            return ""
        }
        val pi: PackageInfo = packageManager.getPackageInfo(pkgName, 0)
        if (SystemUtils.isSystemApp(pi)) {
            return ""
        }
        val mimeTypeNum: Int = data.getDescription()?.mimeTypeCount ?: 0
        if (mimeTypeNum < 1) {
            LogUtils.e(tag, "mimeTypeNum < 1")
            return ""
        }
        return data.getDescription()?.getMimeType(0) ?: "*/*"
    }

    /**
     * 加载拖放白名单配置
     */
    private fun initDropList() {
        // Loads the DropWhiteList config on the IO dispatcher within the service scope. Drop
        // config is released first, then the config is requested asynchronously through a listener
        // holding this service and a fresh callback message. Only a RemoteException is caught
        // here; the error message is then sent on the main dispatcher.
        dropListJob = launch(Dispatchers.IO) {
            val callback = Message.obtain()
            try {
                val controller = ConfigListController
                controller.releaseDrop()
                controller.asyncGetConfig("DropWhiteList", DropListConfigListener(this@DropService, callback))
            } catch (e: RemoteException) {
                LogUtils.e(tag, "initDropList:${e.message}")
                withContext(Dispatchers.Main) {
                    sendDropListErrorMessage(this@DropService, callback)
                }
            }
        }

    }

    /**
     * 判断是否支持拖动接收
     */
    private fun isSupportDrop(
        data: ClipData, pkgName: String,
        activityName: String, itemCount: Int
    ): Int {
        // A secondary user always gets SHOPPING_LINK_FAIL, before item count or white list are
        // looked at.
        if (SystemUtils.isSubUser(CommonApplication.Companion.getInstance().getApplicationContext())) {
            LogUtils.d(tag, "isSupportDrop:isSubUser")
            return DragAndDropConstantUtils.MSG_DROP_SERVICE_SUPPORT_SHOPPING_LINK_FAIL
        }
        // Zero items is an error. One item tries shopping first, then single share. Any larger
        // count tries multi-share only.
        when (itemCount) {
            0 -> {
                LogUtils.e(tag, "isSupportDrop:num == 0")
                return DragAndDropConstantUtils.MSG_DROP_SERVICE_SUPPORT_SHOPPING_LINK_ERROR
            }

            1 -> {
                if (canSupportShopping(data, activityName, pkgName)) {
                    return DragAndDropConstantUtils.MSG_DROP_SERVICE_SUPPORT_SHOPPING_LINK_OK
                }
                val canShare = canSupportShare(data, pkgName)
                if (canShare == true) {
                    val mDragInfoType = getShareMimeType(data, pkgName)
                    val appList = ShareUtils.getShareAppList(
                        mDragInfoType,
                        pkgName,
                        singleShareCache
                    )
                    if (appList != null && appList.isNotEmpty()) {
                        // A list of one app returns SHARE_SINGLE, which tells the client the share
                        // launches directly; three apps return SHARE_OK, meaning a chooser.
                        return if (appList.size == 1) DragAndDropConstantUtils.MSG_DROP_SERVICE_SUPPORT_SHARE_SINGLE else DragAndDropConstantUtils.MSG_DROP_SERVICE_SUPPORT_SHARE_OK
                    }
                }
                return DragAndDropConstantUtils.MSG_DROP_SERVICE_SUPPORT_SHARE_FAIL
            }

            else -> {
                if (canShareMulti(data, pkgName) == true) {
                    val mDragInfoType = getSupportMultiShareType(data)
                    val appList = ShareUtils.getShareAppList(
                        mDragInfoType,
                        pkgName,
                        multiShareCache
                    )
                    if (appList != null && appList.size > 0) {
                        return if (appList.size == 1) DragAndDropConstantUtils.MSG_DROP_SERVICE_SUPPORT_SHARE_SINGLE else DragAndDropConstantUtils.MSG_DROP_SERVICE_SUPPORT_SHARE_OK
                    }
                }
                return DragAndDropConstantUtils.MSG_DROP_SERVICE_SUPPORT_SHARE_FAIL
            }
        }
    }

    /**
     * Packs the launch intent and its options bundle under the two keys the client reads to start
     * the chooser.
     */
    fun createDropStartBundle(intent: Intent?, settingBundle: Bundle): Bundle {
        val bundle = Bundle()
        bundle.putParcelable("drop_start_intent", intent)
        bundle.putParcelable("drop_start_bundle", settingBundle)
        return bundle
    }

    fun getMessenger(): Messenger? {
        return messenger
    }

    /**
     * Builds the SHAREDROP chooser intent for one file, with is_drop_multi set to 1, the
     * single-share app list and the URI as a string. The options carry launchTaskId. With taskId
     * -1 it returns null, which makes triggerDropShare report failure.
     */
    fun createFileShareBundle(context: Context, uri: Uri, type: String, taskId: Int, userId: Int): Bundle? {
        LogUtils.d(tag, "shareFileBundle")
        val intent = Intent("com.vivo.intent.action.SHAREDROP")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("is_drop_multi", 1)
        intent.putExtra("drop_type", type)
        intent.putParcelableArrayListExtra("drop_share_list", shareAppInfos)
        intent.putExtra("widget_user_id", userId)
        intent.putExtra("drop_share", uri.toString())
        val bundle = Bundle()
        if (taskId != -1) {
            bundle.putInt("android.activity.launchTaskId", taskId)
            return createDropStartBundle(intent, bundle)
        }
        return null
    }

    /**
     * Multi-file variant: is_drop_multi is 2, and the URI list is stored both as drop_share and as
     * EXTRA_STREAM. It returns null when taskId is -1.
     */
    fun createMultiFileShareBundle(
        context: Context, uris: ArrayList<Uri?>, type: String, taskId: Int, userId: Int
    ): Bundle? {
        LogUtils.d(tag, "shareMultiFileBundle")
        val intent = Intent("com.vivo.intent.action.SHAREDROP")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("drop_type", type)
        intent.putExtra("is_drop_multi", 2)
        intent.putExtra("widget_user_id", userId)
        intent.putParcelableArrayListExtra("drop_share_list", multiShareAppInfos)
        intent.putParcelableArrayListExtra("drop_share", uris)
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        val bundle = Bundle()
        if (taskId != -1) {
            bundle.putInt("android.activity.launchTaskId", taskId)
            return createDropStartBundle(intent, bundle)
        }
        return null
    }

    /**
     * Launches element 0 of shareAppInfos with a file share intent. For targets outside
     * directLaunchPackages, it sets the target user and calls UserHandle.of and
     * Context.startActivityAsUser through reflection. Every throwable is logged and swallowed, so
     * triggerDropShare still returns true after a failed launch.
     */
    fun shareSingleFile(context: Context, uri: Uri, type: String, taskId: Int, userId: Int) {
        try {
            LogUtils.d(tag, "shareSingleFileBundle")
            val info = shareAppInfos?.get(0)
            if (info != null) {
                val intent = ShareUtils.createShareFileIntent(info, type, uri)
                if (directLaunchPackages.contains(info.mPkgName)) {
                    startActivity(intent)
                } else {
                    intent?.setTargetUserId(userId)
                    val userHandle = Class.forName("android.os.UserHandle")
                        .getMethod("of", Int::class.javaPrimitiveType)
                        .invoke(null, userId) as UserHandle
                    Context::class.java.getMethod("startActivityAsUser", Intent::class.java, UserHandle::class.java)
                        .invoke(this, intent, userHandle)
                }
            }
        } catch (e: Throwable) {
            LogUtils.e(tag, "shareSingleFileBundle:$e")
        }
    }

    /**
     * Same as shareSingleFile, but uses multiShareAppInfos and a multi-file intent built from the
     * URI list.
     */
    fun shareSingleMultiFile(context: Context, uris: ArrayList<Uri?>, type: String, taskId: Int, userId: Int) {
        try {
            LogUtils.d(tag, "shareSingleMultiFileBundle")
            val info = multiShareAppInfos?.get(0)
            if (info != null) {
                val intent = ShareUtils.createShareMultiFileIntent(info, type, uris)
                if (directLaunchPackages.contains(info.mPkgName)) {
                    startActivity(intent)
                } else {
                    intent?.setTargetUserId(userId)
                    val userHandle = Class.forName("android.os.UserHandle")
                        .getMethod("of", Int::class.javaPrimitiveType)
                        .invoke(null, userId) as UserHandle
                    Context::class.java.getMethod("startActivityAsUser", Intent::class.java, UserHandle::class.java)
                        .invoke(this, intent, userHandle)
                }
            }
        } catch (e: Throwable) {
            LogUtils.e(tag, "shareSingleMultiFileBundle:$e")
        }
    }

    /**
     * Same as shareSingleFile, but with a text share intent built from the given text.
     */
    fun shareSingleText(context: Context, type: String, text: String, taskId: Int, userId: Int) {
        try {
            LogUtils.d(tag, "shareSingleTextBundle")
            val info = shareAppInfos?.get(0)
            if (info != null) {
                val intent = ShareUtils.createShareTextIntent(info, type, text)
                if (directLaunchPackages.contains(info.mPkgName)) {
                    startActivity(intent)
                } else {
                    intent?.setTargetUserId(userId)
                    val userHandle = Class.forName("android.os.UserHandle")
                        .getMethod("of", Int::class.javaPrimitiveType)
                        .invoke(null, userId) as UserHandle
                    Context::class.java.getMethod("startActivityAsUser", Intent::class.java, UserHandle::class.java)
                        .invoke(this, intent, userHandle)
                }
            }
        } catch (e: Throwable) {
            LogUtils.e(tag, "shareSingleTextBundle:$e")
        }
    }

    /**
     * Text variant of the chooser intent: is_drop_multi is 0 and the text itself is stored as
     * drop_share. It returns null when taskId is -1.
     */
    fun createTextShareBundle(context: Context, type: String, text: String, taskId: Int, userId: Int): Bundle? {
        LogUtils.d(tag, "shareTextBundle")
        val intent = Intent("com.vivo.intent.action.SHAREDROP")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("is_drop_multi", 0)
        intent.putExtra("drop_type", type)
        intent.putParcelableArrayListExtra("drop_share_list", shareAppInfos)
        intent.putExtra("drop_share", text)
        intent.putExtra("widget_user_id", userId)
        val bundle = Bundle()
        if (taskId != -1) {
            bundle.putInt("android.activity.launchTaskId", taskId)
            return createDropStartBundle(intent, bundle)
        }
        return null
    }

    override fun onBind(intent: Intent?): IBinder? {
        // Clients reach the service only through the handler messenger's binder.
        return messenger?.getBinder()
    }

    override fun onCreate() {
        super.onCreate()
        LogUtils.d(tag, "onCreate")
        // Registers for download results. DragEventManager then receives two strategies: Copilot,
        // enabled, and Island, whose dismiss action calls dragInterruptionForEnd on the handler.
        // Both are added before begin() at the end of this method.
        DownloadController.setDownloadListener(this)

        mDragEventManager = DragEventManager()
        mDragEventManager.addStrategy(CopilotStrategy().also { it.setEnabled(true) })
        mDragEventManager.addStrategy(IslandStrategy().apply {
            setDismissAction {
                LogUtils.d(tag, "dismissIsLand---sendEmptyMessage")
                (handler as? MyHandler)?.dragInterruptionForEnd()
            }
        })

        // The messenger is created only once, wrapping the handler built at construction.
        if (messenger == null) {
            messenger = Messenger(handler)
        }

        // Parses the RAM size property. For example, "6" gives true and "4" gives false. "unknown"
        // throws NumberFormatException, which is caught and leaves the default true.
        try {
            val ramSize =
                SystemPropertyReader.get("sys.vivo.project.ramsize", "unknown")
            LogUtils.d(tag, "onCreate ramSize:$ramSize")
            highRamDevice = Integer.parseInt(ramSize!!) > 4
        } catch (e: Throwable) {
            LogUtils.e(tag, "onCreate:" + e.message)
        }

        mDragEventManager.begin()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The scope is cancelled first so that running coroutines stop before the event manager is
        // released and dismissed and the drag view service is stopped.
        scope.cancel()
        mDragEventManager.release()

        mDragEventManager.dismiss()

        LogUtils.d(tag, "onDestroy")
        DragViewManager.stopService()
    }

    /**
     * Handles a download result. It does nothing unless a client is parked on
     * updateReplyMessenger. A result for a different request answers that client with NOTHING and
     * releases it. A matching result is handled by code, then forwarded to the drag side and
     * pendingReqId is cleared.
     */
    override fun onResultCallBack(resultCode: Int, uri: Uri?, bitmap: Bitmap?, reqId: String?) {
        val tag = "DropService"
        LogUtils.d(tag, "onResultCallBack:$updateReplyMessenger")
        if (updateReplyMessenger != null) {
            if (reqId == pendingReqId) {
                // Code 3 puts the URI into the parked clip's first item, dispatches the clip and
                // trigger package with the initial flag, clears both fields and replies SUCCESS
                // with the URI.
                if (resultCode == 3) {
                    LogUtils.d(tag, "DOWNLOAD_STATE_SUCCESS")
                    ReflectUtils.setObjectField(pendingClipData?.getItemAt(0), "mUri", uri)

                    val b = Bundle()
                    b.putParcelable("item_id_key", pendingClipData)
                    b.putCharSequence("widget_trigger_package_key", triggerPackage)
                    mDragEventManager.dispatchEvent(b, DragEventManager.getInitialFlag())
                    pendingClipData = null
                    triggerPackage = ""

                    val args = Message.obtain()
                    args.what = DragAndDropConstantUtils.MSG_DROP_SERVICE_UPDATE_CLIP_DATA_SUCCESS
                    args.data.putParcelable("uri", uri)
                    args.data.putBoolean("drop_trans_island", true)
                    updateReplyMessenger?.send(args)
                    updateReplyMessenger = null
                } else if (resultCode == 2) {
                    LogUtils.d(tag, "DOWNLOAD_STATE_FAIL")
                    val args = Message.obtain()
                    args.what = DragAndDropConstantUtils.MSG_DROP_SERVICE_UPDATE_CLIP_DATA_FAIL
                    updateReplyMessenger?.send(args)
                    updateReplyMessenger = null
                    TraceUtils.reportCatchItemFail(GlobalDragDropController.dragInfo)
                }
                sendDownloadOnMain(resultCode, bitmap, reqId)
                resetPendingReqId()
            } else {
                val args = Message.obtain()
                LogUtils.d(tag, "MSG_DROP_SERVICE_UPDATE_CLIP_DATA_NOTHING")
                args.what = DragAndDropConstantUtils.MSG_DROP_SERVICE_UPDATE_CLIP_DATA_NOTHING
                updateReplyMessenger?.send(args)
                updateReplyMessenger = null
            }
        }
    }

    private fun resetPendingReqId() {
        // An empty id means no download-enhanced drag is waiting, so no later callback can match.
        pendingReqId = ""
    }

    /**
     * Posts the result to the drag side on the main thread. The URI is read from
     * DownloadController when the runnable runs, not when it is posted.
     */
    private fun sendDownloadOnMain(resultCode: Int, icon: Bitmap?, reqId: String?) {
        HeavyWorkerThread.getInstance().runOnMainThread(
            Runnable {
                LogUtils.d("DropService", "sendDragDownload")
                DownloadController.sendToDrag(resultCode, DownloadController.getUri(), icon, reqId)
            }
        )
    }

    override fun onUnbind(intent: Intent?): Boolean {
        LogUtils.d(tag, "onUnbind")
        // Only the binding made with the SEND_DROP_MESSENGER action triggers cleanup. It tells the
        // own-package service to unbind and stops the drag view service. The inherited result,
        // false by default, means onRebind is not requested.
        if (TextUtils.equals(intent?.action, "com.vivo.intent.action.SEND_DROP_MESSENGER")) {
            val sIntent = Intent("com.vivo.intent.action.SEND_DRAG_MESSENGER")
            sIntent.`package` = packageName
            sIntent.putExtra("needUnbind", true)
            startService(sIntent)

            DragViewManager.stopService()
        }
        return super.onUnbind(intent)
    }

    /**
     * 触发执行分享
     */
    private fun triggerDropShare(
        data: ClipData, pkg: String, itemCount: Int, taskId: Int, userId: Int
    ): Boolean {
        // Result stays false unless a direct launch happened, which returns true early, or a
        // chooser bundle was built. A single item needs canSupportShare and more than one item
        // needs canShareMulti; zero items falls through to false.
        var result = false
        var mime = "*/*"

        val context = CommonApplication.Companion.getInstance().getApplicationContext()
        when (itemCount) {
            1 -> {
                if (canSupportShare(data, pkg) == true) {//单分享
                    val mimeType = data.getDescription()?.getMimeType(0)
                    // A first type of text/plain takes the text path; image/png, or a missing
                    // type, takes the file path below.
                    val isTextType = mimeType != null && mimeType.startsWith("text/")
                    if (isTextType) {
                        val text = data.getItemAt(0).text
                        val htmlText = data.getItemAt(0).htmlText
                        // Plain text is preferred over HTML; a clip carrying both shares its plain
                        // text.
                        if (!TextUtils.isEmpty(text)) {
                            shareAppInfos = ShareUtils.getShareAppList(
                                data.getDescription()?.getMimeType(0) ?: "*/*",
                                pkg,
                                this.singleShareCache
                            )
                            if (shareAppInfos != null && shareAppInfos!!.size == 1) {
                                shareSingleText(
                                    this,
                                    data.getDescription()?.getMimeType(0) ?: "*/*",
                                    text!!.toString(),
                                    taskId,
                                    userId
                                )
                                return true
                            } else {
                                this.shareBundle = createTextShareBundle(
                                    this,
                                    data.getDescription()?.getMimeType(0) ?: "*/*",
                                    text!!.toString(),
                                    taskId,
                                    userId
                                )
                            }
                        } else if (!TextUtils.isEmpty(htmlText)) {
                            shareAppInfos = ShareUtils.getShareAppList(
                                data.getDescription()?.getMimeType(0) ?: "*/*",
                                pkg,
                                this.singleShareCache
                            )
                            if (shareAppInfos != null && shareAppInfos!!.size == 1) {
                                shareSingleText(
                                    this,
                                    data.getDescription()?.getMimeType(0) ?: "*/*",
                                    htmlText!!.toString(),
                                    taskId,
                                    userId
                                )
                                return true
                            } else {
                                this.shareBundle = createTextShareBundle(
                                    this,
                                    data.getDescription()?.getMimeType(0) ?: "*/*",
                                    htmlText!!.toString(),
                                    taskId,
                                    userId
                                )
                            }
                        } else {
                            // A text-typed clip with neither text nor HTML falls back to its URI,
                            // and fails if that is missing too.
                            val uri = data.getItemAt(0).uri
                            try {
                                if (uri != null) {
                                    // Read permission is granted to the target before launching. A
                                    // failed grant is only logged and the share still goes ahead.
                                    context.grantUriPermission(
                                        pkg,
                                        uri,
                                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    )
                                }
                            } catch (e: Throwable) {
                                LogUtils.e(
                                    tag, "triggerDropShare:" +
                                            e.message
                                )
                            }
                            if (uri == null) {
                                LogUtils.e(
                                    tag,
                                    "triggerDropShare:both text and uri are empty"
                                )
                                return false
                            }
                            this.shareAppInfos = ShareUtils.getShareAppList(
                                data.getDescription()?.getMimeType(0) ?: "*/*", pkg,
                                this.singleShareCache
                            )
                            LogUtils.d(tag, "mShareAppsInfo size:${this.shareAppInfos?.size}")
                            if (shareAppInfos != null && shareAppInfos!!.size == 1) {
                                shareSingleFile(
                                    this,
                                    uri,
                                    data.getDescription()?.getMimeType(0) ?: "*/*",
                                    taskId,
                                    userId
                                )
                                return true
                            } else {
                                this.shareBundle = createFileShareBundle(
                                    this,
                                    uri,
                                    data.getDescription()?.getMimeType(0) ?: "*/*",
                                    taskId,
                                    userId
                                )
                            }
                        }
                        // A chooser bundle counts as success; a null bundle, from taskId -1,
                        // leaves the result false.
                        if (shareBundle != null) {
                            result = true
                        }
                    } else {
                        if (data.getDescription() != null) {
                            if (data.getDescription()
                                    ?.getMimeType(0) != null
                            ) {
                                mime = data.getDescription()?.getMimeType(0)!!
                            }
                        }
                        val uri = data.getItemAt(0).uri
                        try {
                            if (uri != null) {
                                // Read permission is granted to the target before launching; a
                                // failed grant is only logged.
                                context.grantUriPermission(
                                    pkg,
                                    uri,
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                                )
                            }
                        } catch (e: Throwable) {
                            LogUtils.e(
                                tag, "triggerDropShare:" +
                                        e.message
                            )
                        }
                        if (uri == null) {
                            LogUtils.e(tag, "triggerDropShare:uri is empty")
                            return false
                        }
                        shareAppInfos = ShareUtils.getShareAppList(
                            mime, pkg,
                            this.singleShareCache
                        )
                        if (shareAppInfos != null && shareAppInfos!!.size == 1) {
                            shareSingleFile(this, uri!!, mime, taskId, userId)
                            return true
                        } else {
                            this.shareBundle = createFileShareBundle(
                                this, uri!!, mime, taskId, userId
                            )
                        }
                        if (shareBundle != null) {
                            result = true
                        }
                    }
                }
            }

            else -> {
                // The count check keeps an empty clip, which also lands in this branch, from being
                // treated as a multi-share.
                if (itemCount > 1 && canShareMulti(data, pkg) == true) {
                    val uris = ArrayList<Uri?>()
                    val mMultiShareMimeTypeMap = LinkedHashMap<String, String?>()
                    for (i in 0..<itemCount) {
                        val clip = data.getItemAt(i)
                        val uri = clip.uri
                        try {
                            // Each item's URI is granted separately. Items without a URI still add
                            // a null entry to the list, so its size always equals itemCount.
                            if (uri != null) {
                                context.grantUriPermission(
                                    pkg,
                                    uri,
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                                )
                            }
                        } catch (e: Throwable) {
                            LogUtils.e(
                                tag, "triggerDropShare:" +
                                        e.message
                            )
                        }
                        uris.add(clip.getUri())
                    }
                    val count: Int = data.getDescription()?.mimeTypeCount ?: 0
                    for (i in 0..<count) {
                        mime = data.getDescription()?.getMimeType(i) ?: "*/*"

                        val index = mime.indexOf("/")
                        if (index == -1) {
                            LogUtils.e(tag, "triggerDropShare:divider error")
                            return false
                        }
                        mMultiShareMimeTypeMap[mime.substring(0, index)] = mime
                    }
                    val mimeType: String
                    if (mMultiShareMimeTypeMap.size == 1) {//类型都统一
                        mimeType = mMultiShareMimeTypeMap.keys.iterator().next() + "/*"
                    } else {
                        mimeType = "*/*"
                    }
                    multiShareAppInfos = ShareUtils.getShareAppList(
                        mimeType, pkg,
                        this.multiShareCache
                    )
                    if (multiShareAppInfos != null && multiShareAppInfos!!.size == 1) {
                        shareSingleMultiFile(this, uris, mimeType, taskId, userId)
                        return true
                    } else {
                        // If exactly one app matched, the branch above launched it directly;
                        // otherwise a chooser bundle is built and, when non-null, carried back
                        // through shareBundle.
                        this.shareBundle = createMultiFileShareBundle(this, uris, mimeType, taskId, userId)
                        if (shareBundle != null) {
                            result = true
                        }
                    }
                }
            }
        }
        return result
    }

    /**
     * @param data
     * @param activityName
     * @param pkgName
     * @return 返回是否触发购物
     */
    private fun triggerShopping(
        data: ClipData,
        activityName: String,
        pkgName: String
    ): Boolean {
        if (whiteList == null) {
            LogUtils.e(tag, "mWhiteList is null")
            return false
        }
        // Delegates to the white list; the null check above makes the non-null assertion hold at
        // this point.
        return whiteList!!.triggerShopping(data, activityName, pkgName)
    }

    /**
     * 显示tip
     */
    private fun showDropTip() {//tip只显示一次，上次未显示也不再显示
        // The once-only flag is kept in device-protected storage. If the application context is
        // null, sp is null and the check is skipped.
        val sp = if (applicationContext != null) applicationContext
            .createDeviceProtectedStorageContext() else null
        if (sp != null && PrefsUtils
                .getInt(sp, "mmkv_key_tip_show", 0) == 1
        ) {
            return
        }
        val tip = applicationContext?.resources?.getString(R.string.tip_item)
        val title = applicationContext?.resources?.getString(R.string.tip_title)?.let {
            // The title resource is a format string filled in with the app name.
            String.format(it, applicationContext?.resources?.getString(R.string.app_name))
        }
        val finalTitle = title
        val finalTip = tip
        // The guide notification is posted to the main thread after 3000 ms, and only where the
        // help guide is supported. A false result is only logged.
        HeavyWorkerThread.getInstance().runOnMainThreadDelay(
            Runnable {
                if (TipsUtils.tipsHelpGuideSupport(applicationContext)) {
                    HelpGuideSdk.getInstance()
                        .showGuideNotification(applicationContext, finalTitle, finalTip, 1) { result ->
                            if (result == false) {
                                LogUtils.e(tag, "tipsHelpGuideSupport,$result")
                            }
                        }
                }
            },
            3000L
        )
        // The flag is written as soon as the post is scheduled, before it runs, so the tip is
        // never retried even if the notification does not appear.
        PrefsUtils
            .putInt(sp, "mmkv_key_tip_show", 1)
    }
}
