/*
 * Mutable holder for a file's suffix, path, MIME type and optional URI.
 */
package com.vivo.common.dragdrop.data.bean

import android.net.Uri

data class DumpFileBean(
    var suffix: String = "",
    var path: String = "",
    var mimeType: String = "",
    var uri: Uri? = null,
)
