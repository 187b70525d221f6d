/*
 * Deletes at most one file per call, the least recently modified regular file in a directory, and
 * can spare one named file; errors inside the try are caught and logged, not thrown.
 */
package com.vivo.common.dragdrop.utils

import java.io.File

object DragDelFileUtils {

    private const val TAG = "DragDelFileUtils"

    public fun deleteOldestFile(directoryPath: String?, deleteLimitNum: Int, ignoreImageName: String? = null) {
        val directory = File(directoryPath)
        try {
            if (directory.exists() && directory.isDirectory) {
                val files = directory.listFiles()

                if (files.isNullOrEmpty()) {
                    return
                }

                // 筛选出文件并按时间排序
                val sortedFiles = files
                    .filter { it.isFile && !it.isDirectory }
                    .sortedBy { it.lastModified() }
                    .take(deleteLimitNum)

                val oldestFile = sortedFiles.firstOrNull()?.let {
                    // The test is whether ignoreImageName contains the file name as a substring,
                    // so a longer string such as a path that includes the name also protects the
                    // file.
                    if (ignoreImageName != null && ignoreImageName.contains(it.name)) {
                        LogUtils.e(TAG, "same image ,Do not delete, imageName: $ignoreImageName")
                        sortedFiles.getOrNull(1)
                    } else {
                        it
                    }
                }

                oldestFile?.let { file ->
                    if (!file.isDirectory && file.delete()) {
                        LogUtils.e(TAG, "Deleted: ${file.name},imageName: $ignoreImageName")
                    } else {
                        LogUtils.e(TAG, "Failed to delete: ${file.name}")
                    }
                }
            } else {
                LogUtils.e(TAG, "The directory does not exist or is not a directory.")
            }
        } catch (t: Throwable) {
            LogUtils.e(TAG, "deleteOldestFile:$t")
        }
    }
}
