/*
 * Launches an activity as the given user; a null intent or any Throwable from the launch is only
 * logged, and the caller is not told.
 */
package com.vivo.common.dragdrop.utils

import android.content.Context
import android.content.Intent
import android.os.UserHandle

/**
 * @Description: 以指定用户启动 activity
 */
fun Context.startActivityAsUserExt(intent: Intent?, userId: Int) {
    if (intent == null) {
        LogUtils.e("ContextExtensions", "intent is null")
        return
    }
    try {
        intent.setTargetUserId(userId)
        this.startActivityAsUser(intent, UserHandle.of(userId))
    } catch (e: Throwable) {
        LogUtils.e("ContextExtensions", "startActivityAsUser error", e)
    }
}
