package com.vivo.dragdrop.controller

/**
 * Same as the other notifiers: code 31, skipped when no listener is present.
 */
internal fun notifyCatcherFailed6() = GlobalDragDropController.listenerRef?.get()
	?.onResultCallBack(31)
