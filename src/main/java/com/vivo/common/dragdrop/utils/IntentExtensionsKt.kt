/*
 * Calls the Intent's setTargetUserId through reflection, looking it up with a primitive int
 * parameter. If the lookup or the call fails, the error is logged and nothing is thrown.
 */
package com.vivo.common.dragdrop.utils

import android.content.Intent

internal fun Intent.setTargetUserId(userId: Int) {
    runCatching {
        val method = javaClass.getMethod("setTargetUserId", java.lang.Integer.TYPE)
        method.invoke(this, userId)
    }.onFailure {
        LogUtils.e("IntentExtensions", "setTargetUserId method not found",it)
    }
}
