package com.vivo.dragdrop.controller

import com.vivo.common.dragdrop.utils.DragAndDropConstantUtils

/**
 * Reports a local catch-item error; evaluates to null when no listener is reachable.
 */
internal fun notifyCatcherFailed5() = GlobalDragDropController.listenerRef?.get()
	?.onResultCallBack(DragAndDropConstantUtils.MSG_DRAG_SERVICE_LOCAL_CATCH_ITEM_ERROR)
