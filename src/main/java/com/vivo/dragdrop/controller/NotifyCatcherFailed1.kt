package com.vivo.dragdrop.controller

/**
 * Sends failure code 31. Does nothing when listenerRef or its referent is null.
 */
internal fun notifyCatcherFailed1() = GlobalDragDropController.listenerRef?.get()
	?.onResultCallBack(31)
