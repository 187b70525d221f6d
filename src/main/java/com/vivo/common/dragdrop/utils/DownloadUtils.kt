/*
 * Downloads a URL into the shared drag-and-drop download directory and reports the outcome through
 * a DownloadCallback. download starts an asynchronous OkHttp call. Its response handler takes the
 * target name from businessFileName, or from the response headers and URL through getFileName, and
 * checks each candidate path with isInDirectory. A file that isFileExists accepts is reused;
 * otherwise the body is streamed into a ".temp" file, which is then renamed to the final
 * extension. The object holds a single call reference and a single cancel flag, so only one
 * download is tracked at a time and each new download cancels the one before it.
 */
package com.vivo.common.dragdrop.utils

import com.android.okhttp.Call
import com.android.okhttp.Callback
import com.android.okhttp.OkHttpClient
import com.android.okhttp.Request
import com.android.okhttp.Response
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object DownloadUtils {
    private const val TAG = "DownloadUtils"
    /**
     * Only the enqueued call's onFailure reads this flag, so a cancel suppresses the failure
     * report for the cancelled call; onResponse never checks it.
     */
    private var mIsCanceled = false // 标记是否取消
    private var mDownloadCall: Call? = null

    interface DownloadCallback {
        fun onStart(contentLength: Long)
        fun onProgress(progress: Int, downloaded: Long, total: Long)
        fun onSuccess(file: File?, fileName: String, fileSuffix: String)
        fun onFailure(e: Exception?)
        fun onNotNeeded(file: File)
    }

    /**
     * 取消下载任务
     */
    fun cancel() {
        mIsCanceled = true
        mDownloadCall?.cancel()
        mDownloadCall = null
    }

    fun download(url: String, businessFileName: String, callback: DownloadCallback) {
        // mDownloadCall holds just one call, so the earlier call must be cancelled before its
        // reference is overwritten below.
        cancel() // 取消之前的下载任务
        // 创建OkHttpClient实例
        val client = OkHttpClient()
        // 创建请求
        val request = Request.Builder().url(url).build()
        val call = client.newCall(request)
        mDownloadCall = call
        mIsCanceled = false
        // 发送异步请求
        call?.enqueue(object : Callback {
            // Transport errors, including those from a cancelled call, reach the caller only while
            // no cancel has been requested.
            override fun onFailure(request: Request?, e: IOException?) {
                if (!mIsCanceled) {
                    callback.onFailure(e)
                }
            }

            override fun onResponse(response: Response?) {
                // A missing or non-2xx response fails before any file is touched; the exception
                // message carries the response's string form.
                if (response == null || !response.isSuccessful) {
                    LogUtils.d(TAG, "download fail code: ${response?.code()}")
                    callback.onFailure(IOException("code $response"))
                    return
                }
                try {
                    // Despite its name, fileSuffix is the part of businessFileName before the
                    // first dot, so "photo.tar.gz" gives "photo"; a name without a dot gets
                    // ".temp" appended instead.
                    val fileSuffix =
                        if (businessFileName.indexOf(".") != -1) businessFileName.substring(
                            0,
                            businessFileName.indexOf(".")
                        ) else businessFileName + ".temp"

                    // fileName is everything from the first dot on, so "photo.tar.gz" gives
                    // ".tar.gz"; with no dot, indexOf returns -1, substring throws, and the catch
                    // below reports a failure.
                    val fileName = businessFileName.substring(startIndex = businessFileName.indexOf("."))
                    // fileSuffix is empty only when businessFileName starts with a dot, such as
                    // ".png"; the name then comes from the server through getFileName.
                    val defaultName = if (fileSuffix.isNotEmpty()) {
                        fileSuffix + fileName
                    } else {
                        getFileName(response)
                    }
                    val suffix = defaultName.substring(startIndex = defaultName.indexOf("."))
                    // The chosen name's extension must equal the requested one: for ".png" and a
                    // server name "scan.jpg", suffix is ".jpg" and the download is refused.
                    if (fileName != suffix) {
                        LogUtils.d(TAG, "this url:$url error")
                        callback.onFailure(IllegalArgumentException("fileSuffix$suffix is error"))
                        return
                    }
                    LogUtils.d(TAG, "Target fileName: $defaultName, fileSuffix: $suffix")

                    val targetFile = File(DragAndDropConstantUtils.MEDIA_STORE_DOWNLOAD_ALL_PATH, defaultName)
                    // Canonical-path check that refuses names such as "../x.png", which would
                    // resolve outside the download directory.
                    if (!isInDirectory(DragAndDropConstantUtils.MEDIA_STORE_DOWNLOAD_ALL_PATH, targetFile)) {
                        LogUtils.d(TAG, "this url:$url error")
                        callback.onFailure(IllegalArgumentException("fileName $defaultName is error"))
                        return
                    }
                    LogUtils.d(TAG, "download file to path: ${targetFile.getPath()}")
                    val finalFile =
                        if (!isFileExists(targetFile, suffix)) { // 文件不存在，执行下载逻辑
                            callback.onStart(0)
                            // replace swaps every occurrence of suffix, so "photo.png" becomes
                            // "photo.temp"; both the temp name and the name it will be renamed to
                            // are checked against the directory again.
                            var tempFileName = defaultName.replace(suffix, ".temp")
                            if (!isInDirectory(
                                    DragAndDropConstantUtils.MEDIA_STORE_DOWNLOAD_ALL_PATH,
                                    File(DragAndDropConstantUtils.MEDIA_STORE_DOWNLOAD_ALL_PATH, tempFileName)
                                ) || !isInDirectory(
                                    DragAndDropConstantUtils.MEDIA_STORE_DOWNLOAD_ALL_PATH,
                                    File(DragAndDropConstantUtils.MEDIA_STORE_DOWNLOAD_ALL_PATH, tempFileName.replace(".temp", suffix))
                                )
                            ) {
                                // Thrown inside the try, so it reaches the caller as onFailure
                                // instead of escaping the OkHttp callback.
                                throw IOException("invalid file name: $tempFileName")
                            }

                            val tempFile =
                                FilesUtils.createTempPath(
                                    tempFileName,
                                    DragAndDropConstantUtils.MEDIA_STORE_DOWNLOAD_ALL_PATH
                                )

                            val inputStream = response.body().byteStream()
                            val outputStream = FileOutputStream(tempFile)
                            LogUtils.d(TAG, "File start downloading..")
                            // use closes both streams even when copyTo throws; that exception then
                            // goes to the catch below.
                            inputStream.use { input ->
                                outputStream.use { output ->
                                    // 缓冲区复制到输出流
                                    input.copyTo(output)
                                }
                            }
                            val finalFileName = tempFileName.replace(".temp", suffix)
                            val renamedFile = File(DragAndDropConstantUtils.MEDIA_STORE_DOWNLOAD_ALL_PATH, finalFileName)
                            val renameResult = tempFile?.renameTo(renamedFile)
                            LogUtils.d(TAG, "File download result: $renameResult")
                            // If the rename fails, the caller still receives the .temp file,
                            // paired with the intended final name.
                            if (renameResult == true) {
                                Pair(renamedFile, finalFileName)
                            } else {
                                Pair(tempFile, finalFileName)
                            }
                        } else { // 文件已存在
                            Pair(targetFile, defaultName)
                        }
                    // 回调成功结果
                    callback.onSuccess(finalFile.first, finalFile.second, suffix)
                } catch (e: Exception) {
                    LogUtils.e(TAG, "download error: ${e.message}")
                    callback.onFailure(IOException("code $response"))
                }
            }
        })
    }

    /**
     * 检查文件是否存在且后缀匹配
     */
    fun isFileExists(file: File?, fileSuffix: String): Boolean {
        // Both conditions must hold: an existing file whose name lacks the expected extension
        // counts as absent.
        if (file?.exists() == true && file.name.endsWith(fileSuffix)) {
            return true
        }
        return false
    }

    /**
     * 检查文件是否位于指定目录内
     */
    private fun isInDirectory(directoryPath: String, file: File): Boolean {
        // Canonical paths resolve ".." and symbolic links before comparing; with base /d, the file
        // /d/../e becomes /e and is rejected.
        val basePath = File(directoryPath).canonicalFile.path
        val filePath = file.canonicalFile.path
        // The trailing separator stops a sibling such as /d2/x from matching base /d, and the
        // length test rejects the directory itself.
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        return filePath.startsWith(prefix) && filePath.length > prefix.length
    }

    // 从响应中获取文件名
    fun getFileName(response: Response): String {
        val contentDisposition = response.header("Content-Disposition") // 获取Content-Disposition头
        LogUtils.d(TAG, "contentDisposition:$contentDisposition")
        // Everything after the last "filename=" is taken with surrounding quotes trimmed, so
        // attachment; filename="a.pdf" gives a.pdf.
        if (contentDisposition?.contains("filename=") == true) {
            // 提取文件名部分
            return contentDisposition.split("filename=").last().trim('"')
        }
        // If Content-Disposition header is absent, derive the filename from the URL
        var filename = response.request().url().toString().split('?').first().split('/').last()
        // A URL segment with no dot, or of three characters or fewer, is replaced by a timestamped
        // name that has no dot, so the Content-Type step below runs only for that generated name.
        if (!filename.contains(".") || filename.length <= 3) {
            filename =
                "download_" + System.currentTimeMillis()
        }
        LogUtils.d(TAG, "filename:$filename")
        if (filename.contains(".")) {
            return filename
        }

        // If still no extension, try Content-Type
        val contentType = response.header("Content-Type") // 获取Content-Type头
        LogUtils.d(TAG, "contentType:$contentType")
        val firstPart = try {
            contentType?.split(";")?.getOrNull(0)?.trim() ?: ""
        } catch (e: Exception) {
            LogUtils.e(TAG, "contentType split fail, e:$e")
            null
        }

        // A null firstPart from the catch, or a null or empty extension from the lookup, falls
        // back to ".temp".
        var extension = firstPart?.let { MimeTypeUtils.findExtensionByMine(it) } ?: ".temp"
        extension = extension.takeIf { it.isNotEmpty() } ?: ".temp"

        return filename + extension
    }
}
