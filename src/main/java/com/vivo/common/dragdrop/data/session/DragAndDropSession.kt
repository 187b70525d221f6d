/*
 * A BaseSession that also holds a list of generated Uris and a local Uri string.
 */
package com.vivo.common.dragdrop.data.session

import android.net.Uri

class DragAndDropSession : BaseSession() {
    var generateUris: ArrayList<Uri> = ArrayList()
    var localUri = ""
}
