/*
 * Handles drag-side strategy callbacks. tryConsume screens the dragged ClipData and caches the
 * result that isReady reports. dispatchEvent marks a drag start and records where it began.
 * onDataReceived tracks the widget position and grants URI read access to the package under the
 * drag, and updateState ends the drag. grantedPackages is only touched inside main-thread
 * coroutines from the inherited MainScope, so each package gets grants at most once per drag.
 */
package com.vivo.dragdrop.strategy

import android.app.KeyguardManager
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.os.Messenger
import com.vivo.common.dragdrop.CommonApplication
import com.vivo.common.dragdrop.data.session.DragAndDropSession
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.SystemUtils
import com.vivo.common.dragdrop.utils.buriedpoint.DragFailTraceUtils
import com.vivo.dragdrop.controller.GlobalDragDropController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

abstract class BaseDragStrategy:DragDropStrategy, CoroutineScope by MainScope() {
    private val tag = "BaseDragStrategy"
    private var enabled = false
    var dragStartPoint: Point? = null
        private set
    // 0: updated, 1: started, 2: moving, 3: ended
    private var dragState= 3
    /**
     * Holds the result of the last tryConsume, which isReady returns. It starts true, so isReady
     * passes before any screening has run.
     */
    private var supportDrag = true
    val excludedPackages = arrayListOf(
        "com.android.camera"
    )
    /**
     * isDataSupported checks only the description's first MIME type against this list.
     */
    private val excludedMimeTypes = arrayListOf(
        "item_drag/*",
        "hiboard_card_drag/*"
    )
    /**
     * Packages already granted URI access in the current drag; the list is cleared at each drag
     * start.
     */
    private val grantedPackages = arrayListOf<String>()
    /**
     * Returns false at the first failed check and reports a category code and reason through
     * DragFailTraceUtils. The order is null item, first MIME type, missing description, then the
     * when branches from top to bottom. For example, a drag with a locked keyguard and an itemDrag
     * extra of "true" is reported as "isItemDrag is true", because that branch comes first.
     */
    private fun isDataSupported(item: ClipData?, speccaseUnSupportDrag: Boolean): Boolean {
        val isDeviceProvisioned = SystemUtils.isDeviceProvisioned(CommonApplication.getInstance().applicationContext)
        LogUtils.d(tag, "isSupportSateForUpdateClipData isDeviceProvisioned:$isDeviceProvisioned")

        if(item == null){
            LogUtils.d(tag, "item == null")
            DragFailTraceUtils.reportDragDataError(0, "item is null")
            return false
        }

        val description = item.description
        // Skipped when description is null; that case is reported only after extras and label have
        // been read as null.
        description?.apply {
            if ( mimeTypeCount > 0) {
                val currentMimeType = getMimeType(0)
                LogUtils.d(tag,"description mimeType:$currentMimeType")
                when {
                    currentMimeType == "hiboard_card_drag/*" -> {
                        DragFailTraceUtils.reportDragDataError(2, "mimeType is hiboard_card_drag")
                        return false
                    }
                    excludedMimeTypes.contains(currentMimeType) -> {
                        DragFailTraceUtils.reportDragDataError(2, "mimeType is $currentMimeType")
                        return false
                    }
                }
            }
        }
        val extra = description?.extras
        var isItemDrag = extra?.getString("vivo.dragdrop.extra.itemDrag")
        val label = description?.label

        if(description == null) {
            DragFailTraceUtils.reportDragDataError(3, "item description is null")
            return false
        }
        // A null context or service gives null here, and then the keyguard branch does not match.
        val keyguardManager =
            CommonApplication.getInstance().applicationContext?.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager

        when {
            isItemDrag == "true" -> {
                DragFailTraceUtils.reportDragDataError(3, "isItemDrag is true")
                return false
            }
            keyguardManager?.isKeyguardLocked == true -> {
                DragFailTraceUtils.reportDragDataError(3, "isKeyguardLocked is true")
                return false
            }
            SystemUtils.isSubUserAndXSpace(CommonApplication.getInstance().applicationContext) -> {
                DragFailTraceUtils.reportDragDataError(3, "isSubUserAndXSpace is true")
                return false
            }
            speccaseUnSupportDrag -> {
                LogUtils.d(tag, "speccase unsupported:$speccaseUnSupportDrag")
                DragFailTraceUtils.reportDragDataError(2, "speccase is true")
                return false
            }
            !isDeviceProvisioned -> {
                DragFailTraceUtils.reportDragDataError(3, "isDeviceProvisioned is false")
                return false
            }
            label == "vawcdrag" -> {
                LogUtils.d(tag, "vawcdrag unsupported:$label")
                DragFailTraceUtils.reportDragDataError(3, "label is vawcdrag")
                return false
            }
            label == "vpctophone" -> {
                DragFailTraceUtils.reportDragDataError(3, "label is vpctophone")
                return false
            }
        }
        return true
    }

    override fun begin() {
        LogUtils.d(tag, "init")
    }

    override fun handleRequest(data: Bundle?, position: Int) {
        LogUtils.d(tag, "dragUpdate:flag:$position")
        dragState = 0
    }

    override fun tryConsume(item: Bundle?, reserved: Int): Boolean {
        // Missing keys or values of another type give null, which isDataSupported rejects for the
        // clip. A non-Boolean speccase counts as false.
        val clipData = item?.get("item_id_key") as? ClipData
        val speccase = item?.get("vivo.dragdrop.iland.speccase") as? Boolean ?:false
        LogUtils.d(tag,"speccase:$speccase")
        // The result is cached here so that isReady returns it without repeating these checks.
        supportDrag = isDataSupported(clipData, speccase)
        return supportDrag
    }

    override fun dispatchEvent(bundle: Bundle?, position: Int) {
        LogUtils.d(tag, "dragStart:flag:$position")
        dragState = 1
        // The list is cleared on the main thread, like the grant coroutines in onDataReceived, so
        // it is never read and changed from two threads.
        launch(Dispatchers.Main) { grantedPackages.clear() }
        val positionX = bundle?.getFloat("widget_location_x") ?: 0F
        val positionY = bundle?.getFloat("widget_location_y") ?: 0F
        // The point is kept only when both truncated coordinates are positive. For example, x 12.7
        // and y 0.4 become 12 and 0, so nothing is stored and the previous value stays, which is
        // null after updateState.
        positionX.toInt().takeIf { it > 0 }?.also {
            positionY.toInt().takeIf { it > 0 }?.also {
                dragStartPoint = Point(positionX.toInt(),positionY.toInt())
            }
        }

    }

    override fun isReady(): Boolean {
        LogUtils.samplingLog(tag, "isSupportDrag:$supportDrag", LogUtils.LIMIT_LOW)
        return supportDrag
    }

    override fun onDataReceived(item: Bundle?) {
        // An event that arrives after updateState leaves the drag ended instead of reviving it as
        // moving.
        if (dragState != 3) {
            dragState = 2
        }
        // Updated on every event, including events with no trigger package; missing coordinates
        // become 0.
        widgetLocation = Point(
            (item?.getFloat("widget_location_x") ?: 0F).toInt(),
            (item?.getFloat("widget_location_y") ?: 0F).toInt()
        )
        // Without a trigger package, nothing is granted.
        val triggerPackageName = (item?.get("widget_trigger_package_key") as? CharSequence)?.toString() ?: return
        launch(Dispatchers.Main) {
            // Each package is granted once per drag, so URIs the session generates later are not
            // granted to a package already in the list.
            if(!grantedPackages.contains(triggerPackageName))
            {
                grantedPackages.add(triggerPackageName)
                (GlobalDragDropController.getCurrentSession() as? DragAndDropSession)?.generateUris?.forEach { uri ->
                    val applicationContext = CommonApplication.getInstance().applicationContext
                    try {
                        applicationContext.grantUriPermission(
                            triggerPackageName, uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION
                        )
                    } catch (e: Exception) {
                        // A failed grant is logged, and the remaining URIs are still tried.
                        LogUtils.e(tag, "grantUriPermission:" + e.message)
                    }
                }
            }
        }
    }

    override fun updateState(item: Bundle?) {
        LogUtils.d(tag, "dragEnd")
        dragState = 3
        // After this, the next drag's origin is set only if dispatchEvent reports positive
        // coordinates.
        dragStartPoint = null
    }

    override fun release() {
        LogUtils.d(tag, "release")
    }
    fun setEnabled(isEnabled: Boolean) {
        enabled = isEnabled
    }
    /**
     * Volatile, so a messenger set on one thread is seen by reads on another.
     */
    @Volatile
    var messenger: Messenger? = null
    /**
     * The last position reported to onDataReceived, or (0, 0) before the first event.
     */
    var widgetLocation: Point = Point()
        private set
}
