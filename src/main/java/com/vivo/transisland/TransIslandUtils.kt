/*
 * Computes the on-screen geometry of a floating island card and builds its window parameters. The
 * geometry covers the centre point, margins, width, height, corner radius and column count, chosen
 * by device type (pad, first fold screen, other), orientation and display cutout. Density-scaled
 * sizes are fixed once when the object initializes; everything else is read from ScreenUtils and
 * DensityUtils on each call. getTopMargin feeds getIslandCenter, getCornerRadius, getCardMarginLR
 * and getCardWidth. getCardMarginLR writes the shared cardMarginLR field that getCardMargin adds
 * in, and three helpers call View methods by reflection, caching each Method.
 */
package com.vivo.transisland

import android.graphics.PixelFormat
import android.graphics.Point
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.vivo.common.dragdrop.CommonApplication
import com.vivo.common.dragdrop.utils.CommonUtils
import com.vivo.common.dragdrop.utils.DensityUtils
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.ProductUtils
import com.vivo.common.dragdrop.utils.ScreenUtils
import com.vivo.common.dragdrop.utils.SystemUtils
import java.lang.reflect.Method
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min

object TransIslandUtils {
    /**
     * Scaled by the density ratio once, at object initialization. A later change in ratio is not
     * picked up. Example: with a ratio of 2, baseSize is 96, holeSize 128 and defaultCorner 36.
     */
    private val baseSize = (48 * DensityUtils.getDensityRatio()).toInt()

    private val edgePadding = (30f * DensityUtils.getDensityRatio()).toInt()

    private val edgeOffset = (30f * DensityUtils.getDensityRatio()).toInt()
    private val holeSize = (64 * DensityUtils.getDensityRatio()).toInt()
    private val defaultCorner = (18 * DensityUtils.getDensityRatio()).toInt()
    /**
     * Mutable and starts at 6. getCardMarginLR overwrites it on pads and portrait phones, and
     * getCardMargin adds it, so the margin getCardMargin returns depends on the last
     * getCardMarginLR call.
     */
    private var cardMarginLR = 6
    /**
     * Picks 7 when SystemUtils.isOverseas is true and 5 otherwise; it is read only through
     * getScaleFactor.
     */
    private val scaleFactor = if (SystemUtils.isOverseas()) 7f else 5f
    /**
     * Already density-scaled here, and getCardWidth passes these through dpPhysical again before
     * subtracting them twice.
     */
    private val padPortraitMargin = (126 * DensityUtils.getDensityRatio()).toInt()
    private val padLandMargin = (227 * DensityUtils.getDensityRatio()).toInt()


    /**
     * getCardWidth multiplies the card base size by this count minus one. Example: 5 columns give
     * 4 base sizes.
     */
    fun getColumnCount(): Int {
        var column = when {
            ProductUtils.isPadDevice() -> 8
            ScreenUtils.isFirstFoldScreen() -> if (ScreenUtils.isLandSpace()) 8 else 7
            else -> 5
        }
        return column
    }

    /**
     * 获取岛的圆心坐标
     *
     * @return Point 圆心坐标
     */
    fun getIslandCenter(root: View?): Point {
        val rect = ScreenUtils.getDisplayCutoutRect(root)
        val centerPoint = ScreenUtils.getHoleCenterPoint(rect)
        // The hole's own x is discarded, so the island stays horizontally centred even when the
        // cutout is off-centre.
        centerPoint.x = ScreenUtils.getCurrentScreenWidth() / 2
        // Keeps the card's upper edge at or below the top margin. Example: a mid height of 80 and
        // a top margin of 20 give y of at least 60.
        centerPoint.y = centerPoint.y.coerceAtLeast(
            DensityUtils.getRatioDimen(R.dimen.island_card_midHeight) / 2 + getTopMargin(root,false)
        )
        return centerPoint
    }

    /**
     * Pads use the system fillet, with 18dp when that is negative. Phones subtract the gap above
     * the card from the screen's corner radius so both curves share a centre. A positive height
     * replaces that gap; the default of -1 falls back to getTopMargin.
     */
    fun getCornerRadius(root: View?,height:Int = -1): Int {
        return if (ProductUtils.isPadDevice()) {
            var systemFillet = CommonUtils.getSystemFillet().toInt()
            if (systemFillet < 0) {
                systemFillet = DensityUtils.dpPhysical(18f)
            }
            LogUtils.d("TransIslandUtils", "pad final corner:$systemFillet")
            systemFillet
        } else {
            var finalCorner: Int
            // The supported-corner radius wins over the fold radius; with neither positive, 20dp
            // is used.
            if (ScreenUtils.getSupportRCorner() > 0) {
                var top = height
                if (top <= 0) {
                    top = getTopMargin(root,false)
                }
                // Example: a screen corner of 120 with a top of 30 gives 90. A non-positive result
                // is logged and replaced by 20dp.
                finalCorner = ScreenUtils.getSupportRCorner() - top
                if (finalCorner <= 0) {
                    LogUtils.e("TransIslandUtils", " result is error,$finalCorner")
                    finalCorner = DensityUtils.dpPhysical(20f)
                }

                LogUtils.d("TransIslandUtils", "final corner:$finalCorner,top:$top")
            } else if (ScreenUtils.getFoldRCorner() > 0) {
                var top = height
                if (top <= 0) {
                    top = getTopMargin(root,false)
                }
                finalCorner = ScreenUtils.getFoldRCorner() - top
                if (finalCorner <= 0) {
                    LogUtils.e("TransIslandUtils", " result is error,$finalCorner")
                    finalCorner = DensityUtils.dpPhysical(20f)
                }

                LogUtils.d("TransIslandUtils", "final corner,fold corner:$finalCorner,top:$top")
            } else {
                finalCorner = DensityUtils.dpPhysical(20f)
            }

            finalCorner
        }
    }

    fun getDefaultCorner(): Int {
        return defaultCorner;
    }

    fun getHoleSize(): Int {
        return holeSize
    }

    /**
     * Without corner support this is a fixed 10dp. Otherwise every branch returns getCardMargin
     * and differs only in what it stores in cardMarginLR first. Pads store dp of
     * baseSize+24-holeSize, fold or landscape keep the previous value, and portrait phones store
     * the large-card top margin.
     */
    fun getCardMarginLR(root: View?): Int {
        val marginLR: Int
        if (ScreenUtils.isSupportCorner()) {
            marginLR = if (ProductUtils.isPadDevice()) {
                cardMarginLR =
                    DensityUtils.dpPhysical((baseSize + 24 - holeSize).toFloat())
                getCardMargin()
            } else if (ScreenUtils.isFirstFoldScreen() || ScreenUtils.isLandSpace()) {
                getCardMargin()
            } else {
                cardMarginLR =getTopMargin(root,true)
                getCardMargin()
            }
        } else {
            marginLR = DensityUtils.dpPhysical(10f)
        }
        return marginLR
    }

    /**
     * Euclidean distance truncated to an int. A null centre yields 0, the same as a touch exactly
     * on the centre. Example: centre (100,100) and touch (103,104) give 5.
     */
    fun distanceTo(touchX: Int, touchY: Int, centerPoint: Point?): Int {
        return if (centerPoint != null) {
            val dx = centerPoint.x.toDouble() - touchX
            val dy = centerPoint.y.toDouble() - touchY
            hypot(dx, dy).toInt()
        } else 0
    }

    /**
     * Measures from the given point to the middle of the current screen, truncated, with null
     * giving 0.
     */
    fun distanceToScreenCenter(centerPoint: Point?): Int {
        if (centerPoint != null) {
            LogUtils.d("TransIslandUtils", "getDisplayCutoutRect centerPoint:$centerPoint")
            val centerX = ScreenUtils.getCurrentScreenWidth() / 2
            val centerY = ScreenUtils.getCurrentScreenHeight() / 2
            val dy = centerPoint.y.toDouble() - centerY
            val dx = centerPoint.x.toDouble() - centerX
            return hypot(dx, dy).toInt()
        }
        return 0
    }

    /**
     * Example at a density ratio of 1: 30-64+48 = 14. That goes through dpPhysical, and then
     * cardMarginLR is added.
     */
    fun getCardMargin(): Int {
        LogUtils.d("TransIslandUtils", "init CARD_MARGIN_LR:" + cardMarginLR);
        // 使用公式计算左右边距
        return DensityUtils.dpPhysical(30 * DensityUtils.getDensityRatio() - holeSize + baseSize) + cardMarginLR
    }

    /**
     * Example at a density ratio of 1 on a phone: 48+24-64 = 8.
     */
    fun getCardOffset(): Int {
        return getCardBaseSize() - holeSize
    }

    /**
     * Adds 28 scaled units on landscape pads and 24 elsewhere. At a ratio of 1 that is 76 or 72.
     */
    fun getCardBaseSize(): Int {
        return baseSize + ((if (ProductUtils.isPadDevice() && ScreenUtils.isLandSpace()) 28 else 24) * DensityUtils.getDensityRatio()).toInt()
    }

    /**
     * The checks run in a fixed order: pad 4dp, then a null root 6dp, then landscape, then fold
     * screen without a right camera. Only after these does the cutout get read, since it needs the
     * root view.
     */
    fun getTopMargin(root: View?,isLargeCard:Boolean = false): Int {
        if (ProductUtils.isPadDevice()) {
            return DensityUtils.getPhysicalPixelByDp(4)
        }
        if (root == null) {
            return DensityUtils.getPhysicalPixelByDp(6)
        }
        return if (ScreenUtils.isLandSpace()) {
            DensityUtils.getPhysicalPixelById(com.vivo.common.R.dimen.island_margin_top_default)
        } else if (ScreenUtils.isFirstFoldScreen() && !ProductUtils.isRightCamera()) {
            DensityUtils.getPhysicalPixelById(com.vivo.common.R.dimen.island_margin_top_fold)
        } else {
            val rect = ScreenUtils.getDisplayCutoutRect(root)
            val screenHolePoint = ScreenUtils.getHoleCenterPoint(rect)
            // The card is centred on the hole: hole centre y minus half the mid card height,
            // floored at 0. Example: a hole at y 60 and a mid height of 80 give 20.
            val topY = (screenHolePoint.y - DensityUtils.getRatioDimen(R.dimen.island_card_midHeight) / 2f)
                .coerceAtLeast(DensityUtils.getPhysicalPixelByDp(0).toFloat())
            LogUtils.d(
                "TransIslandUtils",
                "rect:$rect,screenHolePoint:$screenHolePoint,topY:$topY"
            )
            if (!ScreenUtils.isFirstFoldScreen() && topY > DensityUtils.getPhysicalPixelById(R.dimen.island_card_maxHeight) / 2) {
                //topY大于最大高度的一半时，直接使用默认边距
                DensityUtils.getPhysicalPixelById(com.vivo.common.R.dimen.island_margin_top_default)
            } else {
                // Only for the models matched by isSpecialModel and large cards. When half the
                // current card height plus topY stays under the minimum, topY is raised to at
                // least the default margin.
                if (isSpecialModel() && isLargeCard && (IslandCardSize.getHeight() / 2 + topY)  < DensityUtils.getPhysicalPixelById(R.dimen.bigcard_margin_top_min)) {
                    topY.coerceAtLeast(DensityUtils.getPhysicalPixelById(com.vivo.common.R.dimen.island_margin_top_default).toFloat()).toInt()
                } else {
                    // The float topY is truncated here, not rounded.
                    topY.toInt()
                }

            }
        }
    }

    /**
     * Pads take the longer screen side in landscape and the shorter in portrait, so the width
     * follows orientation whatever order ScreenUtils reports. The side margins are then removed
     * from both sides.
     */
    fun getCardWidth(root: View?= null): Int {
        if (ProductUtils.isPadDevice()) {
            val isLandSpace = ScreenUtils.isLandSpace()
            val marginLR = if (isLandSpace) padLandMargin else padPortraitMargin
            val screenWidth = ScreenUtils.getCurrentScreenWidth()
            val screenHeight = ScreenUtils.getCurrentScreenHeight()
            val curWidth = if (isLandSpace) {
                max(screenWidth, screenHeight)
            } else {
                min(screenHeight, screenWidth)
            }
            LogUtils.d(
                "TransIslandUtils",
                ("pad isLandSpace:" + isLandSpace + ", marginLR:" + marginLR + ",curWidth:" + curWidth + ",screenWidth:" + screenWidth + ",screenHeight:" + screenHeight)
            )
            return curWidth - DensityUtils.dpPhysical(marginLR.toFloat()) * 2
        } else if (ScreenUtils.getSupportRCorner() > 0 && root != null && !ScreenUtils.isFirstFoldScreen() && !ScreenUtils.isLandSpace()) {
            //刘海屏 左右padding = top
            return ScreenUtils.getCurrentScreenWidth() - getTopMargin(root,true) * 2
        } else if (ScreenUtils.isFirstFoldScreen() || ScreenUtils.isLandSpace()) {
            // Fold screens and landscape use a fixed maximum width from resources.
            return DensityUtils.getPhysicalPixelById(R.dimen.island_card_maxWidth)
        }
        // Fallback: (columns-1) base sizes plus edgePadding and edgeOffset. Example at a ratio of
        // 1: 72*4 + 60 = 348 before conversion.
        return (DensityUtils.getPhysicalPixelByDp(getCardBaseSize()) * (getColumnCount() - 1) + DensityUtils.getPhysicalPixelByDp(edgePadding + edgeOffset))
    }

    /**
     * Uses the hole size instead of 68 when corners are supported, plus a fixed 8dp.
     */
    fun getBottomMargin(): Int {
        var margin = 68f
        if (ScreenUtils.isSupportCorner()) {
            margin = holeSize.toFloat()
        }
        return DensityUtils.getPhysicalPixelByDp(8) + DensityUtils.dpPhysical(margin)
    }

    fun getScale(): Float {
        return 1f
    }

    fun getScaleFactor(): Float {
        return scaleFactor;
    }

    /**
     * Not focusable and not touch modal, so the window takes no key focus and touches outside it
     * reach the windows below. Watch-outside-touch still reports those touches, and
     * layout-no-limits lets it extend past the screen edges. It spans full width, sits
     * top-centred, and takes its height from getCardHeight.
     */
    fun createLayoutParams(isLargeCard: Boolean): WindowManager.LayoutParams {
        val params = WindowManager.LayoutParams()
        params.type = 2009
        params.format = PixelFormat.RGBA_8888
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH or
                WindowManager.LayoutParams.FLAG_SPLIT_TOUCH
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = getCardHeight(isLargeCard)
        params.gravity = Gravity.TOP or Gravity.CENTER
        params.title = "TransIsland"
        // Runs after every standard field is set, so it sees the final params.
        SystemUtils.updateVivoFlags(params)
        return params
    }

    /**
     * Large cards use the max height plus 6dp, and outside multi-task mode they also add the hot
     * height and 20dp. Other cards use the mid height plus 6dp and 20dp.
     */
    fun getCardHeight(isLargeCard: Boolean): Int {
        if (isLargeCard) {
            return if (ScreenUtils.isVivoMultiTaskMode(CommonApplication.getInstance().applicationContext)) {
                DensityUtils.getRatioDimen(R.dimen.island_card_maxHeight) + DensityUtils.getPhysicalPixelByDp(6)
            } else DensityUtils.getRatioDimen(R.dimen.island_card_maxHeight) + DensityUtils.getPhysicalPixelByDp(
                6
            ) + DensityUtils.getPhysicalPixelById(R.dimen.island_card_hotHeight) + DensityUtils.getPhysicalPixelByDp(
                20
            )
        } else {
            return DensityUtils.getRatioDimen(R.dimen.island_card_midHeight) + DensityUtils.getPhysicalPixelByDp(6) + DensityUtils.getPhysicalPixelByDp(20)
        }
    }

    /**
     * A substring match on the system model against two fixed identifiers; getTopMargin uses it
     * for the large-card clamp.
     */
    fun isSpecialModel(): Boolean {
        val systemModel = ProductUtils.getSystemModel()
        return systemModel.contains("PD2337") ||
                systemModel.contains("PD2199")
    }

    /**
     * Null until the first successful lookup. A failed lookup leaves it null, so each later call
     * tries again and logs again.
     */
    private var materialCustomizedMethod: Method? = null
    private var gradientLevelMethod: Method? = null
    /**
     * getDeclaredMethod finds only a method declared on View itself, with these ten primitive
     * types in this exact order. Any lookup or invoke exception is caught and logged, and the view
     * is left unchanged.
     */
    fun applyMaterialCustomized(
        view: View, blurRatio: Float, darkBgAlpha: Float, darkBgColor: Int,
        lightBgAlpha: Float, lightBgColor: Int, cornerRadius: Int,
        borderShallowColor: Float, borderShallowAlpha: Int,
        borderDeepColor: Float, borderDeepAlpha: Int
    ) {
        try {
            if (materialCustomizedMethod == null) {
                materialCustomizedMethod = View::class.java.getDeclaredMethod(
                    "setMaterialCustomized",
                    Float::class.javaPrimitiveType,
                    Float::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Float::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Float::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Float::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType
                )
                // Allows calling the method even when it is not public; it is set once, together
                // with the cache.
                materialCustomizedMethod?.isAccessible = true

            }
            materialCustomizedMethod?.invoke(
                view, blurRatio, darkBgAlpha, darkBgColor, lightBgAlpha,
                lightBgColor, cornerRadius, borderShallowColor, borderShallowAlpha,
                borderDeepColor,
                borderDeepAlpha
            )
        } catch (e: Exception) {
            LogUtils.e("TransIslandUtils", "setMaterialCustomized error $e")
        }
    }

    /**
     * Same cached-reflection pattern as applyMaterialCustomized, with three ints and two booleans
     * passed in declaration order.
     */
    fun applyGradientLevel(view: View, level: Int, highLevel: Int, lowLevel: Int, dark: Boolean,firstGradientMaskFollowText: Boolean) {
        try {
            if (gradientLevelMethod == null) {
                gradientLevelMethod = View::class.java.getDeclaredMethod(
                    "setMaterialGradientLevelMethod",
                    Int::class.javaPrimitiveType,  // level
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType
                )
                gradientLevelMethod?.isAccessible = true
            }
            gradientLevelMethod?.invoke(view, level, highLevel, lowLevel, dark, firstGradientMaskFollowText)
        } catch (e: Exception) {
            LogUtils.e("TransIslandUtils", "setVibrancyEffect error $e")
        }
    }

    private var vibrancyEffectMethod: Method? = null
    /**
     * Same pattern with three int arguments. An exception is logged and nothing else happens.
     */
    fun applyVibrancyEffect(view: View, alpha: Int, blur: Int, saturation: Int) {

        try {
            if (vibrancyEffectMethod == null) {
                vibrancyEffectMethod = View::class.java.getDeclaredMethod(
                    "setVibrancyEffect",
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType
                )
                vibrancyEffectMethod?.isAccessible = true // 忽略私有访问限制
            }
            vibrancyEffectMethod?.invoke(
                view,
                alpha,
                blur,
                saturation
            )
        } catch (e: Exception) {
            LogUtils.e("TransIslandUtils", "setVibrancyEffect error $e")
        }

    }

}
