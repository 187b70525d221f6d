/*
 * Answers screen-geometry questions: portrait-normalised pixel sizes of the main, second and
 * folded screens, the current logical size and orientation, corner and camera-hole radii, cutout
 * rectangles, navigation bar height and a few system settings. init reads DisplayMetrics into
 * cached fields, and each size getter reruns it while its field is still 0. The by-display getters
 * swap width and height for landscape. The current logical size and the landscape check read a
 * shared DisplayInfo that refreshDisplayInfo fills. Fold-dependent methods read the cached
 * isFirstFold flag, so refreshIsFirstFold must run before they reflect a fold change. Reflection
 * failures fall back to 0, -1 or false.
 */
package com.vivo.common.dragdrop.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Point
import android.graphics.Rect
import android.hardware.display.DisplayManager
import android.os.Build
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.FtDeviceInfo
import android.util.FtFeature
import android.view.Display
import android.view.DisplayInfo
import android.view.Surface
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import com.vivo.common.R
import com.vivo.common.dragdrop.CommonApplication
import java.lang.reflect.Method

/**
 * Several properties are computed when the object is first touched, and most methods get system
 * services through CommonApplication.instance, so the application instance must exist before any
 * member of this object is used.
 */
object ScreenUtils {

    private const val TAG: String = "ScreenUtils"
    /**
     * Serialises init so that two threads rebuilding the size caches do not interleave their
     * writes.
     */
    private val LOCK = Any()

    /**
     * Name of the system service that getFocusedDisplayId asks, through reflection, for the
     * focused display id.
     */
    private const val MULTIDISPLAY_SERVICE = "multidisplay"

    /**
     * 导航栏手势操作
     */
    private const val NAVIGATION_GESTURE = "navigation_gesture_on"
    /**
     * Used both as the default and as the "off" value, so a missing gesture setting reads as 0 and
     * getNavOrGestureBarHeight treats it as gesture navigation off.
     */
    private const val NAVIGATION_GESTURE_OFF = 0
    /**
     * Created on first use by getMDisplayInfo and overwritten in place by refreshDisplayInfo.
     * Rotation and logical sizes read from it are only as current as the last refresh.
     */
    private var mDisplayInfo: DisplayInfo? = null

    /**
     * 默认显示屏的 uniqueId 是否不为 local:secondary
     */
    private var isFirstFold = refreshIsFirstFold()

    /**
     * 包含已禁用显示屏的类别（API 33 及以上）
     */
    const val DISPLAY_CATEGORY_ALL_INCLUDING_DISABLED =
        "android.hardware.display.category.ALL_INCLUDING_DISABLED"

    /**
     * Cached main-display size, stored portrait-normalised so width is never larger than height. 0
     * means init has not filled it yet, and the getters rerun init while it stays 0.
     */
    private var sScreenWidth = 0
    private var sScreenHeight = 0
    private var sDensityDpi = 0
    private val sStatusBarHeight = 0

    /**
     * 导航栏高度
     */
    private var sNavBarHeight = 0
    private val sGestureBarHeight = 0

    /**
     * 折叠屏第一屏幕的宽、高及dpi
     */
    private var sFoldFirstScreenDpi = 0
    private var sFoldFirstScreenWidth = 0
    private var sFoldFirstScreenHeight = 0

    /**
     * 第二屏幕的宽、高及dpi
     */
    private var sSecondScreenWidth = 0
    private var sSecondScreenHeight = 0
    private var sSecondDensityDpi = 0


    /**
     * Cached folded-state corner radius from getFoldRCorner. It stays -1 until a positive radius
     * is read, and only a positive value lets later calls skip the reflective lookup.
     */
    private var foldRCorner = -1

    /**
     * Copies the default display's current state into the shared DisplayInfo. Call it after a
     * rotation or display change, before relying on getCurrentScreenWidth, getCurrentScreenHeight
     * or isLandSpace. An exception is logged and leaves the previous contents in place.
     */
    fun refreshDisplayInfo(context: Context = CommonApplication.instance.applicationContext) {
        LogUtils.d(TAG, "refreshDisplayInfo")
        try {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
            wm?.defaultDisplay?.getDisplayInfo(getMDisplayInfo())
        } catch (e: Exception) {
            LogUtils.e(TAG, "refreshDisplayInfo " + e)
        }
    }

    private fun getMDisplayInfo(): DisplayInfo? {
        // The object is stored before refreshDisplayInfo runs, so the nested getMDisplayInfo call
        // inside refreshDisplayInfo returns this instance instead of creating and refreshing
        // another one.
        if (mDisplayInfo == null) {
            mDisplayInfo = DisplayInfo()
            refreshDisplayInfo()
        }
        return mDisplayInfo
    }

    /**
     * 当前默认显示屏的logicalHeight，没有DisplayInfo时按焦点屏幕和屏幕方向计算
     */
    fun getCurrentScreenHeight(): Int {
        // Returns the shared DisplayInfo's logical height, which follows the current rotation. The
        // by-display computation from focused id and configuration orientation is used only when
        // no DisplayInfo is available.
        val displayInfo = getMDisplayInfo()
        return displayInfo?.logicalHeight ?: getScreenHeightByDisplayID(
            getFocusedDisplayId(CommonApplication.instance),
            getScreenConfigRotation()
        )
    }

    /**
     * 当前默认显示屏的logicalWidth，没有DisplayInfo时按焦点屏幕和屏幕方向计算
     */
    fun getCurrentScreenWidth(): Int {
        val displayInfo = getMDisplayInfo()
        return displayInfo?.logicalWidth ?: getScreenWidthByDisplayID(
            getFocusedDisplayId(CommonApplication.instance),
            getScreenConfigRotation()
        )
    }

    /**
     * 根据当前配置获取主屏高度
     */
    private fun getScreenHeight(): Int {
        // On the first call only init runs and the main-display height is returned. On later
        // calls, a foldable returns the second-screen height while isFirstFoldScreen is true and
        // the fold-first height otherwise.
        if (sScreenHeight == 0) {
            init()
        } else if (ProductUtils.isFoldableProduct()) {
            return if (isFirstFoldScreen()) {
                getSecondScreenHeight()
            } else {
                getScreenFoldFirstScreenHeight()
            }
        }
        return sScreenHeight
    }

    /**
     * 根据当前配置获取主屏宽度
     */
    private fun getScreenWidth(): Int {
        // Same pattern as getScreenHeight, using the width caches.
        if (sScreenWidth == 0) {
            init()
        } else if (ProductUtils.isFoldableProduct()) {
            return if (isFirstFoldScreen()) {
                getSecondScreenWidth()
            } else {
                getScreenFoldFirstScreenWidth()
            }
        }
        return sScreenWidth
    }

    /**
     * 获取logicalHeight
     */
    private fun getScreenHeightByDisplayID(displayId: Int, orientation: Int): Int {
        // Cached sizes are portrait, so landscape answers the height with a stored width. Example:
        // cached 1080x2400 gives 1080 in landscape and 2400 in portrait. Display 4096 always gets
        // the second-screen height whatever the orientation, and foldables pick fold-first or
        // second values by isFirstFoldScreen.
        return if (displayId == 4096) {
            getSecondScreenHeight()
        } else if (ProductUtils.isFoldableProduct()) {
            val firstFoldScreen = isFirstFoldScreen()
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (!firstFoldScreen) {
                    getScreenFoldFirstScreenWidth()
                } else {
                    getSecondScreenWidth()
                }
            } else if (!firstFoldScreen) {
                getScreenFoldFirstScreenHeight()
            } else {
                getSecondScreenHeight()
            }
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getScreenWidth()
        } else {
            getScreenHeight()
        }
    }

    /**
     * 获取logicalWidth
     */
    private fun getScreenWidthByDisplayID(displayId: Int, orientation: Int): Int {
        // Mirror of getScreenHeightByDisplayID: a landscape width comes from a stored height, so
        // cached 1080x2400 gives 2400 in landscape and 1080 in portrait.
        return if (displayId == 4096) {
            getSecondScreenWidth()
        } else if (ProductUtils.isFoldableProduct()) {
            val firstFoldScreen = isFirstFoldScreen()
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (!firstFoldScreen) {
                    getScreenFoldFirstScreenHeight()
                } else {
                    getSecondScreenHeight()
                }
            } else if (!firstFoldScreen) {
                getScreenFoldFirstScreenWidth()
            } else {
                getSecondScreenWidth()
            }
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getScreenHeight()
        } else {
            getScreenWidth()
        }
    }

    private fun getScreenFoldFirstScreenHeight(): Int {
        // The fold-first and second-screen getters treat 0 as "not loaded" and run init. Where
        // init never fills the field, for example on a device without those displays, the value
        // stays 0 and every call runs init again.
        if (sFoldFirstScreenHeight == 0) {
            init()
        }
        return sFoldFirstScreenHeight
    }

    private fun getScreenFoldFirstScreenWidth(): Int {
        if (sFoldFirstScreenWidth == 0) {
            init()
        }
        return sFoldFirstScreenWidth
    }

    private fun getSecondScreenWidth(): Int {
        if (sSecondScreenWidth == 0) {
            init()
        }
        return sSecondScreenWidth
    }

    private fun getSecondScreenHeight(): Int {
        if (sSecondScreenHeight == 0) {
            init()
        }
        return sSecondScreenHeight
    }

    private fun init() {
        synchronized(LOCK) {
            // getRealMetrics gives the full display size including system bars. A landscape
            // reading such as 2400x1080 is swapped to width 1080 and height 2400.
            val dm = DisplayMetrics()
            val wm = CommonApplication.instance.application
                .getSystemService(Context.WINDOW_SERVICE) as WindowManager
            wm.defaultDisplay.getRealMetrics(dm)
            var tempHeight = dm.heightPixels
            var tempWidth = dm.widthPixels
            val tempDensity = dm.densityDpi
            if (tempWidth > tempHeight) {
                // Rearrange width and height for landscape orientation
                val tmp = tempWidth
                tempWidth = tempHeight
                tempHeight = tmp
            }
            val dm2 = DisplayMetrics()
            val displayManager = CommonApplication.instance.application
                .getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
            // When the display with id 4096 exists, init stores its size and density as the
            // second-screen values, also portrait-normalised.
            val secondDisplay = displayManager.getDisplay(4096)
            if (secondDisplay != null) {
                secondDisplay.getRealMetrics(dm2)
                val secondWidth = dm2.widthPixels
                sSecondScreenWidth = secondWidth
                val secondHeight = dm2.heightPixels
                sSecondScreenHeight = secondHeight
                if (secondWidth > secondHeight) {
                    // Rearrange width and height for landscape orientation
                    sSecondScreenWidth = secondHeight
                    sSecondScreenHeight = secondWidth
                }
                sSecondDensityDpi = dm2.densityDpi
            }
            if (ProductUtils.isFoldableProduct()) {
                // When isFirstFoldScreen is true, firstFold is 1 and secondFold is 0: displays[1]
                // feeds the fold-first fields and displays[0] the second-screen fields. When it is
                // false the mapping is reversed. Values written here overwrite those read from
                // display 4096.
                val firstFold = if (isFirstFoldScreen()) 1 else 0
                val secondFold = firstFold xor 1
                // From API 33 the category that includes disabled displays is requested, so
                // displays that are currently disabled still appear in the array. Older versions
                // use the plain display list.
                val displays: Array<Display>? = if (Build.VERSION.SDK_INT
                    >= Build.VERSION_CODES.TIRAMISU
                ) {
                    displayManager.getDisplays(DISPLAY_CATEGORY_ALL_INCLUDING_DISABLED)
                } else {
                    displayManager.displays
                }
                // With one display or none, the fold fields keep their earlier values (0 on the
                // first run) and only an error is logged.
                if (displays != null && displays.size > 1) {
                    val firstFoldDm = DisplayMetrics()
                    displays[firstFold].getRealMetrics(firstFoldDm)
                    val firstWidth = firstFoldDm.widthPixels
                    sFoldFirstScreenWidth = firstWidth
                    val firstHeight = firstFoldDm.heightPixels
                    sFoldFirstScreenHeight = firstHeight
                    sFoldFirstScreenDpi = firstFoldDm.densityDpi
                    if (firstWidth > firstHeight) {
                        // Rearrange width and height for landscape orientation
                        sFoldFirstScreenWidth = firstHeight
                        sFoldFirstScreenHeight = firstWidth
                    }
                    val secondFoldDm = DisplayMetrics()
                    displays[secondFold].getRealMetrics(secondFoldDm)
                    val secondWidth = secondFoldDm.widthPixels
                    sSecondScreenWidth = secondWidth
                    val secondHeight = secondFoldDm.heightPixels
                    sSecondScreenHeight = secondHeight
                    sSecondDensityDpi = secondFoldDm.densityDpi
                    if (secondWidth > secondHeight) {
                        // Rearrange width and height for landscape orientation
                        sSecondScreenWidth = secondHeight
                        sSecondScreenHeight = secondWidth
                    }
                } else {
                    LogUtils.e(TAG, "params error!")
                }
            }
            // The main-display fields are written last, after the second-screen and fold fields,
            // all inside the lock.
            sScreenWidth = tempWidth
            sScreenHeight = tempHeight
            sDensityDpi = tempDensity
            LogUtils.d(
                TAG, "init screenWidth:" + sScreenWidth + ",screenHeight:" + sScreenHeight
                        + ",densityDpi:" + sDensityDpi
            )
        }
    }

    /**
     * Asks the multi-display service for the focused display by reflection. It returns 0 when the
     * service is absent, when the call throws, or when the result cannot be cast to Int.
     */
    fun getFocusedDisplayId(context: Context): Int {
        var displayId = 0
        try {
            val multiDisplayService = context.getSystemService(MULTIDISPLAY_SERVICE)
            if (multiDisplayService != null) {
                displayId =
                    ReflectUtils.callObjectMethod(multiDisplayService, "getFocusedDisplayId", null) as Int
            }
        } catch (e: Exception) {
            LogUtils.d(TAG, "getFocusedDisplayId Exception : " + e.message)
        }
        return displayId
    }

    /**
     * 支持R角的机型及其R角半径
     */
    private val connerRFitList: LinkedHashMap<String, Int> = run {
        // Built once at object initialisation. It starts with one fixed model mapped to
        // DensityUtils.dpPhysical(44f), then adds the current model when its radius is positive
        // and the model is not already listed. Foldables use the folded radius and other devices
        // the upper round radius. Any exception resets the map to the single fixed entry.
        var supportRCorner: LinkedHashMap<String, Int>
        try {
            supportRCorner = linkedMapOf("PD2419" to DensityUtils.dpPhysical(44f))
            if (ProductUtils.isFoldableProduct()) {
                val foldRCorner = getFoldRCorner()
                if (foldRCorner > 0) {
                    if (!supportRCorner.containsKey(ProductUtils.getDeviceModel())) {
                        supportRCorner.put(ProductUtils.getDeviceModel(), foldRCorner)
                    }
                }
                LogUtils.d(
                    TAG,
                    "get devices SupportRCorner:fold devices:" + ProductUtils.getDeviceModel()
                            + ",radius:" + foldRCorner
                )
            } else {
                val upRoundRadius = FtDeviceInfo.getUpRoundRaidus(
                    DensityUtils.getFixedDensityContext4Config(
                        CommonApplication.instance,
                        CommonApplication.instance.resources.configuration
                    )
                )
                if (upRoundRadius > 0) {
                    if (!supportRCorner.containsKey(ProductUtils.getDeviceModel())) {
                        supportRCorner.put(ProductUtils.getDeviceModel(), upRoundRadius)
                    }
                }
                LogUtils.d(
                    TAG, "get devices SupportRCorner:" + "devices:" +
                            ProductUtils.getDeviceModel() + ",radius:" + upRoundRadius
                )
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "get devices SupportRCorner error: " + e.message)
            supportRCorner = linkedMapOf("PD2419" to DensityUtils.dpPhysical(44f))
        }
        supportRCorner
    }

    /**
     * Evaluated once at initialisation, so the membership result does not change afterwards.
     */
    private val isSupportRCornerFit = connerRFitList.containsKey(ProductUtils.getDeviceModel())

    /**
     * 获取R角半径
     *
     * @return -1 无切圆角
     */
    fun getSupportRCorner(): Int {
        // Gives -1 unless the model is in the list, the fold flag is false and the device is not a
        // pad. A listed model whose value is null also yields -1.
        var radius: Int = -1
        if (isSupportRCornerFit && !isFirstFoldScreen() && !ProductUtils.isPadDevice()) {
            radius = connerRFitList[ProductUtils.getDeviceModel()] ?: -1
        }
        LogUtils.d(
            TAG,
            "getSupportRCorner: isSupportRCornerFit:" + isSupportRCornerFit + ",radius:" + radius
        )
        return radius
    }

    /**
     * On foldables it returns the cached positive radius, or reads it by reflection from the
     * device-info class using a fixed-density context. A result of 0 is cached but not reused, and
     * a failure stores -1, so both cases retry on the next call. Non-foldables always get -1.
     */
    fun getFoldRCorner(): Int {
        if (ProductUtils.isFoldableProduct()) {
            if (foldRCorner > 0) {
                LogUtils.d(TAG, "getFirstFoldRCorner R corner radius:$foldRCorner")
                return foldRCorner
            }
            return try {
                val clazz: Class<*> = Class.forName("android.util.FtDeviceInfo")
                val method: Method =
                    clazz.getDeclaredMethod("getFoldedUpRoundRaidus", Context::class.java)
                method.isAccessible = true
                val result = method.invoke(
                    null, DensityUtils.getFixedDensityContext4Config(
                        CommonApplication.instance,
                        CommonApplication.instance.resources.configuration
                    )
                )
                LogUtils.d(
                    TAG, "getFirstFoldRCorner R corner:" + result
                )
                foldRCorner = result as Int
                foldRCorner
            } catch (e: Exception) {
                foldRCorner = -1
                LogUtils.e(TAG, "getFirstFoldRCorner error:" + e.message)
                foldRCorner
            }
        }
        return -1
    }

    /**
     * 获取notch区域
     */
    @SuppressLint("ObsoleteSdkInt")
    fun getDisplayCutout(view: View): List<Rect>? {
        // rootWindowInsets is null until the view is attached, and displayCutout is null when the
        // screen has no cutout. Either case returns null.
        val rootWindowInsets = view.rootWindowInsets
        if (rootWindowInsets != null) {
            val displayCutout = rootWindowInsets.displayCutout
            if (displayCutout != null) { //android 9.0
                val boundingRects = displayCutout.boundingRects
                LogUtils.d(
                    TAG, "displayCutout.getBoundingRects(): " + displayCutout.boundingRects
                )
                return boundingRects
            }
        }
        return null
    }

    /**
     * Uses the root view's insets and returns their first bounding rect. It returns null when
     * there is no view, no root view or no rect.
     */
    fun getDisplayCutoutRect(view: View?): Rect? {
        val rootView = view?.rootView
        if (rootView != null) {
            val displayCutout = getDisplayCutout(rootView)
            if ((displayCutout?.size ?: 0) > 0) {
                return displayCutout?.get(0) ?: Rect()
            }
        }
        LogUtils.d(TAG, "getDisplayCutoutRect rect:" + null + "view:" + view)
        return null
    }

    /**
     * 获取屏幕旋转状态
     */
    fun getScreenRotation(): Int {
        // The result is a Surface rotation constant. getDisplay maps every focused id except 4096
        // to display 0. The default display is the fallback when that display is null, and 0 is
        // returned when no WindowManager is available.
        var rotation = 0
        var wm = CommonApplication.instance.application
            .getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        if (wm != null) {
            val display: Display? =
                getDisplay(getFocusedDisplayId(CommonApplication.instance.application))
            if (display == null) {
                rotation = wm.defaultDisplay.rotation
            } else {
                rotation = display.rotation
                LogUtils.d(TAG, "getScreenRotation:" + rotation)
            }
        }
        return rotation
    }

    /**
     * 通过配置获取屏幕方向
     */
    fun getScreenConfigRotation(): Int {
        // Returns a Configuration orientation constant, not a Surface rotation, and a landscape
        // configuration always wins. Otherwise non-foldables follow the display rotation: a
        // portrait configuration at ROTATION_90 gives landscape. Foldables use the rotation only
        // when the configuration is neither landscape nor portrait, so a portrait configuration at
        // ROTATION_90 stays portrait.
        val rotation =
            if (CommonApplication.instance.application.resources.configuration.orientation
                != Configuration.ORIENTATION_LANDSCAPE
            ) {
                if (ProductUtils.isFoldableProduct()) {
                    if (CommonApplication.instance.application.resources.configuration
                            .orientation != Configuration.ORIENTATION_PORTRAIT
                        && (getScreenRotation() == Surface.ROTATION_90
                                || getScreenRotation() == Surface.ROTATION_270)
                    ) {
                        Configuration.ORIENTATION_LANDSCAPE
                    } else {
                        Configuration.ORIENTATION_PORTRAIT
                    }
                } else {
                    val screenRotation = getScreenRotation()
                    if (screenRotation == Surface.ROTATION_90
                        || screenRotation == Surface.ROTATION_270
                    ) {
                        Configuration.ORIENTATION_LANDSCAPE
                    } else {
                        Configuration.ORIENTATION_PORTRAIT
                    }
                }
            } else {
                Configuration.ORIENTATION_LANDSCAPE
            }
        return rotation
    }

    /**
     * 获取桌面任务栏是否对其他应用显示
     */
    fun getLauncherTaskBarShow(context: Context): Boolean {
        // Returns true only when the setting equals 1. A missing setting makes getInt throw, and
        // that is reported as false.
        try {
            val showForOthers =
                Settings.System.getInt(context.contentResolver, "pref_task_bar_show_for_others")
            val isShow = showForOthers == 1
            LogUtils.d(TAG, "getLauncherTaskBarShow return :$isShow")
            return isShow
        } catch (e: Exception) {
            LogUtils.w(TAG, "getLauncherTaskBarShow error:$e")
        }
        return false
    }

    /**
     * 支持虚拟按键且未开启手势导航时返回导航栏高度，否则返回 0
     */
    fun getNavOrGestureBarHeight(): Int {
        // The height is nonzero only when the virtual-key feature is supported and gesture
        // navigation is off. The feature mask is read by reflection; if that fails, enableNav
        // stays false and 0 is returned.
        var height = 0
        var enableNav = false
        try {
            val clazz = Class.forName("android.util.FtFeature")
            val field = clazz.getDeclaredField("FEATURE_VIRTUAL_KEY_MASK")
            val tmp = field[field] as Int
            enableNav = FtFeature.isFeatureSupport(tmp)
        } catch (e: Exception) {
            LogUtils.d(TAG, "[initNavigationBar] e = $e")
        }
        val navigationGestureOff: Boolean =
            Settings.Secure.getInt(
                CommonApplication.instance.application.contentResolver,
                NAVIGATION_GESTURE, NAVIGATION_GESTURE_OFF
            ) == NAVIGATION_GESTURE_OFF
        if (enableNav && navigationGestureOff) {
            height = getNavBarHeight()
        }
        return height
    }

    /**
     * 获取挖孔屏摄像头半径
     */
    fun getCameraRadius(cutoutRect: Rect? = null): Int {
        var height = 0
        LogUtils.d(TAG, "getDisplayCutoutRect rect:" + cutoutRect)
        try {
            // With a cutout rect the radius is half its width, so left 500 and right 560 give 30.
            height = if (cutoutRect != null) {
                (cutoutRect.right - cutoutRect.left) / 2
            } else {
                // Without a rect, the hole_radius feature attribute is parsed. A positive value is
                // used as is, while 0 or less gives 28 dp converted by dp(). A null or non-numeric
                // attribute throws, and the catch also yields 28 dp.
                FtFeature.getFeatureAttribute(
                    "vivo.hardware.holescreen",
                    "hole_radius",
                    "0"
                )?.toInt().let { radius ->
                    if (radius!! > 0) {
                        (radius)
                    } else {
                        (28f.dp()).toInt()
                    }
                }
            }
        } catch (e: Throwable) {
            LogUtils.e(TAG, "getCameraRadius:" + e.message)
            height = (28f.dp()).toInt()
        }
        return height
    }

    /**
     * 获取默认显示屏的初始密度
     */
    fun getDefaultDisplayDensity(): Int {
        // Reflectively gets the window manager service and calls getInitialDisplayDensity for
        // display 0, which gives the initial density rather than the current one. Any failure
        // prints the stack trace and returns -1.
        return try {
            val wm = Class.forName("android.view.WindowManagerGlobal")
            val windowManager = wm.getMethod("getWindowManagerService")
            windowManager.isAccessible = true
            val wms = windowManager.invoke(wm)
            val density =
                wms.javaClass.getMethod("getInitialDisplayDensity", Int::class.javaPrimitiveType)
            density.isAccessible = true
            density.invoke(wms, 0) as Int
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
    }

    /**
     * 是否横屏
     */
    fun isLandSpace(context: Context = CommonApplication.instance.applicationContext): Boolean {
        // Decides from the shared DisplayInfo's rotation alone: 90 or 270 degrees means landscape,
        // and 0 or 180 does not, whatever the logical sizes are. getScreenConfigRotation is used
        // only when there is no DisplayInfo, so call refreshDisplayInfo first for a current
        // answer.
        var isLandSpace = false
        val displayInfo = getMDisplayInfo()
        if (displayInfo != null) {
            LogUtils.d(
                TAG,
                "isLandSpace,rotation:" + displayInfo.rotation + ",w:"
                        + displayInfo.logicalWidth + ",h:" + displayInfo.logicalHeight
            )
            when (displayInfo.rotation) {
                Surface.ROTATION_90, Surface.ROTATION_270 -> {
                    isLandSpace = true
                }
            }
        } else if (getScreenConfigRotation() == Configuration.ORIENTATION_LANDSCAPE) {
            isLandSpace =
                true
        }
        return isLandSpace
    }

    /**
     * 获取导航栏高度
     */
    fun getNavBarHeight(): Int {
        // The value is cached after the first positive read, and devices with a permanent menu key
        // skip the lookup and get 0. If the internal dimen field is not an Int, id -1 makes
        // getDimensionPixelSize throw; the error is logged, 0 stays, and later calls retry.
        if (sNavBarHeight <= 0) {
            try {
                val viewConfiguration = ViewConfiguration.get(CommonApplication.instance.application)
                val isMenuKeyExists = viewConfiguration.hasPermanentMenuKey()
                if (!isMenuKeyExists) {
                    val clazz = ReflectUtils.getClass("com.android.internal.R\$dimen")
                    val field =
                        ReflectUtils.getStaticObjectField(clazz, "navigation_bar_height")
                    var constId = -1
                    if (field is Int) {
                        constId = field
                    }
                    sNavBarHeight =
                        CommonApplication.instance.application
                            .resources.getDimensionPixelSize(constId)
                }
            } catch (e: Exception) {
                LogUtils.e(TAG, "getNavBarHeight, Exception =$e")
            }
        }
        return sNavBarHeight
    }

    /**
     * dp 转 px
     */
    fun dipToPx(dip: Int): Int {
        // Uses the system resources' density and rounds half up for positive input. For example,
        // 10 dp at density 2.75 is 27.5 + 0.5 = 28.0, which gives 28.
        return (dip * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }

    /**
     * 判断手势是否打开
     */
    fun isNavGesture(context: Context): Boolean {
        var hasGesture = false
        try {
            // getInt without a default throws when the setting is absent, and that case reports
            // false. Any nonzero value counts as gesture navigation on.
            hasGesture = Settings.Secure.getInt(context.contentResolver, NAVIGATION_GESTURE) != 0
        } catch (settingNotFound: Exception) {
            LogUtils.e(TAG, "Get settings error : SettingNotFoundException", settingNotFound)
        }
        LogUtils.d(TAG, "hasNavGesture : $hasGesture")
        return hasGesture
    }

    /**
     * 获取 holeScreen 的中心点
     */
    fun getHoleCenterPoint(rect: Rect? = null): Point {
        // A null rect gives the horizontal screen centre at y 60. With a rect, half its width is
        // the hole radius, and the fold check comes before the landscape check. The folded and
        // landscape cases centre horizontally at a dimension top margin plus the radius. Otherwise
        // the rect centre is used, so (500,20,560,80) gives radius 30 and point (530,50).
        LogUtils.d(TAG, "getDisplayCutoutRect rect:" + rect)
        if (rect != null) {
            val width = (rect.right - rect.left) / 2
            return if (isFirstFoldScreen()) {
                Point(
                    getCurrentScreenWidth() / 2,
                    DensityUtils.getPhysicalPixelById(R.dimen.island_margin_top_fold) + width
                )
            } else if (isLandSpace()) {
                Point(
                    getCurrentScreenWidth() / 2,
                    DensityUtils.getPhysicalPixelById(R.dimen.island_margin_top_default) + width
                )
            } else {
                Point(rect.right - width, rect.bottom - width)
            }
        }
        return Point(getCurrentScreenWidth() / 2, 60)
    }

    /**
     * 是否为挖孔屏
     */
    fun isSupportHoleScreen(): Boolean {
        // Support comes straight from the platform feature flag for the hole screen.
        val featureSupport = FtFeature.isFeatureSupport("vivo.hardware.holescreen")
        LogUtils.e(TAG, "isHoleScreen:$featureSupport")
        return featureSupport
    }

    /**
     * 是否支持 R角
     */
    fun isSupportCorner(): Boolean {
        // Pads always report true. Other devices need a positive supported radius or a positive
        // folded radius, and getSupportRCorner is checked first, before getFoldRCorner, which may
        // read by reflection.
        return if (ProductUtils.isPadDevice()) {
            true
        } else if (getSupportRCorner() > 0 || getFoldRCorner() > 0) {
            true
        } else false
    }

    /**
     * 获取Display id的Display对象
     */
    fun getDisplay(displayId: Int): Display? {
        // Only id 4096 is looked up as given. Any other id, including an invalid one, returns
        // display 0.
        val displayManager = CommonApplication.instance.application
            .getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        val display: Display? = if (displayId == 4096) {
            displayManager.getDisplay(displayId)
        } else {
            displayManager.getDisplay(0)
        }
        return display
    }

    /**
     * 刷新折叠屏状态
     */
    @SuppressLint("DiscouragedPrivateApi")
    fun refreshIsFirstFold(): Boolean {
        // Changes the flag only when no display 4096 exists and the device is foldable. In that
        // case display 0's hidden DisplayInfo uniqueId is read by reflection, and the flag is true
        // unless that id equals "local:secondary". In every other case, and on failure, the
        // previous value is returned. It also runs once at object initialisation to seed
        // isFirstFold.
        try {
            val dm =
                CommonApplication.instance.application.getSystemService(Context.DISPLAY_SERVICE) as? DisplayManager
            if (dm?.getDisplay(4096) == null && ProductUtils.isFoldableProduct()) {
                val defaultDisplay =
                    CommonApplication.instance.application.getSystemService(Context.DISPLAY_SERVICE) as? DisplayManager
                val display = defaultDisplay?.getDisplay(0)
                val mDisplayInfo = Display::class.java.getDeclaredField("mDisplayInfo")
                mDisplayInfo.isAccessible = true
                val displayInfo = mDisplayInfo[display]
                val clazz = Class.forName("android.view.DisplayInfo")
                val uniqueId = clazz.getDeclaredField("uniqueId")
                uniqueId.isAccessible = true
                val uniqueIdString = uniqueId[displayInfo]
                isFirstFold =
                    "local:secondary" != uniqueIdString as String
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "[isFolderState] Exception:" + e.message)
        }
        return isFirstFold
    }

    /**
     * 是否处于多任务模式
     */
    fun isVivoMultiTaskMode(
        context: Context
    ): Boolean {
        try {
            // A missing setting reads as 0, so only 1 counts as multi-task mode, and any error is
            // reported as false.
            val mode = Settings.System.getInt(context.contentResolver, "vivo_multi_task_mode", 0)
            return mode == 1;
        } catch (e: Throwable) {
            LogUtils.e(TAG, "isVivoMultiTaskMode:$e")
        }
        return false
    }

    /**
     * 是否为第一折叠屏
     */
    fun isFirstFoldScreen(): Boolean {
        // Returns the cached flag without querying any display; call refreshIsFirstFold first to
        // update it.
        return isFirstFold
    }
}
