/*
 * Sets the init-list error code on the given Message and sends it to the client, if a client
 * messenger is set.
 */
package com.vivo.dragdrop.service

import android.os.Message
import com.vivo.common.dragdrop.utils.DragAndDropConstantUtils

internal fun sendDropListErrorMessage(service: DropService, message: Message) {
        message.what = DragAndDropConstantUtils.MSG_DROP_SERVICE_INIT_LIST_ERROR
        service.clientMessenger?.send(message)
}
