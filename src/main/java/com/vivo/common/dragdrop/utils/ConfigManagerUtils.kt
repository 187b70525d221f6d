/*
 * Fetches unified configuration text from a content provider and caches it in preferences.
 * getConfigAuthorities picks between two provider URIs based on the installed version code of a
 * helper package. getContentFromConfigCenter queries the chosen URI with module, type, version and
 * identifier and joins the file contents of matching rows. saveConfigContent and getConfigContent
 * share the preference key "<fileName>content", so a saved string is read back under the same file
 * name.
 */
package com.vivo.common.dragdrop.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build

import com.vivo.common.dragdrop.CommonApplication
import com.vivo.common.dragdrop.utils.buriedpoint.TraceUtils

/**
 * 配置管理器获取配置工具，核心用于获取配置
 */
object ConfigManagerUtils {
    const val TAG = "ConfigManagerUtils"

    /**
     * Returns the version code of the package queried below. It gives 0 when the context is null
     * or the package is not installed.
     */
    private fun packageCode(context: Context?): Int {
        var packageCode = 0
        var packageManager: PackageManager? = null
        packageManager = context?.packageManager
        try {
            var abe = packageManager?.getPackageInfo("com.vivo.abe", 0)
            if (abe != null) {
                packageCode = abe.versionCode
            }
        } catch (e: PackageManager.NameNotFoundException) {
            LogUtils.e(TAG, "packageCode: ",e)
        }
        return packageCode
    }

    private fun isAbeDone(context: Context?): Boolean {
        val sdkVersion = Build.VERSION.SDK_INT
        val abeCode = packageCode(context)
        LogUtils.d(TAG, "sdkVersion = $sdkVersion abeCode = $abeCode")
        // sdkVersion is only logged. The decision rests on the version code alone, with 40700 as
        // the threshold.
        return abeCode >= 40700
    }

    /**
     * When the helper package is absent its code is 0, so the second URI is returned.
     */
    fun getConfigAuthorities(): String {
        val applicationContext = CommonApplication.instance?.applicationContext
        return if (isAbeDone(applicationContext))
            "content://com.vivo.abe.unifiedconfig.provider/configs" else
            "content://com.vivo.daemonservice.unifiedconfigprovider/configs"
    }

    /**
     * 读取统一配置本地内容
     *
     * @param module
     * @param type
     * @param version
     * @param identifier 标识
     * @return String
     */
    @SuppressLint("Range")
    private fun getContentFromConfigCenterImpl(
        context: Context,
        uri: String,
        module: String,
        type: String,
        version: String,
        identifier: String
    ): String {
        val resultContent = StringBuilder()
        var mClient = context.contentResolver
        //moudle,type,version
        var selectionArgs = arrayOf(module, type, version, identifier)
        var cursor: Cursor? = null
        try {
            cursor = mClient.query(Uri.parse(uri), null, null, selectionArgs, null)
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    val id = cursor.getInt(cursor.getColumnIndex("id"))
                    val targetIdentifier: String = cursor.getString(cursor.getColumnIndex("identifier"))
                    val fileversion = cursor.getString(cursor.getColumnIndex("fileversion"))
                    val filecontent = cursor.getBlob(cursor.getColumnIndex("filecontent"))
                    LogUtils.d(
                        TAG,
                        "getContentFromConfigCenterImpl: identifier =" + identifier + ", targetIdentifier=" + targetIdentifier
                    )
                    // Rows are filtered again here by identifier. Every matching row's blob is
                    // appended in cursor order, decoded with the platform default charset.
                    if (identifier == targetIdentifier) {
                        resultContent.append(String(filecontent))
                    }
                }
            } else {
                LogUtils.i(
                    TAG,
                    "[getContentFromConfigCenterImpl] cursor is null, lock failed, continue checking for update!"
                )
            }
        } catch (e: java.lang.Exception) {
            // On a query or read failure, it records "2" in TraceUtils.TRACE_FAIL_REL and returns
            // whatever was appended before the error. A null cursor or no matching row returns "".
            LogUtils.e(TAG, "[getContentFromConfigCenterImpl] open database error!")
            TraceUtils.TRACE_FAIL_REL = "2"
        } finally {
            // The cursor is closed in finally on every path, including after an exception.
            cursor?.close()
        }
        return resultContent.toString()
    }

    /**
     * 获取当前配置
     *
     * @param fileName
     * @return
     */
    fun getConfigContent(fileName: String): String {
        // Any error, or a missing entry, gives the empty string.
        return try {
            LogUtils.d(TAG, "getConfigContent:$fileName")
            PrefsUtils.getString(
                "${fileName}content",""
            ) ?: ""
        } catch (throwable: Throwable) {
            LogUtils.e(TAG, "getConfigContent:${throwable.message}")
            ""
        }
    }

    /**
     * 获取配置内容
     * @param context
     * @param uri
     * @param moduleName
     * @param type
     * @param version
     * @param identifier 标识
     * @return 配置内容
     */
    fun getContentFromConfigCenter(
        context: Context,
        uri: String,
        moduleName: String,
        type: String,
        version: String,
        identifier: String
    ): String? {
        // Thin wrapper; the result is never null despite the nullable return type.
        return getContentFromConfigCenterImpl(
            context,
            uri,
            moduleName,
            type,
            version,
            identifier
        )
    }

    /**
     * 保存配置数据
     */
    fun saveConfigContent(fileName: String,content: String) {
        // On error the failure is logged and the content is not saved.
        try {
            PrefsUtils.putString("${fileName}content", content)
        } catch (throwable: Throwable) {
            LogUtils.e(TAG, "saveConfigContent:${throwable.message}")
        }
    }
}
