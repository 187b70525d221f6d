/*
 * Builds explicit share intents aimed at one chosen app and gathers the data those intents need.
 * getShareAppList turns ResolveInfo entries, looked up by package and type, into AppInfo objects.
 * The create*Intent methods then use each AppInfo's package and class names as the target
 * component. getFileNameFromContentUri reads a display name through the content resolver, and the
 * two support checks match a file name against patterns from ServiceConstant. processList reduces
 * the types of a strided subset of URIs to one MIME type for the intent.
 */
package com.vivo.common.dragdrop.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.provider.OpenableColumns

import com.vivo.common.dragdrop.CommonApplication
import com.vivo.common.dragdrop.config.ServiceConstant
import com.vivo.common.dragdrop.data.bean.AppInfo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

object ShareUtils : CoroutineScope by MainScope()
{
    private const val TAG = "ShareUtils"

    /**
     * 创建分享文件意图
     */
    fun createShareFileIntent(
        appInfo: AppInfo?,
        type: String,
        uri: Uri?
    ): Intent?
    {
        // Without a target app there is no intent; callers get null rather than an untargeted
        // share.
        if (null == appInfo)
        {
            return null
        }
        // The component makes the intent explicit, so only appInfo's activity receives it.
        // Assigning flags replaces any earlier flags with FLAG_ACTIVITY_NEW_TASK alone. A null uri
        // is put as it is.
        return Intent(Intent.ACTION_SEND).apply {
            component = ComponentName(appInfo.mPkgName, appInfo.mLauncherClassName)
            setType(type)
            putExtra(Intent.EXTRA_STREAM, uri)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
    }

    /**
     * 创建分享多个文件意图
     */
    fun createShareMultiFileIntent(
        appInfo: AppInfo?,
        type: String,
        uris: ArrayList<out Uri?>?
    ): Intent?
    {
        if (null == appInfo)
        {
            return null
        }
        return Intent(Intent.ACTION_SEND_MULTIPLE).apply {
            component = ComponentName(appInfo.mPkgName, appInfo.mLauncherClassName)
            setType(type)
            // The list goes under EXTRA_STREAM as a parcelable list, the form that receivers of
            // ACTION_SEND_MULTIPLE read.
            putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
    }

    /**
     * 创建分享文字意图
     */
    fun createShareTextIntent(
        appInfo: AppInfo?,
        type: String,
        text: String
    ): Intent?
    {
        if (null == appInfo)
        {
            return null
        }
        return Intent(Intent.ACTION_SEND).apply {
            component = ComponentName(appInfo.mPkgName, appInfo.mLauncherClassName)
            setType(type)
            putExtra(Intent.EXTRA_TEXT, text)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
    }

    /**
     * 获取文件名称
     */
    fun getFileNameFromContentUri(context: Context, uri: Uri?): String?
    {
        var fileName: String? = null
        try
        {
            when (uri)
            {
                null -> {
                    return null
                }

                else -> {
                    // A null cursor returns null.
                    val cursor = context.contentResolver.query(uri, null, null, null, null) ?: return null

                    // use closes the cursor even if reading throws. The name comes from the first
                    // row's DISPLAY_NAME column and is null when there is no row or no such
                    // column.
                    cursor.use { c ->
                        fileName = if (c.moveToFirst()) {
                            val nameIndex = c.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                            if (nameIndex != -1) {
                                c.getString(nameIndex)
                            } else {
                                null
                            }
                        } else {
                            null
                        }
                    }
                    return fileName
                }
            }
        } catch (e: Exception) {
            // Query failures are logged, and the method then returns null.
            LogUtils.e(TAG, "getFileNameFromContentUri error:" + e.message)
        }

        return fileName
    }

    /**
     * infoMap is keyed by package, then by type. A missing package or type returns null, while a
     * present list yields AppInfo only for its ResolveInfo entries; other entries are skipped. If
     * reading an entry throws, the entries gathered so far are returned.
     */
    fun getShareAppList(
        type: String,
        pkg: String,
        infoMap: Map<String?, Map<String?, List<Any?>?>?>
    ): ArrayList<AppInfo>?
    {
        val appInfoArrayList = ArrayList<AppInfo>()
        try
        {
            val packageManager = CommonApplication.instance.packageManager
            val resultList = infoMap[pkg]?.get(type) ?: return null
            for (apps in resultList)
            {
                val appInfo = AppInfo()
                if (apps is ResolveInfo)
                {
                    appInfo.setAppPkgName(apps.activityInfo.packageName)
                    appInfo.setAppLauncherClassName(apps.activityInfo.name)
                    appInfo.setAppName(apps.loadLabel(packageManager).toString())
                    appInfo.setAppIcon(apps.activityInfo.iconResource)
                    appInfoArrayList.add(appInfo)
                }
            }
        }
        catch (e: Exception)
        {
            LogUtils.e(TAG, "initShareAppList:" + e.message)
        }
        return appInfoArrayList
    }

    fun isVivoDocumentSupportType(fileName: String): Boolean
    {
        // containsMatchIn finds the pattern anywhere in the name unless the pattern itself is
        // anchored; isWPSSupportType works the same way with its own pattern.
        return ServiceConstant.VIVO_DOCUMENT_SUPPORT_EX.containsMatchIn(fileName)
    }

    fun isWPSSupportType(fileName: String): Boolean
    {
        return ServiceConstant.WPS_SUPPORT_EX.containsMatchIn(fileName)
    }

    /**
     * 获取文件类型
     */
    suspend fun processList(list: ArrayList<Uri>, startIndex: Int, step: Int): String
    {
        // Visits indices startIndex, startIndex + step and so on below list.size: start 1 and step
        // 2 over five URIs read indices 1 and 3. A step of zero or less makes the range throw
        // before any URI is read. Only the keys of map (main types) and map2 (subtypes) decide the
        // result.
        val map = LinkedHashMap<String, String>()
        val map2 = LinkedHashMap<String, String>()

        (startIndex until list.size step step).forEach {
            try
            {
                val uriCacheRawType = CommonUtils.getUriCacheRawType(list[it])
                // A type without "/" gives "" as its subtype. A URI whose type lookup throws is
                // logged and left out.
                val mainType = uriCacheRawType.split("/").getOrNull(0) ?: ""
                val subType = uriCacheRawType.split("/").getOrNull(1) ?: ""
                map[mainType] = uriCacheRawType
                map2[subType] = uriCacheRawType
            }
            catch (e: Throwable)
            {
                LogUtils.e(TAG, "getType error:" + e.message)
            }
        }

        var result = "*/*"
        // 主类型唯一时收窄类型，子类型也唯一时使用完整类型
        if (map.keys.size == 1 && map.keys.size != 0)
        {
            val key = map.keys.elementAt(0)
            result = if (map2.keys.size != 1)
            {
                "$key/*"
            }
            else if (map2.keys.size == 0)
            {
                "$key/*"
            }
            else
            {
                "$key/${ map2.keys.elementAt(0) }"
            }
        }
        return result
    }
}
