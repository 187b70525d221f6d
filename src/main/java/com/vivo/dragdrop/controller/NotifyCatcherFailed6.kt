package com.vivo.dragdrop.controller

import com.vivo.common.dragdrop.utils.DragAndDropConstantUtils

/**
 * Signals the catch-item error code through listenerRef, skipping silently when no listener
 * remains.
 */
internal fun notifyCatcherFailed6() = GlobalDragDropController.listenerRef?.get()
	?.onResultCallBack(DragAndDropConstantUtils.MSG_DRAG_SERVICE_LOCAL_CATCH_ITEM_ERROR)
