/*
 * Adds Kotlin extension helpers for strings and Uris: UTF-8 URL encoding, and two content lookups
 * that both go through the content resolver of CommonApplication's application context. Any
 * failure gives a fallback value instead of an exception.
 */
package com.vivo.common.dragdrop.utils

import android.database.Cursor
import android.net.Uri
import com.vivo.common.dragdrop.CommonApplication
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

/** 以UTF-8进行URL编码，编码失败时返回原字符串 */
fun String.encode(): String {
    try {
        return URLEncoder.encode(this, "UTF-8")
    } catch (e: UnsupportedEncodingException) {
        LogUtils.e("URLEncoder", "encode exception:" + e.message)
        return this
    }
}


fun Uri.getRawType(): String = CommonApplication.getInstance().applicationContext.contentResolver.getType(this) ?: "*/*"

fun Uri.isUriExists(): Boolean {
    var isUriExists = false
    val contentResolver = CommonApplication.getInstance().applicationContext.contentResolver
    var cursorUri: Cursor? = null
    try {
        cursorUri = contentResolver.query(this, null, null, null, null)
        // The Uri counts as existing only if the query returns a cursor with at least one row.
        if (cursorUri != null && cursorUri.moveToFirst()) {
            isUriExists = true
        }
    } catch (ignored: Exception) {
    } finally {
        // The cursor is closed on every path, including after an exception.
        cursorUri?.close()
    }
    return isUriExists
}
