package com.vivo.dragdrop.controller

/**
 * Failure result 31 goes to the listener, if one is still held.
 */
internal fun notifyCatcherFailed5() = GlobalDragDropController.listenerRef?.get()
	?.onResultCallBack(31)
