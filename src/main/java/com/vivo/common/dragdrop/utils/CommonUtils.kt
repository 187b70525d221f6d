/*
 * Helpers for the drag-and-drop module, some of which keep process-wide state in this singleton:
 * the last toast and its shown flag, a ten-entry Uri-to-type cache and a memoized OS check. System
 * queries go through PackageManager, ActivityManager or reflection and return a default or false
 * on failure instead of throwing. These queries cover signatures, running or foreground apps,
 * theme color and corner radius. Clip items are classified by their first present payload, and Uri
 * types are served from the cache. Config JSON is read from assets and parsed with Gson.
 */
package com.vivo.common.dragdrop.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.ClipData
import android.content.ClipDescription
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.widget.Toast

import androidx.collection.LruCache

import com.torviria.core.utils.VBlurUtils
import com.torviria.core.utils.VReflectionUtils
import com.torviria.core.utils.VRomVersionUtils
import com.torviria.core.utils.VThemeIconUtils
import com.vivo.common.R
import com.vivo.common.dragdrop.CommonApplication
import com.vivo.common.dragdrop.data.bean.GeneralizeCompositionConfigBean

import java.lang.reflect.Method

import kotlin.math.min

import vivo.restrictedusage.annotation.RestrictedUsage

object CommonUtils {

    private val TAG = "CommonUtils"

    /**
     * 判断是否是 系统签名
     */
    @SuppressLint("SecDev_Quality_DR_28")
    fun isSystemSignatureApp(context: Context, packageName: String): Boolean {
        // Any failure, such as a package that is not installed, is caught and gives false.
        try {
            val startTime = System.currentTimeMillis()
            if (TextUtils.isEmpty(packageName)) {
                return false
            }
            val pm = context.packageManager
            // checkSignatures compares against the "android" platform package, so a match means
            // the target shares the platform signing key.
            val result =
                pm.checkSignatures("android", packageName) == PackageManager.SIGNATURE_MATCH
            if (result) {
                // A matching signature is not enough on its own: the package must also carry
                // FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP. A missing applicationInfo gives flags 0,
                // which fails both tests.
                val flags = pm.getPackageInfo(packageName,
                    PackageManager.GET_CONFIGURATIONS).applicationInfo?.flags ?: 0
                // Kotlin's infix and binds tighter than ==, so each test reads (FLAG and flags) ==
                // FLAG.
                if (ApplicationInfo.FLAG_SYSTEM and flags == ApplicationInfo.FLAG_SYSTEM
                    || ApplicationInfo.FLAG_UPDATED_SYSTEM_APP and flags
                    == ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) {
                    LogUtils.i(TAG, "cost time:" + (System.currentTimeMillis() - startTime) + ",result and system flag:true")
                    return true
                }
            }
            LogUtils.e(TAG, "cost time:" + (System.currentTimeMillis() - startTime) + ",result and system flag:$result")
        } catch (e: Exception) {
            LogUtils.e(TAG, "[isSystemSignatureApp],Exception:${e.message}")
        }
        return false
    }

    /**
     * Both showToast overloads share these: the last toast created, and whether its callback last
     * reported it shown.
     */
    private var mToast: Toast? = null
    private var mToastIsShowing = false

    /**
     * 显示toast
     * @param resId
     */
    fun showToast(resId: Int, forceShow: Boolean = false) {
        // A new toast is made only when none exists, the previous one has been hidden, or
        // forceShow is set. Otherwise a call made while a toast is visible is dropped. The flag is
        // set by Toast.Callback, so it changes only when the system reports the toast as shown or
        // hidden.
        if ((null == mToast) || (!mToastIsShowing) || forceShow) {
            mToast =
                Toast.makeText(CommonApplication.instance, resId, Toast.LENGTH_SHORT).apply {
                    addCallback(object : Toast.Callback() {
                        override fun onToastHidden() {
                            mToastIsShowing = false
                        }

                        override fun onToastShown() {
                            mToastIsShowing = true
                        }
                    })
                }
            mToast?.show()
        }
    }

    /**
     * 显示toast
     * @param message
     */
    fun showToast(message: CharSequence, forceShow: Boolean = false) {
        // Uses the same gating as the resource-id overload and shares its toast and flag.
        if ((null == mToast) || (!mToastIsShowing) || forceShow) {
            mToast =
                Toast.makeText(CommonApplication.instance, message, Toast.LENGTH_SHORT).apply {
                    addCallback(object : Toast.Callback() {
                        override fun onToastHidden() {
                            mToastIsShowing = false
                        }

                        override fun onToastShown() {
                            mToastIsShowing = true
                        }
                    })
                }
            mToast?.show()
        }
    }

    /**
     * The caller is taken from the activity's referrer. If it cannot be read, the empty string
     * makes the signature check return false.
     */
    fun isSystemSignatureApp(activity: Activity): Boolean {
        val context = activity.applicationContext
        val caller = getCallerPackage(activity)
        return isSystemSignatureApp(context, caller)
    }

    @SuppressLint("DiscouragedPrivateApi")
    private fun getCallerPackage(activity: Activity): String {
        try {
            val t1 = System.currentTimeMillis()
            // Reads Activity's private mReferrer field by reflection. A missing field, denied
            // access or a null value (which fails the String cast) all reach the catch and return
            // "".
            val referrerField = Activity::class.java
                .getDeclaredField("mReferrer")
            referrerField.isAccessible = true
            val caller = referrerField.get(activity) as String
            LogUtils.d(TAG, "package:$caller ,cost time:${System.currentTimeMillis() - t1}")
            return caller
        } catch (e: java.lang.Exception) {
            LogUtils.e(TAG, "error,get caller package fail")
        }
        return ""
    }

    /**
     * Fallback used by isAppRunning. A package counts as running only if some running process name
     * equals it exactly, and a null process list gives false.
     */
    private fun isAppRunningOld(packageName: String): Boolean {
        LogUtils.d(TAG, "isAppRunningOld: $packageName")
        val am = CommonApplication.instance.applicationContext
            .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningProcesses =
            am.runningAppProcesses ?: return false
        for (info in runningProcesses) {
            if (info.processName == packageName) {
                LogUtils.d(TAG, "isAppRunningOld: $packageName is running")
                return true
            }
        }
        return false
    }

    /**
     * Splits the list into at most ten batches of near-equal size, with the larger batches first.
     * Up to ten items stay in one batch; beyond that, batchCount is ceil(size / 10) capped at 10.
     * Example: 25 items give batchCount 3, baseSize 8 and remainder 1, so batches of 9, 8 and 8.
     * 105 items give 10 batches: five of 11, then five of 10.
     */
    fun <T> chunkPendingItems(pendingItems: List<T>): List<List<T>> {
        if (pendingItems.isEmpty()) return emptyList()
        val batchCount = if (pendingItems.size <= 10) 1 else min(10, (pendingItems.size + 9) / 10)
        val baseSize = pendingItems.size / batchCount
        val remainder = pendingItems.size % batchCount
        var currentIndex = 0
        // currentIndex is carried from one lambda call to the next, so each batch starts where the
        // previous one ended.
        return (0 until batchCount).map { batchIndex ->
            val endIndex = currentIndex + baseSize + (if (batchIndex < remainder) 1 else 0)
            pendingItems.subList(currentIndex, endIndex.coerceAtMost(pendingItems.size)).also {
                currentIndex = endIndex
            }
        }.filter { it.isNotEmpty() }
    }

    /**
     * Returns null for a null or empty config name. Otherwise it loads the asset "<config>.json",
     * parses it into GeneralizeCompositionConfigBean and returns the generalizeCompositionConfig
     * of the first entry whose id equals id. No match, null configs or a null parse result also
     * give null.
     */
    fun analysisGeneralizeCompositionConfig(config: String?, id: String?): String? {
        var configStr: String? = null
        if (config.isNullOrEmpty()) return configStr

        val configJson = FilesUtils.getFromAssets("$config.json")
        val generalizeCompositionConfig =
            GsonUtils.fromJson(configJson, GeneralizeCompositionConfigBean::class.java)

        if (generalizeCompositionConfig != null) {
            val itemConfig = generalizeCompositionConfig.configs?.firstOrNull {
                it.generalizeCompositionId == id
            }
            configStr = itemConfig?.generalizeCompositionConfig
        }
        return configStr
    }

    /**
     * Classifies a clip item by its first present payload, in this order: Uri (type taken from the
     * cache), HTML text, plain text, text links (only above Android R), then the intent's type. An
     * item with none of these gives the empty string.
     */
    fun getClipItemMimeType(item: ClipData.Item): String {

        val uri = item.uri
        if (uri != null) {
            return getUriCacheRawType(uri)
        }

        val htmlText = item.htmlText
        if (!htmlText.isNullOrEmpty()) {
            return ClipDescription.MIMETYPE_TEXT_HTML
        }

        val text = item.text
        if (!text.isNullOrEmpty()) {
            return ClipDescription.MIMETYPE_TEXT_PLAIN
        }

        // ClipData.Item.getTextLinks exists only from API 31, hence the version check.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            val textLinks = item.textLinks
            if (textLinks != null) {
                return ClipDescription.MIMETYPE_TEXT_PLAIN
            }
        }

        val intent = item.intent
        if (intent != null) {
            val type = intent.type
            if (type != null) {
                return type
            }
        }

        return ""
    }

    /**
     * Holds up to ten Uri-to-type entries; the least recently used entry is evicted when an
     * eleventh Uri is added.
     */
    private val uriMimeTypeCache = LruCache<Uri, String>(10)

    /**
     * Checks the cache first and calls getRawType only on a miss, storing the result, so repeated
     * calls for the same Uri skip that lookup.
     */
    fun getUriCacheRawType(uri: Uri): String {
        var rawType = uriMimeTypeCache[uri]
        if (rawType == null) {
            rawType = uri.getRawType()
            uriMimeTypeCache.put(uri, rawType)
        }
        return rawType
    }

    @RestrictedUsage(
        supportRegions = 6
    )
    /**
     * getSystemColor delegates here on overseas builds. Returns the dynamic primary color at index
     * 50 when dynamic color is enabled and that color is non-zero. If dynamic color is disabled or
     * the color is 0, it returns the defaultResId color resource.
     */
    fun getOverseasSystemColor(defaultResId: Int): Int {
        if (VThemeIconUtils.isMyDynamicColorEnable(CommonApplication.instance)) {
            val systemColor = VThemeIconUtils.getMyDynamicColorByType(
                CommonApplication.instance,
                VThemeIconUtils.MY_PRIMARY,
                VThemeIconUtils.MY_INDEX_50
            )
            LogUtils.d(TAG, "getSystemColor Overseas color:${systemColor}")
            if (systemColor != 0) {
                return systemColor
            }
        }
        LogUtils.d(TAG, "getSystemColor Overseas default color:${defaultResId}")
        return ResourceUtils.getColor(defaultResId)
    }

    /**
     * Outside the overseas path, reads the primary color from ThemeIconManager by reflection. The
     * default resource color replaces it when the app's os4_normal_system_primary_color is -1, the
     * reflected color is -1, or the system color mode is -1 or 0. Any Throwable also gives the
     * default, including a failed Int cast of a null result.
     */
    fun getSystemColor(defaultResId: Int): Int {
        var color = 0
        try {
            if (SystemUtils.isOverseas()) {
                return getOverseasSystemColor(defaultResId)
            }
            val themeIconManager = ReflectUtils.getClass(
                "com.vivo.framework.themeicon.ThemeIconManager"
            )
            val instance: Any? = ReflectUtils.callStaticObjectMethod(
                themeIconManager,
                "getInstance"
            )
            val result: Any? = ReflectUtils.callObjectMethod(instance, "getSystemPrimaryColor")
            color = result as Int
            LogUtils.d(TAG, "getSystemPrimaryColor:$color")
            // This resource check comes first, so when it holds, the reflected color is discarded
            // even if it is usable.
            if (CommonApplication.instance.getColor(R.color.os4_normal_system_primary_color) == -1) {
                color = ResourceUtils.getColor(defaultResId)
            } else if (color == -1) {
                color = ResourceUtils.getColor(defaultResId)
            } else {
                val mode: Int = VThemeIconUtils.getSystemColorMode()
                LogUtils.d(TAG, "getSystemColorMode:$mode")
                if (mode == -1 || mode == 0) {
                    color = ResourceUtils.getColor(defaultResId)
                }
            }
        } catch (ignored: Throwable) {
            LogUtils.d(TAG, "use defaultColor")
            color = ResourceUtils.getColor(defaultResId)
        }
        return color
    }

    /**
     * Returns the system corner radius only when getSystemFilletLevel reports a level above -1.
     * Otherwise, or on any error, it returns -1f to mean no value.
     */
    fun getSystemFillet(): Float {
        try {
            val level: Int = getSystemFilletLevel()
            LogUtils.d("CommonUtils", "getSystemFilletLevel:$level")
            if (level > -1) {
                return VThemeIconUtils.getSystemFillet()
            }
        } catch (e: Throwable) {
        }
        return -1f
    }

    /**
     * Reads the fillet level from ThemeIconManager by reflection. Any Exception keeps the initial
     * -1, which getSystemFillet treats as unavailable.
     */
    fun getSystemFilletLevel(): Int {
        var level: Int = -1
        try {
            val themeIconManager = ReflectUtils.getClass(
                "com.vivo.framework.themeicon.ThemeIconManager"
            )
            val instance: Any? = ReflectUtils.callStaticObjectMethodEx(
                themeIconManager,
                "getInstance"
            )
            val result: Any? = ReflectUtils.callObjectMethod(instance, "getSystemFilletLevel")
            level = result as Int
        } catch (ex: Exception) {
            LogUtils.d(TAG, ex.toString())
        }
        return level
    }

    const val POWER_SAVE_TYPE_NORMAL = 1
    const val POWER_SAVE_TYPE_LOW = 2

    /**
     * Memo for isGreaterThanOS6: -1 means not yet computed, 1 true, 0 false.
     */
    private var isOS6 = -1

    /**
     * Computed once per process and then read from isOS6. True for a non-overseas ROM version of
     * 16 or more, or for OS name "vos" (any case) with a version above 6. Example: a non-overseas
     * ROM named "vos" at version 15.0 fails the first rule but matches the second.
     */
    fun isGreaterThanOS6(): Boolean {
        if (isOS6 == -1) {
            if (!VReflectionUtils.isOverSeas() && VRomVersionUtils.getCurrentRomVersion() >= 16f) {
                isOS6 = 1
            } else if ("vos".equals(VRomVersionUtils.getCurrentOsName(),
                    ignoreCase = true) && VRomVersionUtils.getCurrentRomVersion() > 6f) {
                isOS6 = 1
            } else {
                isOS6 = 0
            }

        }
        return isOS6 == 1
    }

    /**
     * Reads the power_save_type system setting and treats an absent value as
     * POWER_SAVE_TYPE_NORMAL. Only POWER_SAVE_TYPE_LOW (2) counts as power-save mode, and a read
     * error gives false.
     */
    fun isSavePowerMode(context: Context): Boolean {
        return try {
            val powerSavingsMode = Settings.System.getInt(
                context.contentResolver,
                "power_save_type", POWER_SAVE_TYPE_NORMAL)
            LogUtils.d(TAG, "isSavePowerMode: $powerSavingsMode")
            POWER_SAVE_TYPE_LOW == powerSavingsMode
        } catch (e: java.lang.Exception) {
            LogUtils.e(TAG, "isSavePowerMode error: ${e.message}")
            false
        }
    }

    /**
     * 返回 【是否非省电模式】 && 【是否支持vivo 灵动岛】 && 【系统是否支持模糊】
     */
    fun isSupportRealtimeBlur(context: Context): Boolean {
        // The && chain short-circuits left to right, so in power-save mode the island and blur
        // checks are skipped. Any exception from these checks gives false.
        return try {
            val result =
                (!isSavePowerMode(context))
                    && SystemUtils.isSystemSupportIsland()
                    && VBlurUtils.isSystemSupportBlur(context)
            LogUtils.d(TAG, "isSupportRealtimeBlur = $result")
            result
        } catch (e: Exception) {
            LogUtils.e(TAG, "isSupportRealtimeBlur error: ${e.message}")
            false
        }
    }

    /**
     * Two-step check. First it looks for a running process whose name equals packageName with
     * IMPORTANCE_FOREGROUND. Failing that, it compares packageName with ForegroundAppDetector's
     * result. Errors give false.
     */
    fun isAppInForeground(context: Context, packageName: String): Boolean {
        return try {
            val manager = context
                .getSystemService(
                    Context.ACTIVITY_SERVICE) as ActivityManager
            val runningAppProcessesList = manager.runningAppProcesses
            if (runningAppProcessesList != null) {
                for (runningAppProcessesInfo in runningAppProcessesList) {
                    if (ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ==
                        runningAppProcessesInfo.importance &&
                        packageName == runningAppProcessesInfo.processName
                    ) {
                        return true
                    }
                }
            }

            var topRunningTaskInfoPkg = ForegroundAppDetector.getForegroundApp(context)
            LogUtils.e(TAG, "isAppInForeground foregroundApp: $topRunningTaskInfoPkg")
            topRunningTaskInfoPkg == packageName
        } catch (e: java.lang.Exception) {
            LogUtils.e(TAG, "isAppInForeground error: ${e.message}")
            false
        }
    }

    /**
     * Gets the activity manager service through ActivityManagerNative.getDefault() by reflection
     * and calls its getPidByPkgName; a pid above 0 means running. If the service is null or the
     * method cannot be found, it falls back to isAppRunningOld. A failure inside the invoke itself
     * returns false without falling back.
     */
    fun isAppRunning(pkgName: String): Boolean {
        LogUtils.d(TAG, "isAppRunning: $pkgName")
        var activityManagerService: Any? = null
        val getPidByPkgNameMethod: Method? = try {
            val activityManagerNative = Class.forName("android.app.ActivityManagerNative")
            val iActivityManager = Class.forName("android.app.IActivityManager")

            val getDefault = activityManagerNative.getDeclaredMethod("getDefault", null)
            getDefault.isAccessible = true
            activityManagerService = getDefault.invoke(null, null)
            if (activityManagerService == null) {
                LogUtils.e(TAG, "mActivityManagerService is null")
                return isAppRunningOld(pkgName)
            }
            iActivityManager.getDeclaredMethod("getPidByPkgName", String::class.java)
        } catch (e: Exception) {
            LogUtils.e(TAG, "isAppRunning getPidByPkgName error: ${e.message}")
            null
        }
        if (getPidByPkgNameMethod == null) {
            return isAppRunningOld(pkgName)
        }
        // A null or non-Int result becomes 0, which counts as not running.
        return try {
            (getPidByPkgNameMethod.invoke(activityManagerService, pkgName) as? Int ?: 0) > 0
        } catch (e: Exception) {
            LogUtils.e(TAG, "isAppRunning mActivityManagerService error: ${e.message}")
            false
        }
    }
}
