package com.vivo.dragdrop.controller

/**
 * Reports code 31, the same code onLoadFailed sends. A missing listener is silently skipped.
 */
internal fun notifyCatcherFailed2() = GlobalDragDropController.listenerRef?.get()
	?.onResultCallBack(31)
