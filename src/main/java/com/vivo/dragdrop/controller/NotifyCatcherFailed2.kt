package com.vivo.dragdrop.controller

import com.vivo.common.dragdrop.utils.DragAndDropConstantUtils

/**
 * Reports MSG_DRAG_SERVICE_LOCAL_CATCH_ITEM_ERROR to the listener; nothing happens if none is
 * held.
 */
internal fun notifyCatcherFailed2() = GlobalDragDropController.listenerRef?.get()
	?.onResultCallBack(DragAndDropConstantUtils.MSG_DRAG_SERVICE_LOCAL_CATCH_ITEM_ERROR)
