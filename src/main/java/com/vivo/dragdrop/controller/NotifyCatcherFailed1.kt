package com.vivo.dragdrop.controller

import com.vivo.common.dragdrop.utils.DragAndDropConstantUtils

/**
 * Sends the local catch-item error code to the listener, when one is still held.
 */
internal fun notifyCatcherFailed1() = GlobalDragDropController.listenerRef?.get()
	?.onResultCallBack(DragAndDropConstantUtils.MSG_DRAG_SERVICE_LOCAL_CATCH_ITEM_ERROR)
