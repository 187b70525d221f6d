package com.vivo.dragdrop.service

import android.os.Message

internal fun sendDropListErrorMessage(service: DropService, message: Message) {
        message.what = 10001
        service.clientMessenger?.send(message)
}
