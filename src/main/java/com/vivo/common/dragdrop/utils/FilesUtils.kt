/*
 * Collects file helpers for drag and drop: reading asset text, resolving display names from Uris,
 * and creating, counting, pruning and deleting files on local storage. createFile chains the
 * pieces: createTempFileName builds a timestamped name, createTempPath makes an empty file under
 * the media store directory, the MediaStore provider is called to get a content Uri, and the
 * bitmap is written through that Uri. Most methods log failures through LogUtils and return a
 * fallback value (empty string, null, zero or false) instead of throwing. fileNameReplace reverses
 * the escaping that the uriReplace extension applies.
 */
package com.vivo.common.dragdrop.utils

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import com.vivo.common.dragdrop.CommonApplication
import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object FilesUtils {
    private const val TAG = "FileUtils"
    /**
     * Epoch time in seconds, seven days after the object first loads (604,800,000 ms is added
     * before dividing by 1000); it is computed once and does not advance while the process lives.
     */
    val dateExpires = (System.currentTimeMillis() + (7 * 24 * 60 * 60 * 1000)) / 1000

    /**
     * Delegates to the Context overload with the application instance from CommonApplication.
     */
    fun getFromAssets(fileName: String?): String {
        return getFromAssets(CommonApplication.getInstance(), fileName)
    }

    /**
     * 读取 assets 下对应文件的内容
     */
    fun getFromAssets(context: Context, fileName: String?): String {
        val resources = context.assets
        try {
            val inputReader = resources.open(fileName!!)
            // The buffer is sized from available(), filled by a single read and decoded as UTF-8;
            // only IOException is caught, so a null fileName fails at !! and reaches the caller.
            val bufferReader = ByteArray(inputReader.available())
            inputReader.read(bufferReader)
            inputReader.close()
            return String(bufferReader, Charset.forName("UTF-8"))
        } catch (e: IOException) {
            LogUtils.e(TAG, "getFromAssets err," + e.message)
        }
        return ""
    }

    /**
     * Reads DISPLAY_NAME from the first row and returns null for a null cursor, an empty result, a
     * missing column or any query error; use closes the cursor in every case.
     */
    private fun getContentFileName(context: Context, uri: Uri): String? {
        try {
            val cursor = context.contentResolver.query(uri, null, null, null, null)
            return cursor?.use {
                val name = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (it.moveToFirst() && name != -1) {
                    it.getString(name)
                } else null
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "getContentFileName failed: $e")
            return null
        }
    }

    private fun getFallbackFileName(uri: Uri): String? {
        // 尝试从URI的最后部分提取文件名
        return uri.lastPathSegment
    }

    /**
     * For file Uris the name is the last element of the decoded path, e.g. /sdcard/a/b.png gives
     * b.png.
     */
    private fun getFileFileName(uri: Uri): String? {
        return uri.path?.let { File(it).name }
    }

    fun createFile(context: Context, bitmap: Bitmap): Uri? {
        var uri: Uri? = null
        // The empty file is created first so the provider call below has a real path to register.
        val textFile = createTempPath(createTempFileName())
        // 通知多媒体数据库插入图片
        val result = context.contentResolver.call(
            MediaStore.AUTHORITY,
            "scan_file", textFile?.getAbsolutePath(), null
        )
        // The content Uri comes back in the result bundle under Intent.EXTRA_STREAM; if the call
        // returns null, uri stays null, openOutputStream(uri!!) throws, the catch logs it and the
        // method returns null.
        if (result != null) {
            uri = result.getParcelable<Uri?>(Intent.EXTRA_STREAM)
        }
        var outputStream: OutputStream? = null
        try {
            outputStream = context.contentResolver
                .openOutputStream(uri!!)
            // PNG compression is lossless and ignores the quality argument, so 100 only fills the
            // parameter.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream!!)
        } catch (e: Exception) {
            LogUtils.e(TAG, "写入数据失败：$e")
        } finally {
            // Flush and close run even when compress throws, so the stream is released.
            if (outputStream != null) {
                try {
                    outputStream.flush()
                    outputStream.close()
                } catch (e: Exception) {
                    LogUtils.e(TAG, "写入数据失败：$e")
                }
            }
        }
        return uri
    }

    /**
     * Names take the form TempDragFile_yyyyMMdd_HHmmss plus the suffix, and Locale.US keeps the
     * digits ASCII; two calls in the same second produce the same name.
     */
    fun createTempFileName(suffix: String = ".png"): String {
        return "TempDragFile_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(
            Date(
                System.currentTimeMillis()
            )
        ) + suffix
    }

    /**
     * 创建相应的 空文件
     */
    fun createTempPath(fileName: String, relatePath: String = DragAndDropConstantUtils.MEDIA_STORE_LOCAL_ALL_PATH): File? {
        var outFile: File? = null
        try {
            val filePath = File(relatePath)
            // Returns null only if mkdirs throws; after the directory step a File is returned even
            // when createNewFile fails, so the caller may get a path that does not exist.
            if (!filePath.exists()) {
                try {
                    filePath.mkdirs()
                } catch (e: Exception) {
                    LogUtils.e(TAG, "createTempPath dir mkdirs err," + e.message)
                    return null
                }
            }
            outFile = File(filePath, fileName)
            try {
                // An existing file with the same name is deleted first, so a repeated timestamped
                // name replaces the earlier file.
                if (outFile.exists()) {
                    outFile.delete()
                }
                outFile.createNewFile()
            } catch (e: Exception) {
                LogUtils.e(TAG, "createTempPath dir createNewFile err," + e.message)
                return outFile
            }
            LogUtils.d(TAG, "createTempPath: " + outFile.getAbsolutePath())
        } catch (e: Exception) {
            LogUtils.e(TAG, "createTempPath:" + e.message)
        }
        return outFile
    }

    /**
     * 删除文件
     */
    fun deleteFile(file: File) {
        try {
            // Recurses into directories and deletes only the files inside them, leaving the
            // directories in place; a null listFiles result throws at !! and the catch logs it.
            if (file.isDirectory) {
                val files = file.listFiles()
                for (item in files!!) {
                    deleteFile(item)
                }
            } else {
                if (file.exists()) {
                    file.delete()
                }
            }
        } catch (t: Throwable) {
            LogUtils.e(TAG, "deleteFile:" + t)
        }
    }

    /**
     * 删除最旧文件
     */
    fun deleteOldestFile(directoryPath: String?, deleteLimitNum: Int) {
        val directory = File(directoryPath!!)
        try {
            if (directory.exists() && directory.isDirectory()) {
                val files = directory.listFiles()
                if (files != null && files.isNotEmpty()) {
                    // Keeps plain files, sorts them by lastModified ascending, and
                    // take(deleteLimitNum).firstOrNull() yields the single oldest one; with 0 it
                    // is null and nothing is deleted, and a negative count makes take throw, which
                    // the Throwable catch logs.
                    val oldestFile = files
                        .filter { it.isFile && !it.isDirectory }
                        .sortedBy { it.lastModified() }
                        .take(deleteLimitNum)
                        .firstOrNull()
                    if (oldestFile != null) {
                        if (!oldestFile.isDirectory && oldestFile.delete()) {
                            LogUtils.e(TAG, "Deleted: " + oldestFile.name)
                        } else {
                            LogUtils.e(TAG, "Failed to delete: " + oldestFile.name)
                        }
                    }
                }
            } else {
                LogUtils.e(TAG, "The directory does not exist or is not a directory.")
            }
        } catch (t: Throwable) {
            LogUtils.e(TAG, "deleteOldestFile:" + t)
        }
    }

    /**
     * 还原文件名中被转码的特殊字符
     */
    fun fileNameReplace(name: String): String {
        // Reverses uriReplace; %25 is decoded last so a decoded percent is not read as the start
        // of another code, e.g. %2523 becomes %23, not #.
        if (name.isEmpty()) return name

        var finalName = name
        finalName = finalName.replace("%23", "#")
        finalName = finalName.replace("%3F", "?")
        finalName = finalName.replace("%3D", "=")
        finalName = finalName.replace("%2B", "+")
        finalName = finalName.replace("%25", "%")
        return finalName
    }

    /**
     * 获取当前目录文件数量
     */
    fun getFileCount(directoryPath: String?): Int {
        // Counts every entry, subdirectories included, and returns 0 for a missing path, a
        // non-directory or an error; a null path throws at !! before the try.
        val directory = File(directoryPath!!)
        try {
            if (directory.exists() && directory.isDirectory()) {
                val files = directory.listFiles()
                if (files != null) {
                    return files!!.size
                }
            }
        } catch (t: Throwable) {
            LogUtils.e(TAG, "getFileCount:" + t)
        }
        return 0
    }

    /**
     * 获取 文件名
     */
    fun getFileName(context: Context, uri: Uri?): String? {
        if (uri == null) return null

        try {
            // Picks the name source by scheme: content Uris query the provider, file Uris use the
            // path, and anything else, a null scheme included, falls back to the last path
            // segment; a null from the content lookup is returned as is.
            when (uri.scheme) {
                ContentResolver.SCHEME_CONTENT -> {
                    getContentFileName(context, uri).let {
                        return it
                    }
                }

                ContentResolver.SCHEME_FILE -> return getFileFileName(uri)
                else -> return getFallbackFileName(uri)


            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "getFileName failed: $e")
            return null
        }
    }

    /**
     * 检查剩余空间
     */
    fun isEnoughSpace(file: File?): Boolean {
        if (file == null || !file.exists()) return false
        var freeSpace = file.freeSpace
        LogUtils.d(TAG, "free space:$freeSpace")
        //剩余空间需大于2000M
        if (freeSpace > 2000L * 1024 * 1024) {
            return true
        }
        return false
    }

    /**
     * 特殊字符转码
     */
    fun String.uriReplace():String {
        if (this.isEmpty()) return this

        var finalName = this
        // % is escaped first so the % signs added by the later replacements are not escaped again;
        // e.g. a#b%c becomes a%23b%25c.
        finalName = finalName.replace("%", "%25")
        finalName = finalName.replace("#", "%23")
        finalName = finalName.replace("?", "%3F")
        finalName = finalName.replace("=", "%3D")
        finalName = finalName.replace("+", "%2B")
        return finalName
    }

}
