package com.vivo.common.dragdrop

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import com.vivo.common.dragdrop.utils.DragAndDropConstantUtils
import com.vivo.common.dragdrop.utils.MimeTypeUtils
import java.io.File
import java.io.FileNotFoundException
import java.util.concurrent.ConcurrentHashMap

/**
 * Shares the dragged files with the apps they are dropped on. A file is put in as an open
 * descriptor under a uri from [buildUri]; a uri with no descriptor is served from the file of the
 * same path under the app's files folder (for example the video thumbnail at [videoThbStoreUri]).
 */
class SharedFileProvider : ContentProvider() {

    companion object {
        private const val TAG = "SharedFileProvider"
        private val descriptors = ConcurrentHashMap<Uri, ParcelFileDescriptor>()

        val videoThbStoreUri: Uri = Uri.parse(
            "content://" + DragAndDropConstantUtils.FILE_PROVIDER_AUTHORITY +
                    DragAndDropConstantUtils.FILE_PROVIDER_TEMP_THB_FILE_PATH
        )

        /** content://<authority>/<source package>/<file name>; a missing package gives "unknown". */
        fun buildUri(pkg: String?, fileName: String): Uri = Uri.Builder()
            .scheme("content")
            .authority(DragAndDropConstantUtils.FILE_PROVIDER_AUTHORITY)
            .appendPath(if (pkg.isNullOrEmpty()) "unknown" else pkg)
            .appendPath(fileName)
            .build()

        /** Registers the descriptor served for the uri; a null descriptor withdraws the uri. */
        fun putFileUri(uri: Uri?, pfd: ParcelFileDescriptor?) {
            if (uri == null) return
            if (pfd == null) descriptors.remove(uri) else descriptors[uri] = pfd
        }
    }

    override fun onCreate() = true

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        descriptors[uri]?.let { return it.dup() }
        val file = File(context!!.filesDir, uri.path ?: "")
        if (!file.isFile) throw FileNotFoundException(uri.toString())
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
    }

    override fun getType(uri: Uri): String? {
        val name = uri.lastPathSegment ?: return null
        val dot = name.lastIndexOf('.')
        return MimeTypeUtils.findMimeByExtension(if (dot >= 0) name.substring(dot) else "")
            .ifEmpty { "application/octet-stream" }
    }

    override fun query(
        uri: Uri, projection: Array<out String>?, selection: String?,
        selectionArgs: Array<out String>?, sortOrder: String?
    ): Cursor {
        val cursor = MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE))
        val size = descriptors[uri]?.statSize ?: File(context!!.filesDir, uri.path ?: "").length()
        cursor.addRow(arrayOf<Any?>(uri.lastPathSegment, size))
        return cursor
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int =
        if (descriptors.remove(uri) != null) 1 else 0

    override fun update(
        uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?
    ): Int = 0
}
