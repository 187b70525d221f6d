/*
 * Collects device, user, region and package checks that decide whether drag-and-drop and island
 * features may run. It also holds helpers for labels, URI grants, vibration, MediaStore values and
 * window flags. Most checks read system properties, Settings values or PackageManager data, often
 * through reflection, and fall back to a fixed default when a lookup throws. isOverseas,
 * regionVersion and getCountryRegion cache non-empty property reads in mSystemValueCache, and
 * checkOSRVersion, isSupport and isTransIslandEnable build on those results. Other shared state is
 * the lazily resolved cloned-profile id, the per-Settings-class reflected methods, and the group
 * info string that updateGroupInfo fills and clearGroupInfo resets.
 */
package com.vivo.common.dragdrop.utils

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ComponentName
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.FtBuild
import android.os.SystemProperties
import android.os.UserHandle
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.MediaStore
import android.provider.Settings
import android.text.TextUtils
import android.util.FtFeature
import android.util.LayoutDirection
import android.view.WindowManager

import com.torviria.core.utils.VRomVersionUtils
import com.vivo.common.dragdrop.CommonApplication
import com.vivo.common.dragdrop.utils.pm.PackageUtils
import com.vivo.common.dragdrop.utils.pm.VersionUtils

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

import kotlinx.coroutines.withTimeoutOrNull

import systemproperty.SystemPropertyReader

import vivo.restrictedusage.annotation.RestrictedUsage

@SuppressLint("AnnotateVersionCheck")
object SystemUtils {

    private const val TAG = "SystemUtils"

    /**
     * ROM version thresholds compared with romVersion by checkOSRVersion. The overseas threshold
     * is passed in its own argument, so overseas builds are never tested against the domestic
     * values.
     */
    const val DOMESTIC_OS4_CODE: Float = 14.0f
    const val DOMESTIC_OS5_CODE: Float = 15.0f
    const val OVERSEAS_OS6_CODE: Float = 7.0f

    @Volatile
    private var mGroupShareInfo: String? = null
    const val PROVIDER_URI_GROUP = "content://com.vivo.easyshare.transfer.provider/group"

    const val DOMESTIC_OS6_CODE: Float = 16.0f

    /**
     * -1 means not resolved yet. The first call to isSubUserAndXSpace or isSubUser replaces it,
     * either with the hidden UserHandle field or with 999 when reflection fails, so resolution
     * happens at most once per process.
     */
    var clonedProfileUserId = -1

    /**
     * Keyed by system property name. Only non-empty reads are stored, so a property that reads as
     * empty is fetched again on every call.
     */
    private val mSystemValueCache = HashMap<String, Any>()
    /**
     * A single 100 ms step at default amplitude (-1); the repeat index -1 makes it play once with
     * no loop.
     */
    private val doubleShot: VibrationEffect =
        VibrationEffect.createWaveform(longArrayOf(100), intArrayOf(-1), -1)

    // 一周后的时间戳（秒）
    val dateExpires: Long = (System.currentTimeMillis() + 7 * 24 * 60 * 60 * 1000L) / 1000

    /**
     * One package is routed to isSupportFavorite with a minimum of 10000000. Every other package
     * uses a minimum of -1, so any installed version with a code of -1 or higher passes.
     */
    fun isAppSupported(context: Context, packageName: String): Boolean {
        if (packageName == "com.vivo.favorite"){
            val minAppVerCode = 10000000
            LogUtils.d(TAG,"isSupportFavorite: packageName: $packageName  minAppVerCode:$minAppVerCode")
            return isSupportFavorite(context, packageName,minAppVerCode)
        }
        return isAppSupported(context, packageName, -1)
    }

    fun isAppSupported(context: Context, packageName: String, minAppVerCode: Int): Boolean {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that path ends in false.
            val packageInfo = context.packageManager.getPackageInfo(packageName, 0)
            LogUtils.d(
                TAG,
                "isAppInstalled: packageName: $packageName  minAppVerCode:$minAppVerCode,appVerCode:${packageInfo.versionCode}"
            )
            if (packageInfo.versionCode >= minAppVerCode) {
                return true
            }
        } catch (e: PackageManager.NameNotFoundException) {
            LogUtils.e(TAG, "isAppSupported: NameNotFoundException  " + e.message)
        }
        return false
    }


    /**
     * Resolves the activity that would handle a default HOME intent. It is true only when both the
     * package and the class name equal the virtual launcher component chosen for the current
     * region and ROM. A null resolveInfo makes !! throw, and the catch turns that into false.
     */
    private fun getDefaultHomeIsVirtualSystemLauncher(context: Context): Boolean {
        return try {
            val intent = Intent(Intent.ACTION_MAIN).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addCategory(Intent.CATEGORY_HOME)
            }

            val resolveInfo: ResolveInfo? =
                context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)

            // Overseas is checked first; only domestic builds reach the ROM 14 split, and each
            // branch compares against a different fixed component.
            if (isOverseas()) {
                // 国际版
                "com.vivo.privacylauncher" == resolveInfo!!.activityInfo.packageName
                        && "com.vivo.privacylauncher.VirtualSystemLauncher" == resolveInfo.activityInfo.name
            } else if (!VRomVersionUtils.isGreaterThanRom14_0(context)) {
                //国内版15.0之前
                "com.bbk.launcher2" == resolveInfo!!.activityInfo.packageName
                        && "com.bbk.virtualsystem.VirtualSystemLauncher" == resolveInfo.activityInfo.name
            } else {
                //国内版15.0
                "com.vivo.privacylauncher" == resolveInfo!!.activityInfo.packageName
                        && "com.vivo.privacylauncher.VirtualSystemLauncher" == resolveInfo.activityInfo.name
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "getDefaultHomeIsVirtualSystemLauncher error:$e")
            false
        }.also {
            LogUtils.i(TAG, "isVirtualSystemLauncher = $it")
        }
    }

    /**
     * 判断当前是否是分身空间或者XSpace 系统负一屏
     */
    fun isSubUserAndXSpace(context: Context): Boolean {
        // Returns true whenever the virtual system launcher is the default home. Otherwise it is
        // true only for a current user that is neither 0 nor the cloned-profile id. For example,
        // user 10 with cloned id 999 gives true, while user 999 or user 0 gives false.
        return try {
            if (clonedProfileUserId == -1){
                clonedProfileUserId = try {
                    val field = UserHandle::class.java.getDeclaredField("CLONEDPROFILE_USER_ID")
                    field.isAccessible = true
                    field.getInt(null)
                } catch (e: Exception) {
                    LogUtils.e(TAG, "cloned-profile-userId error:$e")
                    999
                }
                LogUtils.d(TAG, "cloned-profile-userId:$clonedProfileUserId")
            }
            val userId: Int = try {
                // A missing property reads as "0", and a non-numeric value falls back to 0, so
                // either case is treated as the main user.
                SystemPropertyReader.get("persist.sys.currentuser", "0").toInt()
            } catch (e: Exception) {
                LogUtils.e(TAG, "getUserId error:$e")
                0
            }
            LogUtils.d(TAG, "userId:$userId")

            if (getDefaultHomeIsVirtualSystemLauncher(context)) {
                true
            } else {
                userId != 0 && userId != clonedProfileUserId
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "isSubUserAndXSpace error", e)
            false
        }
    }


    /**
     * 判断当前是否是分身空间
     */
    fun isSubUser(context: Context): Boolean {
        // Same user logic as isSubUserAndXSpace, except that a virtual launcher home yields false
        // here rather than true.
        return try {
            if (clonedProfileUserId == -1){
                clonedProfileUserId = try {
                    val field = UserHandle::class.java.getDeclaredField("CLONEDPROFILE_USER_ID")
                    field.isAccessible = true
                    field.getInt(null)
                } catch (e: Exception) {
                    LogUtils.e(TAG, "cloned-profile-userId error:$e")
                    999
                }
                LogUtils.d(TAG, "cloned-profile-userId:$clonedProfileUserId")
            }
            val userId: Int = try {
                SystemPropertyReader.get("persist.sys.currentuser", "0").toInt()
            } catch (e: Exception) {
                LogUtils.e(TAG, "getUserId error:$e")
                0
            }
            LogUtils.d(TAG, "userId:$userId")

            if (getDefaultHomeIsVirtualSystemLauncher(context)) {
                false
            } else {
                userId != 0 && userId != clonedProfileUserId
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "isSubUser error", e)
            false
        }
    }

    /**
     * Picks the threshold from the region only when an overseas value is given. For example,
     * checkOSRVersion(15.0f, 7.0f) on an overseas build with ROM 7.0 gives true, while the same
     * ROM on a domestic build gives false. With overseas null, every build is compared to the
     * domestic value.
     */
    fun checkOSRVersion(
        domestic: Float,
        overseas: Float? = null,
    ): Boolean {
        var isOs = false
        return if (null != overseas) {
            if (isOverseas()) {
                isOs = romVersion >= overseas
            } else {
                isOs = romVersion >= domestic
            }
            isOs
        } else {
            isOs = romVersion >= domestic
            isOs
        }
    }


    /**
     * 超级拖拽前的预校验
     */
    fun isSupportSuperDragging(context: Context): Boolean {
        // Requires a ROM newer than either VRomVersionUtils threshold and a user that is not a
        // sub-user. Any Throwable, including a missing platform class, yields false.
        return try {
            val isSystemSupport =
                VRomVersionUtils.isGreaterThanRom14_0(context) || VRomVersionUtils.isGreaterThanVos6_0(context)
            // The main user (id 0) skips the sub-user check, which also avoids resolving the home
            // activity.
            val isSubUser: Boolean = if (isMainUser(context)) {
                false
            } else {
                isSubUser(context)
            }
            val support = isSystemSupport && !isSubUser
            LogUtils.d(TAG, "isSystemSupport:$isSystemSupport isSubUser:$isSubUser isSupport:$support")
            support
        } catch (e: Throwable) {
            LogUtils.e(TAG, "isSupportSuperDragging error", e)
            false
        }
    }

    fun isSystemLayoutRtl(context: Context): Boolean {
        return context.resources.configuration.layoutDirection == LayoutDirection.RTL
    }

    fun isLLmDisable(): Boolean {
        LogUtils.d(TAG, "isLLmDisable")
        return try {
            // Reads the property as an integer with default 0; only the value 1 counts as
            // disabled.
            val isDisable = SystemProperties.getInt("ro.vendor.vivo.software.ai.llm.disable", 0)
            (1 == isDisable)
        } catch (e: Throwable) {
            LogUtils.e(TAG, "isLLmDisable:${e.message}")
            false
        }
    }

    @Throws(
        ClassNotFoundException::class,
        IllegalAccessException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    /**
     * Works entirely through reflection. It sets the target user on the intent, builds a
     * UserHandle with UserHandle.of, then calls Context.startActivityAsUser on the application
     * context. Reflection failures propagate as the declared exceptions.
     */
    fun startActivityAsUser(
        intent: Intent?,
        userId: Int
    ) {
        intent?.run {
            // Inside run, javaClass is the runtime class of the intent receiver, so the method is
            // looked up on the Intent class.
            val setTargetUserIdMethod = javaClass.getMethod("setTargetUserId", Int::class.java)
            setTargetUserIdMethod?.invoke(intent, userId)
        }
        val userHandleClass = Class.forName("android.os.UserHandle")
        val userHandle: UserHandle = userHandleClass.getMethod("of", Int::class.java)
            .invoke(null, userId) as UserHandle
        Class.forName("android.content.Context")
            .getMethod("startActivityAsUser", Intent::class.java, UserHandle::class.java)
            .invoke(CommonApplication.getInstance().applicationContext, intent, userHandle)
    }

    fun canBeLaunched(packageName: String): Boolean {
        val applicationContext =
            CommonApplication.getInstance().getApplicationContext()
        // True when PackageManager can build a launch intent for the package, which also means the
        // package is installed.
        return applicationContext.packageManager.getLaunchIntentForPackage(packageName) != null
    }


    // 通过反射检查应用的分身状态
    fun isPackageFenshen(
        context: Context,
        pkg: String
    ): Boolean {
        // Two reflective calls are made. If isHasDoubleApp reports true, getVHiddenApplicaiton is
        // called with 999, and only an Int result of 1 gives true. Any other result or any thrown
        // error gives false.
        val packageManager = context.packageManager
        val packManager: Class<*> = Class.forName("android.content.pm.PackageManager")
        var `object`: Any? = null
        try {
            `object` = packManager.getMethod("isHasDoubleApp", String::class.java)
                .invoke(packageManager, pkg)
            if (`object` is Boolean && `object` as Boolean) {
                `object` = packManager.getMethod(
                    "getVHiddenApplicaiton", String::class.java,
                    Int::class.javaPrimitiveType
                ).invoke(packageManager, pkg, 999)
                if (`object` is Int) {
                    return `object` == 1
                }
            }
        } catch (e: Throwable) {
            LogUtils.e("SystemUtils", "isHasDoubleApp error:$e")
        }
        return false
    }

    val romVersion: Float
        /**
         * 判断rom系统
         */
        get() {
            // Not cached; each access reads FtBuild again.
            return FtBuild.getRomVersion()
        }

    fun isSupportTierLevel(targetLevel: Int): Boolean {
        // Inclusive comparison, so a tier equal to the target passes.
        return (FtBuild.getTierLevel() >= targetLevel)
    }

    /**
     * 判断是否是W30版本
     */
    fun isW30(): Boolean {
        // TextUtils.equals matches exactly, so an empty or differently cased region version gives
        // false.
        val result = TextUtils.equals("W30", this.regionVersion)
        LogUtils.d("SystemUtils", "isW30 = $result")
        return result
    }

    /**
     * 判断是否是印度。
     */
    fun isIndia(): Boolean {
        val result = TextUtils.equals("IN", getCountryRegion())
        LogUtils.d("SystemUtils", "isIndia = $result")
        return result
    }

    /**
     * 是否欧盟版
     */
    fun isEEA(): Boolean {
        return "EEA" == getCountryRegion()
    }

    /**
     * 判断是否是GDPR地区，即海外版的W30版本或印度。
     */
    fun isGDPR(): Boolean {
        return (this.isOverseas() && (this.isW30() || this.isIndia()))
    }

    /**
     * 是否海外版
     */
    fun isOverseas(): Boolean {
        // The device counts as overseas only when the property equals "yes" exactly. A value of
        // "no" is cached as false, while an empty read returns false without caching and is read
        // again next time.
        if (SystemUtils.mSystemValueCache.containsKey("ro.vivo.product.overseas")) {
            return SystemUtils.mSystemValueCache["ro.vivo.product.overseas"] as Boolean
        }
        val overseaString =
            SystemPropertyReader.get("ro.vivo.product.overseas", "")
        val result = TextUtils.equals(overseaString, "yes")
        if (!TextUtils.isEmpty(overseaString)) {
            SystemUtils.mSystemValueCache["ro.vivo.product.overseas"] = result
        }
        LogUtils.d("SystemUtils", "isOverseas = $result")
        return result
    }

    /**
     * 获得版本信息
     */
    val regionVersion: String
        get() {
            // Same caching rule as isOverseas: a non-empty string is kept for the process
            // lifetime, and an empty string is returned but not stored.
            if (SystemUtils.mSystemValueCache.containsKey("ro.vivo.system.region.version")) {
                return SystemUtils.mSystemValueCache["ro.vivo.system.region.version"] as String;
            }
            val regionVersion =
                SystemPropertyReader.get("ro.vivo.system.region.version", "")
            if (!TextUtils.isEmpty(regionVersion)) {
                SystemUtils.mSystemValueCache["ro.vivo.system.region.version"] = regionVersion!!
            }
            LogUtils.d("SystemUtils", "getRegionVersion = $regionVersion")

            return regionVersion!!
        }

    /**
     * 获得国家版本
     */
    fun getCountryRegion(): String {
        // Feeds isIndia and isEEA. The country code is cached once it reads as non-empty.
        if (SystemUtils.mSystemValueCache.containsKey("ro.product.country.region")) {
            return SystemUtils.mSystemValueCache["ro.product.country.region"] as String;
        }
        val countryRegion =
            SystemPropertyReader.get("ro.product.country.region", "")
        if (!TextUtils.isEmpty(countryRegion)) {
            SystemUtils.mSystemValueCache["ro.product.country.region"] = countryRegion!!
        }
        LogUtils.d("SystemUtils", "getCountryRegion = $countryRegion")
        return countryRegion!!
    }

    fun vibratorOneShot(context: Context) {
        // A null service or a device without a vibrator skips vibration; in the second case the
        // absence is only logged.
        val vibrator: Vibrator? = context.getSystemService(Vibrator::class.java)
        vibrator?.run {
            val hasVibrator = hasVibrator()
            LogUtils.d("SystemUtils", "hasVibrator:$hasVibrator")
            if (hasVibrator) {
                vibrate(doubleShot)
            } else {
                LogUtils.e("SystemUtils", "not has Vibrator")
            }
        }
    }

    fun isAboveOverSeasOs6(): Boolean {
        return FtBuild.getRomVersion() >= OVERSEAS_OS6_CODE
    }

    fun supportTransIslandBySetting(context: Context?): Boolean {
        return try {
            // Any Throwable from the preference read is treated as the switch being off.
            PrefsUtils.isTransislandSwitchOn(true, context)
        } catch (e: Throwable) {
            LogUtils.e("supportTransIslandBySetting", e.message.toString())
            false
        }
    }

    /**
     * 判断系统版本、内存及相关应用是否支持
     */
    fun isSupport(context: Context): Boolean {
        // Stores the context in CommonApplication before the version and package checks below run.
        CommonApplication.setContext(context)
        val isAboveOs5 = isSystemSupportIsland()
        val isRamSupport: Boolean
        // A property missing or "unknown" fails toInt, and the catch treats RAM as sufficient.
        // Numeric values must exceed 4, so "6" passes and "4" fails.
        isRamSupport = try {
            val ramSize = SystemPropertyReader.get("sys.vivo.project.ramsize", "unknown")!!.toInt()
            ramSize > 4
        } catch (e: Throwable) {
            LogUtils.e(TAG, "onCreate:" + e.message)
            true
        }
        val islandDisable = islandDisable()
        val isSupport = isRelevantApkSupport()
        // All four conditions must hold: system version, RAM, no island-disable feature, and the
        // related packages.
        val support = isAboveOs5 && isRamSupport && !islandDisable && isSupport
        LogUtils.d(
            TAG,
            "isAboveOs5:$isAboveOs5 isRamSupport:$isRamSupport islandDisable:$islandDisable isRelevantApkSupport:$isSupport isSupport:$support"
        )
        return support
    }

    fun islandDisable(): Boolean {
        return try {
            // The feature flag being present means disabled, so a thrown lookup is treated as not
            // disabled.
            FtFeature.isFeatureSupport("vivo.software.disable_island")
        } catch (e: Throwable) {
            LogUtils.e(TAG, "islandDisable error", e)
            false
        }
    }

    /**
     * 判断 传送站 相关apk支持性
     */
    fun isRelevantApkSupport(): Boolean {
        // Pads check the VersionUtils assistant version, while other devices only check that the
        // assistant package is installed.
        var isVersionSupport = if (ProductUtils.isPadDevice()) {
            VersionUtils.isAssistantPadV1.apply {
                LogUtils.d(TAG, "assistant supportVersion:$this")
            }
        } else {
            PackageUtils.isInstallAssistant()
        }
        // Only a domestic pad below API 35 (VANILLA_ICE_CREAM) depends on isSystemUiPadArd14V1;
        // every other device passes this condition.
        val alphaBetaSupport =
            isOverseas() || !ProductUtils.isPadDevice() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM || VersionUtils.isSystemUiPadArd14V1
        LogUtils.d(
            TAG,
            "android version:" + Build.VERSION.SDK_INT + ",isSystemUiPadArd14Support:" + alphaBetaSupport + ",value:" + VersionUtils.isSystemUiPadArd14V1
        )
        // The GPT package must also be installed; otherwise the result is false whatever the other
        // checks return.
        isVersionSupport =
            isVersionSupport && PackageUtils.isInstallGpt() && (alphaBetaSupport)
        LogUtils.d(TAG, "isRelevantApkSupport:$isVersionSupport")
        return isVersionSupport
    }

    /**
     * 是否是主用户 true:是
     */
    fun isMainUser(context: Context): Boolean {
        // Reads the same property as the sub-user checks, with a parse failure falling back to
        // user 0, so an unreadable value reports the main user.
        val userId: Int = try {
            SystemPropertyReader.get("persist.sys.currentuser", "0").toInt()
        } catch (e: Exception) {
            LogUtils.e(TAG, "getUserId error:$e")
            0
        }
        LogUtils.d(TAG, "userId:$userId")
        return userId == 0
    }

    /**
     * 支持系统版本
     */
    fun isSystemSupportIsland(): Boolean {
        // Domestic builds need ROM 15.0 or higher, and overseas builds need 7.0 or higher.
        return checkOSRVersion(DOMESTIC_OS5_CODE, OVERSEAS_OS6_CODE).also {
            LogUtils.d(TAG, "isSupportIsland $it")
        }
    }

    /**
     * 点击式岛的兼容性检测
     */
    @RestrictedUsage(supportRegions = 1)
    fun isSupportClickIsland(context: Context): Boolean {
        // Sets the application context first, then requires both VersionUtils flags to be true.
        CommonApplication.setContext(context)
        val isClickIslandV1 = VersionUtils.isClickIslandV1;
        val isBackgroundServiceV1 = VersionUtils.isBackgroundServiceV1
        LogUtils.d(
            TAG,
            "isSupportClickIsland  isClickIslandV1:${isClickIslandV1} isBackgroundServiceV1:${isBackgroundServiceV1}"
        )
        return isClickIslandV1 && isBackgroundServiceV1
    }

    fun isSystemApp(packageInfo: PackageInfo?): Boolean {
        // One package is judged by its version via isSupportFavorite rather than by FLAG_SYSTEM.
        // Every other package needs non-null info with the FLAG_SYSTEM bit set; a null packageInfo
        // gives false.
        val packageName = packageInfo?.applicationInfo?.packageName
        return if (packageName == "com.vivo.favorite") {
            val context = CommonApplication.getInstance().getApplicationContext()
            isSupportFavorite(context!!,"com.vivo.favorite", 10000000)
        } else packageInfo != null && packageInfo.applicationInfo != null && (packageInfo.applicationInfo!!.flags and ApplicationInfo.FLAG_SYSTEM) != 0
    }

    fun isSupportFavorite(
        context: Context,
        packageName: String,
        minAppVerCode: Int
    ): Boolean {
        LogUtils.d(
            TAG,
            "isAppInstalled: packageName: $packageName  minAppVerCode:$minAppVerCode"
        )
        try {
            val packageInfo = context.packageManager.getPackageInfo(packageName, 0)
            // A not-installed package throws NameNotFoundException and ends in false; an installed
            // one needs versionCode at or above the minimum.
            if (packageInfo != null && packageInfo.versionCode >= minAppVerCode) {
                return true
            }
        } catch (e: PackageManager.NameNotFoundException) {
            LogUtils.e(TAG, "isSupportFavorite: NameNotFoundException  " + e.message)
        }
        return false
    }

    fun isDeviceProvisioned(context: Context?): Boolean {
        try {
            // User 0 reads the global DEVICE_PROVISIONED value. Any other user reads
            // user_setup_complete from the secure settings for that user id, and in both cases
            // only 1 means provisioned.
            val userId = SystemPropertyReader.get("persist.sys.currentuser", "0").toInt()
            LogUtils.d(TAG, "userId:$userId")
            if (userId == 0) {
                // This getInt overload has no default and throws when the setting is absent, which
                // leads to the true fallback at the end.
                val deviceProvisioned = Settings.Global.getInt(
                    context?.contentResolver,
                    Settings.Global.DEVICE_PROVISIONED
                )
                LogUtils.d(TAG, "deviceProvisioned:$deviceProvisioned")
                return deviceProvisioned == 1
            }

            val getFuncMethod = getMethodForSetting(Settings.Secure::class.java)
            val userSetupComplete = getFuncMethod?.invoke(
                null,
                context?.contentResolver,
                "user_setup_complete",
                0,
                userId
            ) as Int
            LogUtils.d(TAG, "userSetupComplete:$userSetupComplete")
            return userSetupComplete == 1
        } catch (e: Throwable) {
            LogUtils.e(TAG, "isDeviceProvisioned error", e)
        }
        // Reached only after an exception, so any failed lookup reports the device as provisioned.
        return true
    }

    /**
     * Reflected settings readers cached per Settings class by getMethodForSetting, so each class
     * is looked up at most once after a successful lookup.
     */
    private var mGlobalMethod: Method? = null
    private var mSystemMethod: Method? = null
    private var mSecureMethod: Method? = null

    @Throws(NoSuchMethodException::class)
    private fun getMethodForSetting(setting: Class<*>): Method? {
        // A class other than Global, System or Secure reads the Global cache but is never stored
        // below, so it is looked up again on every call.
        var method: Method? = when (setting) {
            Settings.Global::class.java -> mGlobalMethod
            Settings.System::class.java -> mSystemMethod
            Settings.Secure::class.java -> mSecureMethod
            else -> mGlobalMethod
        }
        if (method != null) {
            return method
        }
        try {
            // Prefers the per-user getIntForUser(resolver, name, default, userId). If that is
            // missing, it falls back to getInt(resolver, name, default), and a failure of that
            // lookup propagates as NoSuchMethodException.
            method = setting.getMethod(
                "getIntForUser", ContentResolver::class.java,
                String::class.java, Int::class.java, Int::class.java
            )
        } catch (err: Throwable) {
            LogUtils.e(TAG, "[getMethodForSetting] exception is " + err)
            method = setting.getMethod(
                "getInt", ContentResolver::class.java,
                String::class.java, Int::class.java
            )
        }
        if (setting === Settings.Global::class.java) {
            mGlobalMethod = method
        } else if (setting === Settings.System::class.java) {
            mSystemMethod = method
        } else if (setting === Settings.Secure::class.java) {
            mSecureMethod = method
        }
        return method
    }

    fun getAllInstalledAppsPackageNameList(context: Context): Set<String> {
        val installedApplications = context.packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
        // LinkedHashSet drops duplicate package names while keeping the order PackageManager
        // returned.
        return installedApplications.mapTo(LinkedHashSet()) { it.packageName }
    }

    fun getLaunchablePackageNames(context: Context): List<String> {
        val packageManager = context.packageManager
        val mainIntent = Intent(Intent.ACTION_MAIN, null).apply {
            addCategory(Intent.CATEGORY_LAUNCHER)
        }
        val launcherApps = packageManager.queryIntentActivities(mainIntent, 0)
        // Several launcher activities in one package collapse to one entry, and distinct keeps the
        // first-seen order.
        return launcherApps.map { it.activityInfo.packageName }.distinct()
    }

    fun getActivityLable(
        packageName: String,
        activityName: String,
        defaultValue: String = ""
    ): String {
        // Any exception, including an unknown component, returns defaultValue.
        return try {
            val packageManager = CommonApplication.getInstance().applicationContext.packageManager
            val activityInfo = packageManager.getActivityInfo(ComponentName(packageName, activityName), 0)
            activityInfo.loadLabel(packageManager)?.toString() ?: defaultValue
        } catch (e: Exception) {
            LogUtils.e(TAG, "getActivityLable exception ${e.message}")
            defaultValue
        }
    }

    fun getApplicationLabel(packageName: String, localContext: Context? = null): String {
        return try {
            // An explicit context is used when given; otherwise the application context is used.
            // Only NameNotFoundException is caught and turned into an empty string.
            val packageManager =
                (localContext ?: CommonApplication.getInstance().applicationContext).packageManager
            val packageInfo: PackageInfo? = packageManager.getPackageInfo(packageName, 0)
            packageInfo?.applicationInfo?.loadLabel(packageManager)?.toString() ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            LogUtils.e(TAG, "getApplicationLabel: NameNotFoundException ${e.message}")
            ""
        }
    }

    fun getAppVersionCode(pkg: String): Int {
        // Stays 0 when the package is not installed or no package info is returned.
        var versionCode = 0
        try {
            val applicationContext: Context? = CommonApplication.getInstance().applicationContext
            val packageInfo: PackageInfo? = applicationContext?.packageManager?.getPackageInfo(pkg, 0)
            if (packageInfo != null) {
                versionCode = packageInfo.versionCode
            }
        } catch (e: PackageManager.NameNotFoundException) {
            LogUtils.e(TAG, "getAppVersionCode: NameNotFoundException ${e.message}")
        }
        return versionCode
    }

    fun getVTouchMetaData(): Int {
        val applicationContext = CommonApplication.getInstance().applicationContext
        // Uses the two-argument isAppSupported, so any installed version qualifies before the
        // metadata value is read; otherwise the result is 0.
        return if (isAppSupported(applicationContext, "com.vivo.vtouch")) {
            VersionUtils.getVersionCompatVersion("com.vivo.vtouch", "vivo.vtouch.launcher.support.vision")
        } else {
            0
        }
    }

    fun isTransIslandEnable(context: Context): Boolean {
        // Super power save must not be 1, and children mode must not read exactly "true"; an unset
        // mode string is null and does not block. isSupport and the preference switch must also
        // pass.
        val superPowerSave = Settings.Secure.getInt(context.contentResolver, "sup_power_save_type", 0)
        val childrenMode = Settings.Secure.getString(context.contentResolver, "vivo_children_mode_enable")
        val isChildrenModeEnable = "true" == childrenMode
        LogUtils.d(TAG, "isSuperPowerSave:$superPowerSave childrenMode:$childrenMode")
        return isSupport(context) && supportTransIslandBySetting(context)
                && superPowerSave != 1 && !isChildrenModeEnable
    }

    fun isBurmeseLocale(): Boolean {
        val config = CommonApplication.getInstance().resources.configuration
        val locales = config.locales
        if (!locales.isEmpty) {
            // Only the first, highest-priority locale is checked, with a case-insensitive match on
            // the ISO language code "my".
            return "my".equals(locales.get(0).language, true)
        }
        return false
    }

    @SuppressLint("ObsoleteSdkInt")
    fun isAboveAndroidVersion10(): Boolean {
        // Q is API 29, so API 29 and above return true.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    }

    fun grantSystemDataPermission(
        context: Context,
        resourcePkg: String,
        targetPkg: String,
        clipData: ClipData
    ) {
        try {
            LogUtils.d(TAG, "grantSystemDataPermission")
            // The source package must pass isSystemApp before anything is granted. A source that
            // is not installed throws, is logged, and grants nothing.
            val packageInfo = context.packageManager.getPackageInfo(resourcePkg, 0)
            if (isSystemApp(packageInfo)) {
                // Grants read access to the target package for every item that carries a URI;
                // text-only items are skipped. An exception partway through leaves earlier grants
                // in place.
                for (index in 0 until clipData.itemCount) {
                    val clipItem = clipData.getItemAt(index)
                    val uri = clipItem.uri
                    if (uri != null) {
                        context.grantUriPermission(
                            targetPkg, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION
                        )
                    }
                }
            }
        } catch (e: Throwable) {
            LogUtils.e(TAG, "TransIsland-doSkillOperate-error:${e.message}")
        }
    }

    fun grantDataUriPermission(context: Context, targetPkg: String, clipData: ClipData) {
        try {
            LogUtils.d(TAG, "grantDataUriPermission,targetPkg = $targetPkg")
            // Unlike grantSystemDataPermission, grants are made without checking the source
            // package.
            for (index in 0 until clipData.itemCount) {
                val clipItem = clipData.getItemAt(index)
                val uri = clipItem.uri
                if (uri != null) {
                    context.grantUriPermission(
                        targetPkg, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                }
            }
        } catch (e: Throwable) {
            LogUtils.e(TAG, "TransIsland-doSkillOperate-grantDataUriPermission-error:${e.message}")
        }
    }

    fun createContentValues(
        fileName: String,
        relativePath: String,
        filePath: String
    ): ContentValues {
        // Fills only the relative path, absolute data path and display name; callers must add a
        // MIME type or other columns themselves.
        return ContentValues().apply {
            put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
            put(MediaStore.MediaColumns.DATA, filePath)
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
        }
    }

    @RestrictedUsage(supportRegions = 1)
    suspend fun updateGroupInfo() = withTimeoutOrNull(1000) {
        val startTime = System.currentTimeMillis()
        LogUtils.i(TAG, "start getGroupInfo")
        // When the sharing app is not running, the cached value is cleared so that getGroupInfo
        // reports nothing.
        if (!CommonUtils.isAppRunning("com.vivo.easyshare")) {
            LogUtils.i(TAG, "vivo share is not Running!")
            mGroupShareInfo = null
            return@withTimeoutOrNull
        }
        // A non-empty cached value skips the query, so new data arrives only after clearGroupInfo
        // or after the app stops running.
        if (!TextUtils.isEmpty(mGroupShareInfo)) return@withTimeoutOrNull

        val uri = Uri.parse(PROVIDER_URI_GROUP)
        val projection = arrayOf("dataType", "name", "avatarLink")
        var cursor: Cursor? = null
        try {
            cursor = CommonApplication.getInstance().applicationContext.contentResolver.query(
                uri, projection, null, null, null
            )
            LogUtils.i(TAG, "getGroupInfo cursor.getCount() = ${cursor?.count}")
            cursor?.moveToFirst()
            do {
                // Index 2 is avatarLink in the projection order. The loop overwrites the field on
                // each row, so it ends holding the last row's value.
                mGroupShareInfo = cursor?.getString(2)
                LogUtils.i(
                    TAG,
                    "耗时:" + (System.currentTimeMillis() - startTime) + ", avatarLink = " + mGroupShareInfo
                )
            } while (cursor?.moveToNext() == true)
        } catch (e: Exception) {
            LogUtils.i(TAG, "getGroupInfo error : ${e.message}")
        } finally {
            // Closing in finally releases the cursor on success, on error and on an early exit
            // from the loop.
            cursor?.close()
        }
    }

    fun clearGroupInfo() {
        // Clearing the value makes the next updateGroupInfo query the provider again.
        mGroupShareInfo = null
    }

    fun getGroupInfo(): String? {
        return mGroupShareInfo
    }

   /**
    * Bit that updateVivoFlags sets or clears in the private flag field of a window's layout
    * params.
    */
   val VIVO_FLAG_SKIP_MEETING_RECORDING = 1 shl 1 // 2
    fun updateVivoFlags(params: WindowManager.LayoutParams) {
        // Only domestic ROM 16.0 or higher, or overseas ROM 7.0 or higher, changes the flags;
        // older builds return with params untouched.
        if (!checkOSRVersion(DOMESTIC_OS6_CODE, OVERSEAS_OS6_CODE)) {
            return
        }
        try {
            val context: Context = CommonApplication.getInstance().application
            val enable = Settings.Global.getInt(
                context.contentResolver,
                "screen_sharing_privacy_app_switch", 0
            ) == 1
            // Reads and writes a private int field through reflection; a missing field is caught
            // and logged, leaving params unchanged.
            val vivoFlags = params.javaClass.getDeclaredField("vivoPrivateFlags")
            vivoFlags.isAccessible = true
            var flags: Int = vivoFlags.getInt(params)
            // Only this bit changes. For example, flags 5 with the switch on become 5 | 2 = 7, and
            // flags 7 with the switch off become 7 & ~2 = 5.
            flags = if (enable) {
                flags or VIVO_FLAG_SKIP_MEETING_RECORDING
            } else {
                flags and VIVO_FLAG_SKIP_MEETING_RECORDING.inv()
            }
            vivoFlags.setInt(params, flags)
            LogUtils.d(TAG, "updateVivoFlags vivoFlags : $flags,enable = $enable")
        } catch (e: Exception) {
            LogUtils.e(TAG, "updateVivoFlags error ${e.message}")
        }
    }

}
