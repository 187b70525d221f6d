/*
 * Mutable holder of one drag's content and source details; strings start empty and the bitmap
 * starts null.
 */
package com.vivo.common.dragdrop.data.bean

import android.graphics.Bitmap

class GlobalDragData {
    var reqId: String = ""
    var type: String = ""
    var url: String = ""
    var path: String = ""
    var text: String = ""
    var appName: String = ""
    var activityName: String = ""
    var lastBitmap: Bitmap? = null
}
