/*
 * Converts between dp, sp and pixels, and builds contexts whose resources resolve at a chosen
 * density. Most conversions use the app's current density. The physical variants use the device's
 * initial density, read by reflection from the window manager service and cached in
 * defaultDisplayDensity, where -1 means unknown. getScale and getDensityLevel compare the current
 * density with the initial one to find a display-size step, and several conversions divide by that
 * step. watchRotation and removeRotationWatcher register and unregister a rotation listener
 * through the same service and must be called in pairs.
 */
package com.vivo.common.dragdrop.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.view.IRotationWatcher
import androidx.annotation.DimenRes
import com.vivo.common.dragdrop.CommonApplication

/**
 * @description 屏幕密度工具类
 */
object DensityUtils {
  // 默认屏幕密度
  private var defaultDisplayDensity = -1

  // 标签
  private const val TAG = "DensityUtils"

  // 屏幕等级
  enum class ScaleLevel {
    LEVEL_ONE,
    LEVEL_TWO,
    LEVEL_THREE,
    LEVEL_FOUR,
    LEVEL_FIVE;
  }

  /**
   * Runs the reflection lookup on first read; a failed lookup stores -1, so every later read
   * retries it.
   */
  private val defDisplayDensity: Int
    get() {
      if (defaultDisplayDensity < 0) {
        initDefaultDisplayDensity()
      }
      return defaultDisplayDensity
    }

  /**
   * Adding 0.5 before truncating rounds positive results to the nearest pixel: 10dp at density
   * 2.75 gives 27.5 + 0.5, so 28.
   */
  fun dip2px(dpValue: Float): Int {
    val scale = CommonApplication.instance.resources.displayMetrics.density
    return (dpValue * scale + 0.5f).toInt()
  }

  /**
   * Dividing by getScale cancels the display-size step: 10dp at density 3.0 with a step of 1.1
   * gives 30.5 / 1.1, so 27.
   */
  fun dpPhysical(dpValue: Float): Int {
    val scale = CommonApplication.instance.resources.displayMetrics.density
    return ((dpValue * scale + 0.5f) / getScale()).toInt()
  }

  fun dpRatioPhysical(dpValue: Float): Int {
    val scale = CommonApplication.instance.resources.displayMetrics.density
    // Same as dpPhysical, except the density is first multiplied by getDensityRatio.
    return ((dpValue * (scale * getDensityRatio()) + 0.5f) / getScale()).toInt()
  }

  /**
   * Falls back to the current configuration density when the initial one is unknown. With a ratio
   * of 1.09, a density of 440 becomes 479.
   */
  fun getAdapterContext(): Context {
    var defDensity = defDisplayDensity
    if (defDensity == -1) {
      defDensity = CommonApplication.instance.resources.configuration.densityDpi
    }
    val config = Configuration()
    config.densityDpi = (defDensity * getDensityRatio()).toInt()
    LogUtils.e(
      "DensityUtils",
      "defDensity:" + defDensity + " ," + config.densityDpi
    )
    return CommonApplication.instance.createConfigurationContext(config)
  }

  /**
   * Unlike getAdapterContext, this applies the initial density without getDensityRatio and without
   * a fallback.
   */
  fun getDensityContext(context: Context): Context {
    val config = Configuration()
    config.densityDpi = defDisplayDensity
    LogUtils.d("DensityUtils", "configuration.densityDpi : " + config.densityDpi)
    return context.createConfigurationContext(config)
  }

  fun getDensityLevel(): ScaleLevel {
    val currentDensity = CommonApplication.instance.resources.displayMetrics.densityDpi
    val defaultDensity = defDisplayDensity
    // An unknown initial density maps to the middle level, the same bucket as an unchanged
    // density.
    if (defDisplayDensity == -1) {
      return ScaleLevel.LEVEL_THREE
    }
    // This is an integer percentage: 480 * 100 / 440 = 109, which falls in LEVEL_FOUR. The buckets
    // line up with the factors in getScale.
    val result = currentDensity * 100 / defaultDensity
    if (result <= 88) {
      return ScaleLevel.LEVEL_ONE
    } else if (89 <= result && result < 95) {
      return ScaleLevel.LEVEL_TWO
    } else if (95 <= result && result < 101) {
      return ScaleLevel.LEVEL_THREE
    } else if (101 <= result && result < 111) {
      return ScaleLevel.LEVEL_FOUR
    }
    return ScaleLevel.LEVEL_FIVE
  }

  /**
   * This is the multiplier used by the ratio methods: 1.09 when SystemUtils.isOverseas() is true,
   * otherwise 1.
   */
  fun getDensityRatio(): Float {
    return if (SystemUtils.isOverseas()) {
      1.09f
    } else {
      1f
    }
  }

  /**
   * Writes the initial density into the caller's configuration object, so the argument itself
   * changes. When the density is unknown, the context is returned as is.
   */
  fun getFixedDensityContext4Config(context: Context, configuration: Configuration): Context {
    val density = defDisplayDensity
    if (density != -1) {
      configuration.densityDpi = density
      return context.createConfigurationContext(configuration)
    }
    return context
  }

  fun getPhysicalPixelByDp(dp: Int): Int {
    // Pixels per dp at the physical density, with 160 dpi giving one pixel per dp: 10dp at 440 dpi
    // is 27.5, truncated to 27.
    val scale = physicalDensity().toFloat() / 160
    return (dp * scale).toInt()
  }

  private fun physicalDensity(): Int {
    val density = defDisplayDensity
    return if (density == -1) CommonApplication.instance.resources.configuration.densityDpi else density
  }

  /**
   * Converts the dimension's pixels back to dp at the current density, rounding, then to pixels at
   * the physical density, truncating.
   */
  fun getPhysicalPixelById(@DimenRes dimenId: Int): Int {
    return (px2dip(CommonApplication.instance.resources.getDimension(dimenId)) *
        (physicalDensity().toFloat() / 160)).toInt()
  }

  /**
   * Builds a new adapter context on every call, so the dimension resolves at the ratio-adjusted
   * density.
   */
  fun getRatioDimen(@DimenRes id: Int): Int {
    return getAdapterContext().resources.getDimensionPixelSize(id)
  }

  fun getRatioPhysicalPixelByDp(dp: Int): Int {
    val scale = physicalDensity().toFloat() / 160
    return (dp * scale * getDensityRatio()).toInt()
  }

  fun getScale(): Float {
    val currentDensity = CommonApplication.instance.resources.displayMetrics.densityDpi
    val defaultDensity = defDisplayDensity
    if (defDisplayDensity == -1) {
      return 1f
    }
    // Uses the same percentage as getDensityLevel: 420 * 100 / 440 = 95 gives 1, and 400 gives 90,
    // which maps to 0.94.
    val result = currentDensity * 100 / defaultDensity
    if (result <= 88) {
      return 0.88f
    } else if (89 <= result && result < 95) {
      return 0.94f
    } else if (95 <= result && result < 101) {
      return 1f
    } else if (101 <= result && result < 111) {
      return 1.1f
    }
    return 1.2f
  }

  fun initDefaultDisplayDensity(): Unit {
    var defaultValue = -1
    try {
      // getWindowManagerService is static, so the receiver passed to invoke is ignored.
      val wmgCls = Class.forName("android.view.WindowManagerGlobal")
      val getWindowManagerServiceMtd = wmgCls.getMethod("getWindowManagerService")
      getWindowManagerServiceMtd.isAccessible = true
      val windowManagerService = getWindowManagerServiceMtd.invoke(wmgCls)
      val getInitialDisplayDensity = windowManagerService.javaClass.getMethod("getInitialDisplayDensity", java.lang.Integer.TYPE)
      getInitialDisplayDensity.isAccessible = true
      // Asks for the initial density of display 0. Any exception leaves defaultValue at -1, and
      // that value is still stored.
      val defaultDisplayDensity = getInitialDisplayDensity.invoke(windowManagerService, 0)
      defaultValue = defaultDisplayDensity as Int
    } catch (e: Exception) {
      LogUtils.e(TAG, "getDefaultDisplayDensity,$e")
    }
    defaultDisplayDensity = defaultValue
  }

  /**
   * Inverse of dip2px, also rounding to the nearest pixel for positive input.
   */
  fun px2dip(pxValue: Float): Int {
    val scale = CommonApplication.instance.resources.displayMetrics.density
    return (pxValue / scale + 0.5f).toInt()
  }

  /**
   * Uses scaledDensity, so the user's font size setting changes the result.
   */
  fun px2sp(pxValue: Float): Int {
    val fontScale = CommonApplication.instance.resources.displayMetrics.scaledDensity
    return (pxValue / fontScale + 0.5f).toInt()
  }

  /**
   * 取消方向变化监听, 每次调用watchRotation方法后, 需要调用该方法移除监听
   * @param watcher 方向变化监听
   */
  @SuppressLint("DiscouragedPrivateApi") fun removeRotationWatcher(watcher: IRotationWatcher?) {
    if (watcher == null) {
      LogUtils.d(TAG, "removeRotationWatcher: watcher is null")
      return
    }
    LogUtils.d(TAG, "removeRotationWatcher")
    // Looks up removeRotationWatcher on IWindowManager and calls it on the service object; every
    // exception is logged and swallowed.
    try {
      val wmgCls = Class.forName("android.view.WindowManagerGlobal")
      val wms = wmgCls.getDeclaredMethod("getWindowManagerService").invoke(wmgCls)
      val iWmCls = Class.forName("android.view.IWindowManager")
      val removeRotationWatcher = iWmCls.getDeclaredMethod("removeRotationWatcher", IRotationWatcher::class.java)
      removeRotationWatcher?.also {
        it.isAccessible = true
        it.invoke(wms, watcher)
      }
    } catch (e: Exception) {
      LogUtils.e(TAG, "removeRotationWatcher error", e)
    }
  }

  /**
   * The input is scaled by the font density and rounded, then divided by the display-size step
   * from getScale.
   */
  fun sp2pxByScale(dpValue: Float): Int {
    val fontScale = CommonApplication.instance.resources.displayMetrics.scaledDensity
    return ((dpValue * fontScale + 0.5f) / getScale()).toInt()
  }

  /**
   * 注册全局方向转换watcher
   *
   * 注意：每次调用该方法后, 需要调用removeRotationWatcher移除监听
   * @param watcher 方向变化监听
   */
  @SuppressLint("SoonBlockedPrivateApi", "DiscouragedPrivateApi")
  fun watchRotation(watcher: IRotationWatcher?) {
    if (watcher == null) {
      LogUtils.d(TAG, "watchRotation: watcher is null")
      return
    }
    LogUtils.d(TAG, "watchRotation")
    try {
      val wmgCls = Class.forName("android.view.WindowManagerGlobal")
      val wms = wmgCls.getDeclaredMethod("getWindowManagerService").invoke(wmgCls)
      val iWmCls = Class.forName("android.view.IWindowManager")
      // Context.DEVICE_ID_DEFAULT is passed as the int argument. The same watcher must later be
      // handed to removeRotationWatcher.
      val watchRotation = iWmCls.getDeclaredMethod("watchRotation", IRotationWatcher::class.java, Integer.TYPE)
      watchRotation?.also {
        it.isAccessible = true
        it.invoke(wms, watcher, Context.DEVICE_ID_DEFAULT)
      }
    } catch (e: Exception) {
      LogUtils.e(TAG, "watchRotation error", e)
    }
  }
}
