/*
 * Returns the single item's text when the clip has exactly one MIME type and one item, else an
 * empty string.
 */
package com.vivo.common.dragdrop.utils

import android.content.ClipData

fun ClipData.getAddressText(): String {
    return if (description != null && description.mimeTypeCount == 1 && itemCount == 1) {
        getItemAt(0).text?.toString() ?: ""
    } else {
        ""
    }
}
