/*
 * Shows a drag on a floating island through TransIslandManager. begin must run first: it creates
 * and initializes the manager, registers this object as its listener and creates the main-looper
 * handler. handleRequest decides per drag whether the island is supported, using settings, system
 * checks, RAM size and the excluded-package list. isReady reports only that result, so
 * DragEventManager forwards moves and the drag start only when it holds. dispatchEvent posts
 * message 101 to IslandHandler, which builds a TransIslandInfo and starts the island at
 * widgetLocation. Moves go to the manager on HeavyWorkerThread, and the manager's onItemDrop
 * callback sends drop-animation messages to the bound messenger.
 */
package com.vivo.dragdrop.strategy

import android.content.ClipData
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.Settings
import com.vivo.common.dragdrop.CommonApplication
import com.vivo.common.dragdrop.data.bean.TransIslandInfo
import com.vivo.common.dragdrop.thread.HeavyWorkerThread
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.SystemUtils
import com.vivo.dragdrop.controller.DownloadController
import com.vivo.transisland.IslandListener
import com.vivo.transisland.TransIslandManager
import systemproperty.SystemPropertyReader
import callback.AnimationEndCallback
import java.lang.ref.WeakReference

class IslandStrategy : BaseDragStrategy(), IslandListener {
    private var handler: IslandHandler? = null
    private val tag2 = "IslandStrategy"
    /**
     * Reset to false by every tryConsume and recomputed only when the base is ready in
     * handleRequest; otherwise it stays false for the drag.
     */
    private var isSupportTransIsland: Boolean = false
    /**
     * Read in handleRequest and re-read in dispatchEvent only while it is still 0. It is sent to
     * the handler as a String.
     */
    private var widgetUserId = 0
    private var service: TransIslandManager? = null
    /**
     * Supplied by the manager through setDismissAction; until then it is null and dismiss does
     * nothing.
     */
    private var dismissAction:AnimationEndCallback? = null
    override fun begin() {
        super.begin()
        LogUtils.d(tag2, "init")
        // The manager and handler must exist before dispatchEvent, onDataReceived or release use
        // them.
        service = TransIslandManager().apply {
            init()
        }
        service?.addCallBack(this@IslandStrategy)
        handler = IslandHandler(this@IslandStrategy)
    }

    override fun onItemDrop( x: Int, y: Int, state: Int, windowTitle: String) {
        LogUtils.d(tag2, "onItemDrop")
        val message = Message.obtain().apply { what = 109 }
        val data = Bundle()
        val animationBundle = Bundle()
        data.putParcelable("drop_animation_bundle", animationBundle)
        animationBundle.putInt("drop_animation_x", x)
        animationBundle.putInt("drop_animation_y", y)
        // An empty title is replaced by "TransIsland". A state of -1 leaves island_state out of
        // the bundle.
        if(windowTitle.isEmpty()){
            animationBundle.putString("drop_animation_title", "TransIsland")
        }else {
            animationBundle.putString("drop_animation_title", windowTitle)
        }
        if(state !=-1){
            animationBundle.putInt("island_state",state)
        }
        message.data = data
        messenger?.send(message)?: LogUtils.d(tag2, "onItemDrop:mAnimationDropMessenger is null")
    }

    override fun handleRequest(data: Bundle?, flag: Int) {
        super.handleRequest(data, flag)
        LogUtils.d(tag2, "dragUpdate:flag:$flag")
        // A missing key gives the text "null", because toString on a null receiver returns it.
        // That text is then checked against excludedPackages.
        val widgetPackage = (data?.get("widget_package_key") as? CharSequence).toString()
        (data?.get("widget_trigger_package_key") as? CharSequence).toString()
        if (super.isReady()) {
            // 综合系统支持、设置、省电、儿童模式、内存大小等判断是否支持TransIsland
            val context = CommonApplication.getInstance().applicationContext
            val powerSaveType = Settings.Secure.getInt(context.contentResolver, "sup_power_save_type", 0)
            val isChildrenMode = Settings.Secure.getString(context.contentResolver, "vivo_children_mode_enable") == "true"
            val systemSupport = SystemUtils.isSystemSupportIsland()
            LogUtils.d(tag2, "isSupportSateForUpdateClipData systemSupport:$systemSupport")
            // The property must parse as an integer greater than 4. For example "6" passes and "4"
            // fails. Null or any non-integer throws and counts as unsupported.
            val isRamSupport = try {
                val ramSize = SystemPropertyReader.get("sys.vivo.project.ramsize", "unknown")
                LogUtils.d(tag2, "onCreate ramSize:$ramSize")
                ramSize!!.toInt() > 4
            } catch (e: Throwable) {
                LogUtils.e(tag2, "onCreate:${e.message}")
                false
            }
            val islandDisable = SystemUtils.islandDisable()
            // Every condition must hold. A null excludedPackages makes the last comparison false,
            // so it disables the island.
            isSupportTransIsland = SystemUtils.isRelevantApkSupport()
                    && SystemUtils.supportTransIslandBySetting(context)
                    && powerSaveType != 1
                    && !isChildrenMode
                    && systemSupport
                    && isRamSupport
                    && !islandDisable
                    && excludedPackages?.contains(widgetPackage) == false
            LogUtils.d(tag2, "isSupportTransIsland = $isSupportTransIsland")
        }

        // Read whether or not support was checked; the value is 0 when data or the key is missing.
        widgetUserId = data?.getInt("widget_user_id", 0)?: 0
    }
    override fun dismiss() {
        LogUtils.d(tag2, "dismissIsLand")
        dismissAction?.invoke()
    }

    override fun setDismissAction(action: AnimationEndCallback){
        LogUtils.d(tag2, "dismissIsLand---interrupt")
        this.dismissAction = action
    }

    override fun onDataReceived(data: Bundle?) {
        super.onDataReceived(data)
        // Posted to HeavyWorkerThread so onDragMove runs off the calling thread. widgetLocation is
        // read when the task runs, not when it is posted.
        HeavyWorkerThread.getInstance().runThread { service?.run {
            onDragMove(this@IslandStrategy.widgetLocation)
        } ?: LogUtils.e(tag2, "mService.get()?=null") }
    }

    override fun tryConsume(data: Bundle?, flag: Int): Boolean {
        // Same reset as in CopilotStrategy, so a stale flag from an earlier drag cannot pass
        // isReady.
        isSupportTransIsland = false
        return super.tryConsume(data, flag)
    }

    override fun dispatchEvent(data: Bundle?, flag: Int) {
        super.dispatchEvent(data, flag)
        LogUtils.d(tag2, "dragStart:flag:$flag")
        val item = data?.get("item_id_key") as? ClipData
        val reqId = item?.description?.extras?.getString("vivo.dragdrop.reqid") ?:""
        val triggerPackage = (data?.get("widget_trigger_package_key") as? CharSequence).toString()

        val state = DownloadController.getStateByReqId(reqId)
        val isDownloadDragEnhanced = item?.description?.extras?.getString("vivo.dragdrop.extra.isDownloadDragEnhanced")
        LogUtils.d(tag2, "dragStart: flag:$flag,item:$item,isSupportTransIsland:$isSupportTransIsland,isDownloadDragEnhanced:$isDownloadDragEnhanced")
        // A flag equal to getLastFlag triggers "normal" only when a clip is present and the
        // enhanced-download extra is not "true". Any other flag triggers "download", even with a
        // null item.
        when(flag){
            DragEventManager.getLastFlag() -> {
                if(item != null && isDownloadDragEnhanced != "true"){
                    if(widgetUserId == 0){
                        widgetUserId = data?.getInt("widget_user_id", 0)?: 0
                    }
                    LogUtils.d(tag2, "triggerTransIsland MSG_DROP_SERVICE_REQUEST_DRAG_START:$state")
                    triggerTransIsland(item,triggerPackage,"normal")
                }
            }
            else -> {
                val clipData = item
                LogUtils.d(tag2, "triggerTransIsland onResultCallBack:$clipData,$triggerPackage")
                triggerTransIsland(clipData,triggerPackage,"download")
            }
        }
    }
    private fun triggerTransIsland(data: ClipData?,widgetPackage:String,state:String){
        LogUtils.d(tag2, "triggerTransIsland:$state widgetUserId:$widgetUserId")
        // An excluded trigger package stops here; a null list blocks nothing at this point.
        if(excludedPackages?.contains(widgetPackage) == true){
            return
        }
        val message = Message.obtain()
        message.what = 101

        val data = Bundle().apply {
            // The clip is put into the message as a new ClipData built from the original; null
            // stays null.
            putParcelable("item_id_key", data?.let { ClipData(it) })
            putString("widget_trigger_package_key", widgetPackage)
            // Stored as a String because IslandHandler reads it back with as? String.
            putString("widget_user_id", widgetUserId.toString())
        }
        message.data = data
        // Before begin the handler is null, so the message is silently dropped.
        handler?.sendMessage(message)
    }
    override fun isReady(): Boolean {
        // Depends only on the support flag; super.isReady() is consulted in handleRequest instead.
        return isSupportTransIsland
    }

    override fun release() {
        super.release()
        LogUtils.d(tag2, "release")
        service?.release()
        service?.retryCancel()
    }
    fun isIslandExpanded(): Boolean {
        return service?.isIslandExpanded() ?: false
    }

    companion object IslandCompanion

    class IslandHandler(strategy: IslandStrategy) :
        Handler(Looper.getMainLooper()) {
        private val tag = "IslandStrategy"
        /**
         * Weak, so pending messages do not keep the strategy alive. If it has been collected, or
         * widgetLocation is null, the island is not started.
         */
        private val strategyRef = WeakReference(strategy)
        override fun handleMessage(message: Message?) {
            super.handleMessage(message)
            // Messages with any other what value are ignored.
            if (message?.what == 101) {
                LogUtils.d(tag,"handleTransIslandHandlerMessage:${message.what}")
                val data = message.data?.get("item_id_key") as? ClipData
                val triggerPackage = message.data?.get("widget_trigger_package_key") as? String
                val userId = message.data?.get("widget_user_id") as? String

                val islandInfo = TransIslandInfo().apply {
                    clipdata = data
                    resourceApp = triggerPackage ?: ""
                    widgetUserId = userId
                }
                val strategy = strategyRef.get()
                val startPoint = strategy?.widgetLocation
                if(strategy != null && startPoint != null) {
                    strategyRef.get()?.service?.start(islandInfo, startPoint)
                }
            }
        }
    }
}
