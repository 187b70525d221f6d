/*
 * Callback that reports a result code with an optional Uri, Bitmap and reqId.
 */
package com.vivo.common.dragdrop.data.session

import android.graphics.Bitmap
import android.net.Uri

interface DownloadControllerListener {
    fun onResultCallBack(code: Int, uri: Uri?, bitmap: Bitmap?, reqId: String?)
}
