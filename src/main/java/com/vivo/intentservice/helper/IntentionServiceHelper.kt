/*
 * Decides whether each configured intention service can take the clip data dragged onto it,
 * whether it should be pinned to the top, and which icon it shows. Availability goes through
 * isServiceUsable, or isServiceUsableCached with results kept per serviceId. Share support goes
 * updateCanSupportShare → refreshServiceShareStatus, which builds a send intent, runs the
 * configured share checks through checkShareList and checkShareMethod, then asks the package
 * manager for matching activities. Two concurrent maps cache resource ids and usability results,
 * and the share type and per-item drop types are stored back on the TransIslandInfo so later
 * services reuse them. The object also serves as a CoroutineScope backed by a MainScope.
 */
package com.vivo.intentservice.helper

import android.content.ClipData
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils

import com.vivo.common.R
import com.vivo.common.dragdrop.CommonApplication
import com.vivo.common.dragdrop.config.PackageConstant
import com.vivo.common.dragdrop.config.ServiceConstant
import com.vivo.common.dragdrop.data.bean.TransIslandInfo
import com.vivo.common.dragdrop.utils.BitmapUtils
import com.vivo.common.dragdrop.utils.CommonUtils
import com.vivo.common.dragdrop.utils.GsonUtils
import com.vivo.common.dragdrop.utils.IntentionServicePackageUtil
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.PrefsUtils
import com.vivo.common.dragdrop.utils.ProductUtils
import com.vivo.common.dragdrop.utils.ResourceUtils
import com.vivo.common.dragdrop.utils.ShareUtils
import com.vivo.common.dragdrop.utils.SystemUtils
import com.vivo.intentservice.bean.IntentionService
import com.vivo.intentservice.bean.IntentionServiceBaseConfig
import com.vivo.intentservice.bean.IntentionServiceCheck
import com.vivo.intentservice.manager.IntentionServiceManager

import java.lang.reflect.Field
import java.util.concurrent.ConcurrentHashMap

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

object IntentionServiceHelper : CoroutineScope {
    /**
     * Supplies the context exposed by coroutineContext, so coroutines launched on this object run
     * on the main dispatcher with MainScope's supervisor job; nothing in this object cancels it.
     */
    private val scope = MainScope()

    private val tag = "IntentionServiceHelper"

    /**
     * Maps a resource field name to its id: -1 is the lookup default meaning "not cached yet", and
     * -100 marks a name whose reflection lookup failed, so a failed name is not retried.
     */
    private val resourceIdCache = ConcurrentHashMap<String, Int>()
    /**
     * Holds isServiceUsable results keyed by serviceId; isServiceUsableCached fills it and
     * clearServiceShareCache drops one entry.
     */
    private val serviceShareCache = ConcurrentHashMap<String, Boolean>()

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    private fun resolveDirectoryMimeType(mimeType: String, dropType: String): String {
        val actualMimeType = if (SystemUtils.checkOSRVersion(16f, 7f)
            && mimeType.contains("vnd.android.document/directory")
            && dropType.contains("*")
        ) {
            "vnd.android.document/directory"
        } else {
            dropType
        }

        return actualMimeType
    }

    private fun isTypeUnsupported(
        configs: IntentionServiceBaseConfig,
        typeToMatch: String
    ): Boolean {
        val supportTypes = configs.supportType
        return supportTypes.isNotEmpty() && !supportTypes.contains(typeToMatch)
    }

    /**
     * 小红书置顶：仅针对图库拖出的实况照片（不含视频），最多置顶5次
     */
    private fun isXhsLivePhotoAllowed(
        clipData: ClipData,
        sourcePkg: String,
        activity: Context
    ): Boolean {
        // Any exception, including one from reading the description extras in hasLivePhoto or from
        // granting URI permissions, is logged and becomes false.
        try {
            return if (sourcePkg == "com.vivo.gallery") {
                val hasLivePhoto = hasLivePhoto(clipData)
                val mimeTypeCount =
                    clipData.description.mimeTypeCount
                // A single video MIME type anywhere in the description rejects the clip before the
                // persisted counter is read.
                for (i in 0 until mimeTypeCount) {
                    val type = clipData.description.getMimeType(i)
                    if (type.contains("video")) {
                        LogUtils.d(tag, "Transisland-xhsDesignLivePhoto contains(video)")
                        return false
                    }
                }
                var livePhotoTopTimes = PrefsUtils.getInt(
                    activity,
                    "xhs_top_time",
                    0
                )
                // The counter is persisted in preferences, so the limit spans drags: at 4 a
                // live-photo clip gets grants, the counter becomes 5 and true is returned; at 5
                // this branch is skipped and false is returned.
                if (livePhotoTopTimes < 5) {
                    if (hasLivePhoto) {
                        val itemCount = clipData.itemCount
                        for (index in 0 until itemCount) {
                            val contentUri = clipData.getItemAt(index).uri
                            if (contentUri != null) {
                                // Read and write grants go to the target package for every item
                                // only when pinning is allowed.
                                activity.grantUriPermission(
                                    "com.xingin.xhs",
                                    contentUri,
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                )
                            }
                        }
                        // The counter only advances when a live photo was found; a gallery clip
                        // without one returns false and leaves it unchanged.
                        livePhotoTopTimes += 1
                        PrefsUtils.putInt(
                            activity,
                            "xhs_top_time",
                            livePhotoTopTimes
                        )
                    }
                    LogUtils.d(
                        tag, ("Transisland-xhsDesignLivePhoto:" + hasLivePhoto
                                + ",livePhotoTopTimes:" + livePhotoTopTimes)
                    )
                    return hasLivePhoto
                }
                LogUtils.d(tag, "Transisland-xhsDesignLivePhoto livePhotoTopTimes>5")
                false
            } else {
                LogUtils.d(tag, "Transisland-xhsDesignLivePhoto sourcePkg != com.vivo.gallery")
                false
            }
        } catch (ex: Throwable) {
            LogUtils.e(tag, "getType error:" + ex.message)
            return false
        }
    }

    //是否支持分享文档的特定格式
    private fun checkDocumentFormat(check: IntentionServiceCheck, info: TransIslandInfo): Boolean {
        // Only REGEX_MATCH checks can pass; any other checkKey, or a null clip, returns false.
        if (check.checkKey == ServiceConstant.CheckDragType.REGEX_MATCH) {
            val clipData = info.clipdata
            if (clipData != null) {
                try {
                    // Uses pre-extracted file names when TransIslandInfo has them; otherwise each
                    // item's name is resolved from its content URI through the application
                    // context.
                    if (info.extendedNameInit) {
                        val extendedNames = info.extendedNames
                        for (i in 0 until extendedNames.size) {
                            val fileName = extendedNames[i]
                            // A name that cannot be resolved is skipped rather than failing the
                            // check, so every resolvable name must contain a match for checkValue.
                            if (fileName != null) {
                                val regex = check.checkValue.toRegex()
                                if (!regex.containsMatchIn(fileName)) {
                                    LogUtils.d(
                                        tag,
                                        "extendedNames Regex not match ${check.pkg} $fileName"
                                    )
                                    return false
                                }
                            }
                        }
                    } else {
                        val itemCount = clipData.itemCount
                        for (index in 0 until itemCount) {
                            val fileName = ShareUtils.getFileNameFromContentUri(
                                CommonApplication.getInstance().applicationContext,
                                clipData.getItemAt(index).uri
                            )
                            if (fileName != null) {
                                val regex = check.checkValue.toRegex()
                                if (!regex.containsMatchIn(fileName)) {
                                    LogUtils.d(tag, "Regex not match ${check.pkg} $fileName")
                                    return false
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // An invalid pattern or a failing name lookup lands here and rejects the
                    // service.
                    LogUtils.e(tag, "Regex fail pkg${check.pkg} $e")
                    return false
                }
                // Reached when no name failed, which also covers a clip with zero items or no
                // resolvable names.
                return true
            }
        }
        return false
    }

    //是否支持拖拽数据类型或者格式
    private fun checkDragType(check: IntentionServiceCheck, info: TransIslandInfo): Boolean {
        // Every branch below needs the clip, so a missing one rejects the check outright.
        val clipData = info.clipdata ?: return false
        val description = clipData.description
        when (check.checkKey) {
            // checkValue holds one of the DragTypeValue codes that says how a service tolerates
            // plain text; the check only bites when text/plain is present.
            ServiceConstant.CheckDragType.CONFLICT_PLAIN_TEXT -> {
                //纯文本冲突
                val type = check.checkValue.toInt()
                val dragTypeValue = ServiceConstant.DragTypeValue
                // Each branch prefers the precomputed allMimeTypeSet and falls back to reading
                // each clip item's type when the set is empty.
                if (info.allMimeTypeSet.isNotEmpty()) {
                    if (info.allMimeTypeSet.none { TextUtils.equals(ServiceConstant.DragType.TEXT_PLAIN, it) }) {
                        return true
                    }
                    if (type == dragTypeValue.TEXT_NEITHER) {
                        return false
                    }
                    // The file/text decision looks only at item 0's URI, even when the text/plain
                    // type belongs to another item.
                    if (type == dragTypeValue.TEXT_FILE_ONLY && clipData.getItemAt(0)?.uri == null) {
                        return false
                    }
                    if (type == dragTypeValue.TEXT_ONLY && clipData.getItemAt(0)?.uri != null) {
                        return false
                    }
                } else {
                    // Only items whose own type is text/plain trigger the rules; the rules still
                    // inspect item 0's URI, not the current item's.
                    for (index in 0 until clipData.itemCount) {
                        val text = ServiceConstant.DragType.TEXT_PLAIN
                        val itemType = CommonUtils.getClipItemMimeType(clipData.getItemAt(index))
                        if (!TextUtils.equals(text, itemType)) {
                            continue
                        }
                        if (type == dragTypeValue.TEXT_NEITHER) {
                            return false
                        }
                        if (type == dragTypeValue.TEXT_FILE_ONLY && clipData.getItemAt(0)?.uri == null) {
                            return false
                        }
                        if (type == dragTypeValue.TEXT_ONLY && clipData.getItemAt(0)?.uri != null) {
                            return false
                        }
                    }
                }
                return true
            }

            // Any text/plain entry rejects the service; a clip without one passes.
            ServiceConstant.CheckDragType.MASKING_TEXT -> { //屏蔽文本
                if (info.allMimeTypeSet.isNotEmpty()) {
                    for (type in info.allMimeTypeSet) {
                        if (TextUtils.equals(ServiceConstant.DragType.TEXT_PLAIN, type)) {
                            LogUtils.d(tag, "MASKING_TEXT:" + ServiceConstant.DragType.TEXT_PLAIN)
                            return false
                        }
                    }
                } else {
                    for (index in 0 until clipData.itemCount) {
                        val type = CommonUtils.getClipItemMimeType(clipData.getItemAt(index))
                        if (TextUtils.equals(ServiceConstant.DragType.TEXT_PLAIN, type)) {
                            LogUtils.d(tag, "MASKING_TEXT:" + ServiceConstant.DragType.TEXT_PLAIN)
                            return false
                        }
                    }
                }
                return true
            }

            ServiceConstant.CheckDragType.SHIELD_TYPE -> { //屏蔽类型
                // containsMatchIn searches rather than fully matching, so a checkValue of "video"
                // blocks "video/mp4" as well as any type that merely contains that word.
                val regex = check.checkValue.toRegex()
                if (info.allMimeTypeSet.isNotEmpty()) {
                    for (type in info.allMimeTypeSet) {
                        if (regex.containsMatchIn(type)) {
                            LogUtils.d(
                                tag,
                                "SHIELD_TYPE:" + check.checkValue
                            )
                            return false
                        }
                    }
                } else {
                    for (index in 0 until clipData.itemCount) {
                        val type = CommonUtils.getClipItemMimeType(clipData.getItemAt(index))
                        if (regex.containsMatchIn(type)) {
                            LogUtils.d(
                                tag,
                                "SHIELD_TYPE:" + check.checkValue
                            )
                            return false
                        }
                    }
                }
                return true
            }

            ServiceConstant.CheckDragType.SINGLE_TYPE -> { //单一类型匹配
                // The first described type must end with checkValue; e.g. checkValue "pdf" accepts
                // "application/pdf" and rejects "image/png" or an empty type.
                val value = check.checkValue.toString()
                val type = description?.getMimeType(0)
                if (TextUtils.isEmpty(value) || TextUtils.isEmpty(type) || type?.endsWith(value) == false) {
                    LogUtils.d(
                        tag,
                        ServiceConstant.CheckDragType.SINGLE_TYPE
                            .toString() + ",value:" + value + ",type:" + type
                    )
                    return false
                }
                // All types must then equal the first one exactly, so {"application/pdf",
                // "image/png"} fails even though the first type passed.
                if (info.allMimeTypeSet.isNotEmpty()) {
                    for (mimeType in info.allMimeTypeSet) {
                        if (!TextUtils.equals(type, mimeType)) {
                            LogUtils.d(
                                tag,
                                "different type,value:$value,type:$type"
                            )
                            return false
                        }
                    }
                } else {
                    for (index in 0 until clipData.itemCount) {
                        val mimeType = CommonUtils.getClipItemMimeType(clipData.getItemAt(index))
                        if (!TextUtils.equals(type, mimeType)) {
                            LogUtils.d(
                                tag,
                                "different type,value:$value,type:$type"
                            )
                            return false
                        }
                    }
                }
                return true
            }

            ServiceConstant.CheckDragType.SINGLE_TYPE_MAIN -> { //单一大类型匹配，如image/*
                // checkValue lists main types separated by "|", e.g. "image|video"; a first type
                // "image/png" gives typeMain "image", which must be in that list.
                val typeMainArr = check.checkValue.split("|")
                val type = description?.getMimeType(0)
                LogUtils.d(
                    tag,
                    "SINGLE_TYPE_MAIN:value:$typeMainArr,type:$type"
                )
                if (typeMainArr.isEmpty() || TextUtils.isEmpty(type)) {
                    LogUtils.d(
                        tag, "empty value:$typeMainArr,type:$type"
                    )
                    return false
                }
                //注意：image/svg+xml类型无法处理
                val index = type?.indexOf("/") ?: -1
                // index below 1 covers both a type with no slash (-1) and one starting with a
                // slash (0), neither of which has a main type.
                if (index < 1) {
                    LogUtils.d(tag, "unknow,index is $index")
                    return false
                }
                val typeMain = type?.substring(0, index)
                if (typeMain == null || !typeMainArr.contains(typeMain) || typeMain.isEmpty()) {
                    LogUtils.d(tag, "regex not match ${check.checkValue},$typeMain")
                    return false
                }
                // Each type must start with the main type string, so "image/png" with "image/jpeg"
                // passes while "image/png" with "video/mp4" fails.
                if (info.allMimeTypeSet.isNotEmpty()) {
                    for (mimeType in info.allMimeTypeSet) {
                        if (!mimeType.startsWith(typeMain)) {
                            LogUtils.d(
                                tag,
                                "more type,regex not match ${check.checkValue},typeMain:$typeMain"
                            )
                            return false
                        }
                    }
                } else {
                    for (index2 in 0 until clipData.itemCount) {
                        val mimeType = CommonUtils.getClipItemMimeType(clipData.getItemAt(index2))
                        if (!mimeType.startsWith(typeMain)) {
                            LogUtils.d(
                                tag,
                                "more type,regex not match ${check.checkValue},typeMain:$typeMain"
                            )
                            return false
                        }
                    }
                }
                return true
            }

            else -> {}
        }
        // Unknown checkKey values reject the service.
        return false
    }

    //适用于打印
    private fun checkPrintType(info: TransIslandInfo?, dropFileType: String?): Boolean {
        // A null info or null clip data rejects printing.
        return if (info != null && info.clipdata != null) {
            val clipData = info.clipdata!!
            if (clipData.itemCount > 1) {
                //多张只支持图片
                if (dropFileType.isNullOrEmpty()) {
                    (clipData.description.getMimeType(0) ?: "*/*")
                        .contains(ServiceConstant.DragType.IMAGE)
                } else {
                    dropFileType.orEmpty().contains(ServiceConstant.DragType.IMAGE)
                }
            } else {
                //单张支持图片和pdf，其他类型需要文档应用支持
                val type = clipData.description.getMimeType(0) ?: return false
                // A single item passes at once when its type contains the image or PDF type; other
                // types depend on a document app being present.
                if (type.contains(ServiceConstant.DragType.IMAGE)
                    || type.contains(ServiceConstant.DragType.PDF)
                ) {
                    true
                } else if (!SystemUtils.isAppSupported(
                        CommonApplication.getInstance().applicationContext,
                        PackageConstant.VIVO_DOCUMENT_PACKAGE_NAME
                    )
                    && !SystemUtils.isAppSupported(
                        CommonApplication.getInstance().applicationContext,
                        PackageConstant.VIVO_DOCUMENT_PACKAGE_NAME_YONGZHONG,
                        400010
                    )
                ) {
                    false
                } else {
                    true
                }
            }
        } else false
    }

    /**
     * Passes when no non-empty skill is unsupported: a null or empty list and blank entries never
     * block, while one unsupported named skill makes this false.
     */
    private fun areSkillsAvailable(skills: List<String>?): Boolean {
        return skills?.firstOrNull { skill ->
            skill.isNotEmpty() && !IntentionServiceManager.isSkillSupported(skill)
        } == null
    }

    // 如果有一项不符合，就不支持分享
    private fun checkShareList(
        list: List<IntentionServiceCheck>?,
        clipData: TransIslandInfo,
        dropFileType: String
    ): Boolean {
        // Starts as supported so a null or empty list passes; every check whose scene matches must
        // pass through checkShareMethod.
        var isSupported = true
        try {
            list?.forEach { check ->
                if (IntentionServiceHelper.isCheckSceneMatched(check)) {
                    if (!isSupported || !IntentionServiceHelper.checkShareMethod(clipData, check, dropFileType)) {
                        isSupported = false
                    }
                }
            }
        } catch (e: Exception) {
            LogUtils.e(tag, "checkShareList error:", e)
        }
        return isSupported
    }

    /**
     * Returns the exported flag as the string "true" or "false", or an empty string when the
     * activity cannot be looked up; CHECK_ACTIVITY_EXPORT compares checkValue with this string.
     */
    private fun getActivityExportState(
        context: Context,
        packageName: String,
        className: String
    ): String {
        var result = ""
        try {
            val componentName =
                ComponentName(packageName, className)
            val packageManager = context.packageManager
            val shareActivityInfo = packageManager.getActivityInfo(
                componentName,
                PackageManager.GET_META_DATA
            )
            result = shareActivityInfo.exported.toString()
            LogUtils.d(
                tag,
                "$packageName:$className exported: $result"
            )
        } catch (e: java.lang.Exception) {
            LogUtils.e(tag, "getActivityExportState error", e)
        }
        return result
    }

    /**
     * Resolves the key to an R.drawable id through the cached reflection in getResourceId; an
     * unknown key or a failing load gives null.
     */
    private fun getLocalDrawable(key: String): Drawable? {
        var drawable: Drawable? = null
        val resId = getResourceId(key, R.drawable::class.java)
        if (resId != null) {
            try {
                drawable = ResourceUtils.getDrawable(resId)
                LogUtils.e(tag, "getDrawableByName success  $key")
            } catch (e: Exception) {
                LogUtils.e(tag, "Failed to get resource ID $key", e)
            }
        }
        return drawable
    }

    /**
     * Looks for an int array under "photo_type_flags" in the clip description extras; any element
     * equal to 1 marks the clip as containing a live photo, and a missing array means none.
     */
    private fun hasLivePhoto(clipData: ClipData): Boolean {
        var hasLivePhoto = false
        val photoType =
            clipData.description.extras.getIntArray("photo_type_flags")
        photoType?.let {
            val size = photoType.size
            for (index in 0 until size) {
                if (photoType[index] == 1) {
                    hasLivePhoto = true
                    break
                }
            }
        }
        if (hasLivePhoto) {
            LogUtils.d(tag, "hasLivePhoto")
        }
        return hasLivePhoto
    }

    /**
     * Routes on iconResKey: the browser key asks BitmapUtils for the default browser icon, the
     * calendar key prefers a theme icon, and crop keys shrink the regular icon.
     */
    private fun getSpecialIcon(
        context: Context, key: String, packageName: String, activityName: String
    ): Drawable? {
        // This activity or app icon is the starting point: the calendar and crop branches redraw
        // it, and other keys return it unchanged.
        var icon = getIconDrawable(context, packageName, activityName)
        when {
            key == ServiceConstant.IconResKey.GET_BROWSER_ICON -> {
                //浏览器图标，直接找系统接口获取
                icon = BitmapUtils.getDefaultBrowserIconAsUser(context)
            }

            key == ServiceConstant.IconResKey.GET_CALENDAR_ICON -> {
                //日历图标，先获取主题图标，否则使用应用图标
                val calendarStr = "com.bbk.calendar"
                val themeIcon = BitmapUtils.getDefaultVivoThemeIcon(context, calendarStr)
                if (themeIcon != null) {
                    LogUtils.d(tag, "get calendar icon")
                    val croppedBitmap = BitmapUtils.centerCropBitmap(themeIcon, 0.8f)
                    // A theme icon is centre-cropped at factor 0.8; if cropping gives null, the
                    // icon becomes null instead of falling back to the app icon.
                    icon = croppedBitmap?.let { BitmapDrawable(context.resources, it) }
                } else if (icon != null) {
                    // Without a theme icon, the app icon is redrawn into a plain BitmapDrawable,
                    // or null when conversion fails.
                    val originalBitmap = BitmapUtils.drawableToBitmap(icon)
                    icon = originalBitmap?.let { BitmapDrawable(context.resources, it) }
                }
            }

            key.contains(ServiceConstant.IconResKey.CROP_ICON)
                    && packageName != ServiceConstant.PackageName.GOOGLE_MESSAGE && icon != null -> {
                //裁切图标，谷歌信息除外
                val originalBitmap = BitmapUtils.drawableToBitmap(icon)
                if (originalBitmap != null) {
                    LogUtils.d(tag, "get icon $packageName")
                    val croppedBitmap = BitmapUtils.centerCropBitmap(originalBitmap, 0.8f)
                    // A null crop result likewise leaves the icon null.
                    icon = croppedBitmap?.let { BitmapDrawable(context.resources, it) }
                } else {
                    LogUtils.e(tag, "operateSpecialIcon error $key")
                }
            }

            else -> {
                // Also reached for crop keys on the excluded package or when no base icon exists;
                // the base icon is returned as is.
                LogUtils.e(tag, "operateSpecialIcon error $key")
            }
        }
        return icon
    }

    private fun isCheckUsable(
        context: Context,
        packageName: String,
        check: IntentionServiceCheck
    ): Boolean {
        // Dispatches on checkMethod; failures to find the package throw out of this method, and
        // isServiceUsable treats that as an unusable service.
        if (check.checkMethod == ServiceConstant.CheckUsableMethod.CHECK_META_DATA_BOOLEAN) {
            val appInfo = context.packageManager.getApplicationInfo(
                packageName, PackageManager.GET_META_DATA
            )
            // Bundle.getBoolean returns false for a missing key, so a package without the
            // meta-data entry fails this check.
            val isSupport = appInfo.metaData.getBoolean(check.checkKey)
            LogUtils.d(tag, "$packageName ${check.checkKey} $isSupport")
            return isSupport
        } else if (check.checkMethod == ServiceConstant.CheckUsableMethod.CHECK_META_DATA_INT) {
            val appInfo = context.packageManager.getApplicationInfo(
                packageName, PackageManager.GET_META_DATA
            )
            val supportValue = appInfo.metaData.getInt(check.checkKey)
            LogUtils.d(tag, "$packageName ${check.checkKey} $supportValue")

            // A missing key reads as 0; e.g. checkValue "3" with meta-data 5 passes, while
            // meta-data 2 or no entry fails.
            return supportValue >= check.checkValue.toInt()
        } else if (check.checkMethod == ServiceConstant.CheckUsableMethod.CHECK_VERSION) {
            val pkgVersion = SystemUtils.getAppVersionCode(packageName)
            // Compares the installed version code with checkValue as an integer, so a version
            // equal to the threshold passes.
            return pkgVersion >= check.checkValue.toInt()
        } else if (check.checkMethod == ServiceConstant.CheckUsableMethod.CHECK_OS_VERSION) {
            val osVersion = SystemUtils.romVersion
            // Compares the ROM version as a float, e.g. checkValue "14.0" passes on 14.0 and
            // above.
            return osVersion >= check.checkValue.toFloat()
        } else if (check.checkMethod == ServiceConstant.CheckUsableMethod.CHECK_ACTIVITY_EXPORT) {
            // checkKey holds the activity class name, and checkValue must equal the string form of
            // its exported flag.
            return check.checkValue == getActivityExportState(
                context, packageName, check.checkKey
            )
        } else {
            // Any other method only requires the package to be supported on this device.
            return SystemUtils.isAppSupported(context, packageName)
        }
    }

    /**
     * Only the IS_PAD scene is restricted, to tablet devices; every other scene value applies on
     * all devices.
     */
    private fun isCheckSceneMatched(check: IntentionServiceCheck): Boolean {
        if (check.checkScene == ServiceConstant.CheckScene.IS_PAD) {
            return ProductUtils.isPadDevice()
        }
        return true
    }

    /**
     * Picks the share check by checkMethod; an unknown method passes, so it never blocks sharing.
     */
    private fun checkShareMethod(
        clipData: TransIslandInfo,
        check: IntentionServiceCheck,
        dropFileType: String
    ) = when {

        check.checkMethod == ServiceConstant.CheckShareMethod.CHECK_DRAG_TYPE -> {
            //是否支持拖拽数据类型
            checkDragType(check, clipData)
        }

        check.checkMethod == ServiceConstant.CheckShareMethod.CHECK_DOCUMENT_FORMAT -> {
            checkDocumentFormat(check, clipData)
        }

        check.checkMethod == ServiceConstant.CheckShareMethod.CHECK_PRINT_TYPE -> {
            checkPrintType(clipData, dropFileType)
        }

        else -> true
    }

    /**
     * Computes share support once per service object: the result is stored as SUPPORT_SHARE or
     * NOT_SUPPORT_SHARE, and later calls read it until something resets the status to NOT_INIT.
     */
    suspend fun updateCanSupportShare(
        info: TransIslandInfo,
        dropFileType: String,
        service: IntentionService
    ): Boolean {
        if (service.canSupportShare == ServiceConstant.SupportShareStatus.NOT_INIT) {
            service.canSupportShare = if (refreshServiceShareStatus(
                    info,
                    dropFileType,
                    service
                )
            ) {
                ServiceConstant.SupportShareStatus.SUPPORT_SHARE
            } else {
                ServiceConstant.SupportShareStatus.NOT_SUPPORT_SHARE
            }
        }
        return service.canSupportShare == ServiceConstant.SupportShareStatus.SUPPORT_SHARE
    }

    /**
     * 针对一些特殊controller实现
     * @param sourcePkg 拖拽源
     */
    fun canDesignTop(
        clipData: ClipData,
        sourcePkg: String,
        intentionServiceConfig: IntentionServiceBaseConfig,
        activity: Context,
        topServices: List<IntentionService>
    ): Boolean {
        // Pinning needs the config's design flag, the service not already in topServices, a
        // non-empty first MIME type, and a designMethod whose own rule passes.
        val designMethod = intentionServiceConfig.designMethod
        var canDesign = false
        LogUtils.d(tag, "Transisland-designTopService")
        try {
            if (!intentionServiceConfig.design) {
                return false
            }
            // A service already among topServices, matched by serviceId, is never pinned again.
            topServices.forEach { service ->
                if (TextUtils.equals(
                        service.configs.serviceId,
                        intentionServiceConfig.serviceId
                    )
                ) {
                    LogUtils.d(tag, "designTopService already Top")
                    return false
                }
            }
            val mimeTypeNum = clipData.description.mimeTypeCount
            if (mimeTypeNum < 1) {
                LogUtils.e(tag, "designTopService mimeTypeNum < 1")
                return false
            }

            val mimeType = clipData.description.getMimeType(0)
            if (mimeType.isEmpty()) {
                LogUtils.e(tag, "designTopService mimeType isEmpty")
                return false
            }
            // An unknown designMethod leaves canDesign false; "groupShare" passes whenever
            // SystemUtils.getGroupInfo returns a non-empty string.
            if (designMethod == "xhsDesignLivePhoto") {
                //小红书的特殊置顶实现
                canDesign = isXhsLivePhotoAllowed(clipData, sourcePkg, activity)
            } else if (designMethod == "groupShare") {
                //存在分组信息时置顶
                val groupPkgs = SystemUtils.getGroupInfo()
                if (!TextUtils.isEmpty(groupPkgs)) {
                    canDesign = true
                }
            }

        } catch (ex: Throwable) {
            LogUtils.e(tag, "designTopService error:" + ex.message)
            return false
        }
        return canDesign
    }

    /**
     * Prefers the icon declared by the named activity, loaded with the cached ApplicationInfo, and
     * falls back to the app's unbadged icon; an empty activityName skips the activity lookup.
     */
    fun getIconDrawable(context: Context, packageName: String, activityName: String = ""): Drawable? {
        val pm = context.packageManager
        var activityInfo: ActivityInfo? = null
        if (activityName.isNotEmpty()) {
            activityInfo = try {
                pm.getActivityInfo(ComponentName(packageName, activityName), 0)
            } catch (ex: Throwable) {
                LogUtils.e(tag, "getIconDrawable activityInfo error:" + ex.message)
                null
            }
        }
        return try {
            val applicationInfo =
                IntentionServicePackageUtil.getAndPutApplicationInfoByPackageName(packageName)
            activityInfo?.let { info ->
                val iconDrawable = pm.getDrawable(packageName, info.iconResource, applicationInfo)
                if (iconDrawable != null) {
                    LogUtils.d(tag, "getIconDrawable activity drawable $packageName activityName:$activityName")
                    return iconDrawable
                }
            }
            applicationInfo?.loadUnbadgedIcon(pm)
        } catch (ex: Throwable) {
            LogUtils.e(tag, "getAppIcon getApplicationInfo error, $packageName activityName:$activityName")
            // Any failure, including a package whose ApplicationInfo cannot be found, yields no
            // icon rather than an exception.
            null
        }
    }

    /**
     * Pairs with the browser branch of getSpecialIcon: the default browser's package is used when
     * one is found, else the configured package.
     */
    fun getIconPackageName(configs: IntentionServiceBaseConfig): String {
        return if (configs.iconResKey == ServiceConstant.IconResKey.GET_BROWSER_ICON) {
            //浏览器图标使用默认浏览器的包名
            val context = CommonApplication.getInstance().applicationContext
            BitmapUtils.getDefaultBrowserPackageNameAsUser(context)
                ?: configs.packageName
        } else {
            configs.packageName
        }
    }

    /**
     * Reads a public static int field of the given R class by name and caches it by name alone, so
     * the same name used with R.string and R.drawable shares one cache entry.
     */
    fun getResourceId(resourceName: String, clazz: Class<*>): Int? {
        return try {
            var resId = resourceIdCache.getOrDefault(resourceName, -1)
            // Trace: first lookup of a missing name throws, caches -100 and returns null; the next
            // call reads -100, skips reflection and returns null because it is not positive.
            if (resId == -1) {
                val field: Field = clazz.getField(resourceName)
                resId = field.getInt(null)
                resourceIdCache[resourceName] = resId
            }
            // Field values of 0 or less are cached but reported as no resource.
            if (resId > 0) resId else null
        } catch (e: Throwable) {
            resourceIdCache[resourceName] = -100
            LogUtils.e(tag, "Failed to get resource ID $resourceName")
            null
        }
    }

    /**
     * Picks the icon source by iconResType; an unknown type falls back to the activity or app
     * icon.
     */
    fun getConfigIcon(configs: IntentionServiceBaseConfig): Drawable? {
        return when (configs.iconResType) {
            ServiceConstant.IconResType.DEFAULT -> {//通用icon
                getIconDrawable(
                    CommonApplication.getInstance().applicationContext,
                    configs.packageName,
                    configs.iconResActivityNameReal
                )
            }

            ServiceConstant.IconResType.LOCAL -> {//本地icon
                getLocalDrawable(configs.iconResKey)
            }

            ServiceConstant.IconResType.SPECIAL -> {//特殊处理
                getSpecialIcon(
                    CommonApplication.getInstance().applicationContext,
                    configs.iconResKey,
                    configs.packageName,
                    configs.iconResActivityNameReal
                )
            }

            // Redraws the app or activity icon into a plain BitmapDrawable; null if the icon is
            // missing or conversion fails.
            ServiceConstant.IconResType.TRANS_BITMAPT -> {//转为位图图标
                val icon = getIconDrawable(
                    CommonApplication.getInstance().applicationContext,
                    configs.packageName,
                    configs.iconResActivityNameReal
                )
                icon?.let {
                    val originalBitmap = BitmapUtils.drawableToBitmap(it)
                    originalBitmap?.let { bitmap ->
                        BitmapDrawable(
                            CommonApplication.getInstance().applicationContext.resources,
                            bitmap
                        )
                    }
                }
            }

            // Centre-crops the theme icon at 0.8 of its size; no theme icon or a failed crop gives
            // null with no fallback.
            ServiceConstant.IconResType.APP_ICON -> {//app主题图标裁切
                val themeIcon = BitmapUtils.getThemeIcon(
                    CommonApplication.getInstance()
                        .applicationContext, configs.packageName
                )
                themeIcon?.let {
                    val croppedBitmap = BitmapUtils.centerCropBitmap(themeIcon, 0.8f)
                    croppedBitmap?.let { bitmap ->
                        BitmapDrawable(
                            CommonApplication.getInstance().applicationContext.resources, bitmap
                        )
                    }
                }
            }

            else -> {//服务图标
                getIconDrawable(
                    CommonApplication.getInstance().applicationContext,
                    configs.packageName, configs.iconResActivityNameReal
                )
            }
        }
    }

    fun getStringResourceId(resourceName: String): Int? {
        return getResourceId(resourceName, R.string::class.java)
    }


    /**
     * Runs three gates in order: skills, then every usability check, then the install check; the
     * first failure returns false.
     */
    fun isServiceUsable(
        context: Context,
        packageName: String,
        configs: IntentionServiceBaseConfig
    ): Boolean {
        //服务skill不可用
        if (!areSkillsAvailable(configs.getSkills())) {
            LogUtils.d(
                tag,
                "isServiceUseable checkServiceSkill: false " + " packageName: " + packageName + "  config " + configs.serviceId
            )
            return false
        }
        configs.checkUsableList?.forEach { check ->
            try {
                // A check whose scene matches runs its own method; otherwise it only requires the
                // app to be supported, so a pad-only check still needs the app on phones.
                var isCheckSuccess = true
                val isCheckSceneMatch = isCheckSceneMatched(check)
                if (isCheckSceneMatch) {
                    isCheckSuccess = isCheckUsable(context, packageName, check)

                } else {
                    isCheckSuccess = SystemUtils.isAppSupported(context, packageName)
                }
                if (!isCheckSuccess) {
                    val checkMethod = if (isCheckSceneMatch) {
                        "queryCheckMethod"
                    } else {
                        "isAppSupported"
                    }
                    LogUtils.d(
                        tag,
                        "isServiceUseable checkUsableList $checkMethod: " + isCheckSuccess + "  packageName: "
                                + packageName + "  config " + GsonUtils.toJson(
                            check
                        )
                    )
                    // 有一项为false，就不支持
                    return false
                }
            } catch (ex: java.lang.Exception) {
                // A check that throws is logged and counted as failed.
                LogUtils.e(
                    tag,
                    "isServiceUseable error for $packageName: ${ex.message}"
                )
                return false
            }
        }
        //应用未安装
        if (configs.checkInstall && !SystemUtils.isAppSupported(context, packageName)) {
            LogUtils.i(
                tag,
                "isServiceUseable isAppSupported false pkg:" + packageName + " serviceId: " + configs.serviceId
            )
            return false
        }
        return true
    }

    /**
     * Returns the cached result for serviceId when present; forceRefresh always recomputes and
     * overwrites the entry. The key is serviceId alone, so the packageName argument does not
     * affect cache hits.
     */
    fun isServiceUsableCached(
        context: Context,
        packageName: String,
        configs: IntentionServiceBaseConfig,
        forceRefresh: Boolean = false
    ): Boolean {
        if (forceRefresh) {
            val serviceUsable = isServiceUsable(
                context,
                packageName,
                configs
            )
            serviceShareCache[configs.serviceId] = serviceUsable
            return serviceUsable
        } else {
            if (serviceShareCache.containsKey(configs.serviceId)) {
                return serviceShareCache[configs.serviceId] == true
            }
            val serviceUsable = isServiceUsable(
                context,
                packageName,
                configs
            )
            serviceShareCache[configs.serviceId] = serviceUsable
            return serviceUsable
        }
    }

    /**
     * Decides whether the service can receive the clip: the configured share checks first, then a
     * package-manager query for the target activity, then the customShare fallback. Any exception
     * ends in false.
     */
    suspend fun refreshServiceShareStatus(
        clipData: TransIslandInfo,
        dropFileType: String,
        service: IntentionService
    ): Boolean {
        try {
            val clipItemData = clipData.clipdata ?: run {
                LogUtils.e(tag, "refreshServiceShareStatus clipData == null")
                return false
            }
            val configs = service.configs
            val sendToActPkg = configs.packageName
            val sendToActName = configs.activityName
            val description = clipItemData.description
            // More than one item switches the probe intent to ACTION_SEND_MULTIPLE.
            val isMulti = clipItemData.itemCount > 1
            val pm = CommonApplication.getInstance().packageManager

            val mimeTypeNum = description.mimeTypeCount
            if (mimeTypeNum < 1) {
                LogUtils.e(tag, "mimeTypeNum < 1")
                return false
            }
            val mimeType = description.getMimeType(0)
            if (mimeType.isEmpty()) {
                LogUtils.e(tag, "mimeType isEmpty")
                return false
            }

            // The probe intent is limited to the service's package, so only that package's
            // activities are returned by the query below.
            val shareIntent = Intent(
                if (isMulti) Intent.ACTION_SEND_MULTIPLE else Intent.ACTION_SEND,
                null
            )
            shareIntent.addCategory(Intent.CATEGORY_DEFAULT)
            shareIntent.setPackage(sendToActPkg)
            shareIntent.setType(mimeType)
            //文件管理和图库的类型需要传进去
            if (dropFileType == "com.vivo.gallery" || dropFileType == "com.android.filemanager") {
                // The computed type is stored on the info, so later services sharing the same drag
                // reuse it without recounting.
                if (TextUtils.isEmpty(clipData.intentType)) {
                    val mainTypes = mutableMapOf<String, String>()
                    val subTypes = mutableMapOf<String, String>()
                    //统计主类型和子类型
                    if (clipData.allMimeTypeSet.isEmpty()) {
                        for (i in 0 until description.mimeTypeCount) {
                            try {
                                val type = description.getMimeType(i)
                                val typeList = type.split("/")
                                val first = typeList.getOrNull(0).orEmpty()
                                val second = typeList.getOrNull(1).orEmpty()
                                mainTypes[first] = type
                                subTypes[second] = type
                            } catch (e: Throwable) {
                                LogUtils.e(tag, "getType error:" + e.message)
                            }
                        }
                        LogUtils.d(
                            tag,
                            "canSupportShare allMimeTypeSet =null " + " mainTypes :" + mainTypes
                        )
                    } else {
                        LogUtils.d(
                            tag,
                            "canSupportShare  allMimeTypeSet :" + clipData.allMimeTypeSet
                        )
                        for (mimeType in clipData.allMimeTypeSet) {
                            try {
                                val typeList = mimeType.split("/")
                                val first = typeList.getOrNull(0).orEmpty()
                                val second = typeList.getOrNull(1).orEmpty()
                                mainTypes[first] = mimeType
                                subTypes[second] = mimeType
                            } catch (e: Throwable) {
                                LogUtils.e(tag, "getType error:" + e.message)
                            }
                        }
                    }
                    val shareType = when (mainTypes.keys.size) {
                        0 -> {
                            mimeType
                        }

                        1 -> {
                            val firstValue = mainTypes.keys.elementAt(0)
                            if (subTypes.keys.size == 1) {
                                "${firstValue}/${subTypes.keys.elementAtOrNull(0) ?: "*"}"
                            } else
                                "${firstValue}/*"
                        }

                        else -> {
                            resolveDirectoryMimeType(mimeType, "*/*")
                        }
                    }
                    clipData.intentType = shareType
                }
                shareIntent.setType(clipData.intentType)
            }

            // The checks see the resolved intent type, which checkPrintType uses as dropFileType.
            if (!checkShareList(
                    service.configs.checkShareList, clipData, shareIntent.type!!
                )
            ) {
                LogUtils.d(
                    tag,
                    "unSupport share " + service.configs.packageName
                )
                return false
            }
            LogUtils.d(
                tag,
                "canSupportShare:type:" + shareIntent.getType().toString() + "," + isMulti
                        + "," + description.mimeTypeCount
            )

            // Each resolved activity is tried against the configured activity name and then
            // against containsMatchShare; the first rule that passes returns true.
            val resolveInfo = pm.queryIntentActivities(shareIntent, 0)
            for (resInfo in resolveInfo) {
                LogUtils.d(
                    tag,
                    "check config: " + resInfo.activityInfo?.name + ",config:" + sendToActName + "," + configs.label + "," + resInfo.activityInfo.packageName
                )
                if (resInfo.activityInfo?.name == sendToActName) {
                    // With supportMulti set, a name match is enough for single and multiple items
                    // alike.
                    if (configs.supportMulti) {
                        LogUtils.i(
                            tag,
                            "it is supportMulti," + shareIntent.getType() + "," + sendToActName
                        )
                        return true
                    }
                    LogUtils.d(
                        tag,
                        "serviceID " + configs.serviceId + "，it is only support once num,type："
                                + shareIntent.getType() + ",isMulti:" + isMulti
                    )
                    // Without supportMulti, a name match counts only for one item whose type
                    // contains text/, image/, video or audio; e.g. two images, or one
                    // application/pdf, falls through.
                    if (!isMulti && (shareIntent.getType()!!.contains("text/") || shareIntent.getType()!!
                            .contains("image/") || shareIntent.getType()!!
                            .contains("video") || shareIntent.getType()!!
                            .contains("audio"))
                    ) {
                        LogUtils.i(
                            tag,
                            "it is support," + shareIntent.getType() + "," + sendToActName
                        )
                        return true
                    }
                }
                // Any activity in the package whose class name contains the non-blank match string
                // is accepted when the intent type contains one of the supportType entries.
                configs.containsMatchShare?.let { match ->
                    val activityName = resInfo.activityInfo?.name
                    if (!match.trim().isEmpty() && activityName != null
                        && activityName.contains(match)
                    ) {
                        configs.supportType?.forEach { type ->
                            if (shareIntent.getType() != null && shareIntent.getType()!!.contains(
                                    type
                                )
                            ) {
                                LogUtils.i(
                                    tag,
                                    "it is support,containsMatchShare:$match,${resInfo.activityInfo.packageName}"
                                )
                                return true
                            }
                        }
                    }
                }
            }
            LogUtils.d(
                tag,
                "it is check," + shareIntent.getType() + "," + !isMulti + "," + configs.customShare + "," + configs.supportType
            )
            // 如果正常分享不支持，则process进行特殊处理
            if (configs.customShare) {
                //2、多项、支持特殊处理、是否支持多项，循环检查类型
                if (isMulti) {
                    // Several items need supportMulti even in the custom path.
                    if (!configs.supportMulti) {
                        return false
                    }
                    val startCheckTime = System.currentTimeMillis()
                    // The list is the info's own itemTypes; when empty it is filled here, from
                    // each item's URI or from allMimeTypeSet, so later services check the stored
                    // types directly.
                    val itemDropTypes = clipData.itemTypes
                    if (itemDropTypes.isEmpty()) {
                        if (clipData.allMimeTypeSet.isEmpty()) {
                            for (i in 0 until clipItemData.itemCount) {
                                val contentUri = clipItemData.getItemAt(i).uri
                                val dropType = IntentionServiceManager.getUriDropType(contentUri)
                                itemDropTypes.add(dropType)
                                // A wildcard drop type on a directory drag is compared as the
                                // directory type, so a supportType entry for directories can
                                // accept it.
                                val comparisonType = resolveDirectoryMimeType(
                                    mimeType,
                                    dropType
                                )
                                if (isTypeUnsupported(configs, comparisonType)) {
                                    return false
                                }
                            }
                        } else {
                            for (itemMimeType in clipData.allMimeTypeSet) {
                                val dropType = IntentionServiceManager.getMimeDropType(itemMimeType)
                                itemDropTypes.add(dropType)
                                val comparisonType = resolveDirectoryMimeType(
                                    mimeType,
                                    dropType
                                )
                                if (isTypeUnsupported(configs, comparisonType)) {
                                    return false
                                }
                            }
                        }
                    } else {
                        for (itemType in itemDropTypes) {
                            if (isTypeUnsupported(configs, itemType)) {
                                return false
                            }
                        }
                    }
                    val endCheckTime = System.currentTimeMillis()
                    LogUtils.d(tag, "customShareTime " + (endCheckTime - startCheckTime))
                    // Reached when every item type is accepted, or when supportType is empty.
                    return true
                }
                //3、单项
                configs.supportType?.forEach { type ->
                    if (shareIntent.getType()!!.contains(type)) {
                        // For a single item, a substring match is enough, e.g. supportType "image"
                        // accepts the intent type "image/png".
                        LogUtils.i(
                            tag,
                            "it is support,$type,$sendToActName,${configs.label}"
                        )
                        return true
                    }
                }
            }
            LogUtils.i(
                tag,
                "it is not support,$sendToActName,${configs.label}" + " " + configs.packageName
            )
            // No resolved activity and no custom rule accepted the clip.
            return false
        } catch (ex: Throwable) {
            LogUtils.e(tag, "canSupportShare:" + ex.message)
        }
        return false
    }

    /**
     * Forces the next isServiceUsableCached call for this id to recompute.
     */
    fun clearServiceShareCache(serviceId: String) {
        serviceShareCache.remove(serviceId)
    }
}
