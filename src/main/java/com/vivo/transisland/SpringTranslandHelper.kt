/*
 * Turns drag touch points into island behaviour: onTouchPoint measures each point's distance from
 * the island center and posts handleTouch to the main looper, which expands, shrinks or rescales
 * the island, or scrolls and settles its card list. The first touch on an attached spring view
 * runs initDistance once, under the lock, to fix the center, the distance range and the rectangles
 * that touches are tested against.
 */
package com.vivo.transisland

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import com.vivo.common.dragdrop.CommonApplication
import com.vivo.common.dragdrop.utils.DensityUtils
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.ScreenUtils
import com.vivo.common.dragdrop.utils.VibratorUtils
import com.vivo.transisland.ui.SpringRecyclerView
import com.vivo.transisland.ui.TransIslandView
import java.util.concurrent.locks.ReentrantLock

/**
 * 管理灵动岛感应区域的辅助类。
 * 该类为灵动岛 UI 的各种触摸交互提供具体实现。
 */
class SpringTranslandHelper(private val islandView: TransIslandView?) {
    /**
     * Distance from the center to the first touch; 0 means unset and makes onTouchPoint call
     * initDistance. Volatile so its write inside initDistance is seen by touches on any thread.
     */
    @Volatile
    private var initDistance = 0
    private var distance = 0
    private var pointTouchIsland = false
    private val context: Context = CommonApplication.getInstance().applicationContext
    private var recyclerView: SpringRecyclerView? = null
    private val TAG = "SpringTranslandHelper"
    /**
     * Holds the screen height until initDistance sets it to the center's distance from the screen
     * center; it caps distance and bounds the scale range.
     */
    private var maxDistance = ScreenUtils.getCurrentScreenHeight()
    /**
     * Once true, initDistance returns at once; nothing in this class clears it.
     */
    private var initialized = false
    private var leftArea = Rect(0, 0, 1, 1)
    private var rightArea = Rect(0, 0, 1, 1)
    private var midArea = Rect(0, 0, 1, 1)
    private var hotArea = Rect(0, 0, 1, 1)
    val cardInitWidth: Int =
        (DensityUtils.getPhysicalPixelById(R.dimen.island_card_initWidth) * TransIslandUtils.getScale()).toInt()
    val cardMidHeight: Int =
        (DensityUtils.getRatioDimen(R.dimen.island_card_midHeight) * TransIslandUtils.getScale()).toInt()
    private val handler: Handler? = Handler(Looper.getMainLooper())


    /**
     * Stays (0, 0) until initDistance runs, and onTouchPoint still measures distance against it in
     * the meantime.
     */
    private var centerPoint = Point()

    private val lock: ReentrantLock = ReentrantLock()

    /**
     * Caches the spring recycler view once found; while the island view or spring view is null it
     * returns null and retries on the next call.
     */
    private fun getRecyclerView(): SpringRecyclerView? {
        if (recyclerView == null) {
            recyclerView = islandView?.mSpringTransIslandView?.mSpringRecyclerView
        }
        return recyclerView
    }

    /**
     * Does nothing until the spring view is attached. During a spring animation, the vibrate and
     * expand kinds expand on a hot-area touch and otherwise rescale by distance, while the shrink
     * kind only calls shrinkIsland again outside the hot area.
     */
    private fun handleTouch(
        transIslandView: TransIslandView,
        helper: SpringTranslandHelper,
        point: Point
    ) {
        transIslandView.mSpringTransIslandView?.also {
            if (!it.isAttachedToWindow) {
                LogUtils.d(helper.TAG, "not init ")
                return
            }
            if (it.isSpringRunning()) {
                val kineticKind = it.mKineticKind
                if (kineticKind == KineticKind.vibrate) {
                    if (helper.hotArea.contains(point.x, point.y)) {
                        helper.vibrateAndExpand()
                    } else {
                        helper.updateIslandScale(helper.distance);
                    }
                } else if (kineticKind == KineticKind.shrink) {
                    //缩小时不允许变成触摸状态
                    if (!helper.hotArea.contains(point.x, point.y)) {
                        helper.shrinkIsland()
                    }
                } else if (kineticKind == KineticKind.expand) {
                    if (helper.hotArea.contains(point.x, point.y)) {
                        helper.vibrateAndExpand()
                    } else {
                        helper.updateIslandScale(helper.distance);
                    }
                } else {
                    LogUtils.samplingLog(
                        helper.TAG,
                        "KineticOngoing else: " + it.mKineticKind,
                        LogUtils.LIMIT_LOW
                    )
                }
            } else if (it.isShrinking()) {
                // Area touch mode: the flag a finished expand sets and a finished shrink clears.
                val l: Rect = helper.leftArea
                val r: Rect = helper.rightArea
                val m: Rect = helper.midArea
                val h: Rect = helper.hotArea
                LogUtils.samplingLog(
                    helper.TAG,
                    "point:$point l:$l m:$m r:$r",
                    LogUtils.LIMIT_LOW
                )

                // The strips are tested first because the hot area spans their full width and
                // reaches at least their bottom, so its branch only catches points below them; in
                // multi-task mode its bottom equals theirs and that branch is never reached.
                if (l.contains(point.x, point.y)) {
                    LogUtils.d(helper.TAG, "left area")
                    helper.getRecyclerView()?.notifyItemScroll(true)
                } else if (r.contains(point.x, point.y)) {
                    LogUtils.d(helper.TAG, "right area")
                    helper.getRecyclerView()?.notifyItemScroll(false)
                } else if (m.contains(point.x, point.y)) {
                    LogUtils.d(helper.TAG, "mid area")
                    helper.getRecyclerView()?.settleSelection()
                } else if (h.contains(point.x, point.y)) {
                    LogUtils.d(helper.TAG, "hot area")
                } else {
                    helper.shrinkIsland()
                    LogUtils.d(helper.TAG, "touch is not a hot area")
                }
            } else if (transIslandView.mSpringTransIslandView != null) {
                if (helper.hotArea.contains(point.x, point.y)) {
                    helper.vibrateAndExpand()
                } else {
                    helper.updateIslandScale(helper.distance)
                }
            }
        }
    }

    /**
     * Builds the touch rectangles from the first touch (x, y). For example, with screenWidth 1080,
     * maxWidth 1000, and 69dp and 40dp as 207 and 120 pixels, margin is 40, leftMargin 247 and
     * rightMargin 160, giving left 0..247, mid 247..920 and right 920..1080, each from y 0 to the
     * card height.
     */
    private fun initDistance(x: Int, y: Int) {
        try {
            lock.lock()
            if (initialized) {
                LogUtils.d(TAG, "setInitDistance:mDistanceInit!=0")
                return
            }
            this.centerPoint = TransIslandUtils.getIslandCenter(islandView)
            initDistance = Math.hypot(
                (x - centerPoint.x).toDouble(),
                (y - centerPoint.y).toDouble()
            )
                .toInt()
            maxDistance = TransIslandUtils.distanceToScreenCenter(this.centerPoint)
            val maxWidth = islandView?.mSpringTransIslandView?.bigCardMaxWidth
                ?: TransIslandUtils.getCardWidth()
            val screenWidth = ScreenUtils.getCurrentScreenWidth()
            val margin = (screenWidth - maxWidth).coerceAtLeast(0) / 2
            val leftMargin: Int
            val rightMargin: Int
            // Fold screens widen only the right strip, to 50dp; the left strip stays at 69dp.
            if (ScreenUtils.isFirstFoldScreen()) {
                leftMargin =
                    margin + DensityUtils.getPhysicalPixelByDp(69)
                rightMargin =
                    margin + DensityUtils.getPhysicalPixelByDp(50)
            } else {
                leftMargin = margin + DensityUtils.getPhysicalPixelByDp(69)
                rightMargin = margin + DensityUtils.getPhysicalPixelByDp(40)
            }
            val height = TransIslandUtils.getCardHeight(true)
            var leftOut = 0;
            var rightOut = screenWidth;
            // In multi-task mode the strips and the hot area stop margin short of each screen
            // edge.
            if (ScreenUtils.isVivoMultiTaskMode(context)) {
                leftOut = margin
                rightOut -= margin
            }

            // 设置左触摸区域
            leftArea = Rect(leftOut, 0, leftMargin, height)

            //设置右触摸区域
            rightArea = Rect(screenWidth - rightMargin, 0, rightOut, height)

            //设置中间触摸区域
            midArea = Rect(leftArea.right, leftArea.top, rightArea.left, rightArea.bottom)

            //设置查看详情触摸区域
            val tHotspotHeight =
                if (!ScreenUtils.isFirstFoldScreen() && ScreenUtils.isLandSpace()) DensityUtils.getPhysicalPixelById(
                    R.dimen.island_expand_hot_height_land
                ) else DensityUtils.getPhysicalPixelById(
                    R.dimen.island_expand_hot_height
                )
            // The hot area ends tHotspotHeight above the first touch, but at least 30dp below the
            // strips: a card height of 200, touch y 900, hot height 300 and 30dp as 90 pixels give
            // max(600, 290) = 600.
            val t: Int =
                if (ScreenUtils.isVivoMultiTaskMode(context)) rightArea.bottom else (y - tHotspotHeight).coerceAtLeast(
                    rightArea.bottom + DensityUtils.getPhysicalPixelByDp(30)
                )
            hotArea = Rect(
                leftOut,
                leftArea.top,
                rightArea.right,
                t
            )
            initialized = true

            LogUtils.d(
                TAG, "setInitDistance screenWidth: " + screenWidth +
                        " maxWidth:" + maxWidth +
                        " margin:" + margin +
                        " leftMargin:" + leftMargin +
                        " rightMargin:" + rightMargin +
                        " height:" + height +
                        " e:" + hotArea +
                        " l:" + leftArea +
                        " m:" + midArea +
                        " r:" + rightArea +
                        " mDistanceInit:" + initDistance +
                        " mDistaceMax:" + maxDistance +
                        " isLand:" + ScreenUtils.isLandSpace() +
                        " isFirstFold:" + ScreenUtils.isFirstFoldScreen()
            )
        } finally {
            // Also set here so that a throw during setup still stops later touches from retrying
            // it.
            initialized = true
            lock.unlock()
        }
    }

    /**
     * Applies createLayoutParams(focus) to the attached island view; a null or detached view is
     * skipped, and errors are only logged.
     */
    private fun updateWindow(focus: Boolean) {
        val windowManager: WindowManager?
        val view = islandView
        if (view != null) {
            try {
                if (view.isAttachedToWindow) {
                    windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    windowManager?.updateViewLayout(
                        view,
                        TransIslandUtils.createLayoutParams(focus)
                    )
                }
            } catch (e: Throwable) {
                LogUtils.e(TAG, "updateWindow error ${e.message}")
            }
        }
    }

    /**
     * The window returns to unfocused params only in the callback given to startShrinkAnimator,
     * whereas expanding switches to focused params before the animation starts.
     */
    fun shrinkIsland() {
        islandView?.mSpringTransIslandView?.startShrinkAnimator {
            updateWindow(false)
        }
    }

    fun vibrateAndExpand() {
        VibratorUtils.instance().play(4, -1L, -1)
        val cardView = islandView?.mSpringTransIslandView
        cardView?.also {
            updateWindow(true)
            it.startExpandAnimator()
        }
    }

    /**
     * progress is (initDistance - i) / (maxDistance - initDistance) clamped to [-1, 1], and is
     * positive when the touch is nearer the center than the first touch: initDistance 500,
     * maxDistance 1500 and i 0 give 0.5, and with minWidth 100 and maxWidth 300 the width is 0.5 *
     * 200 + 100 = 200. Negative progress is rescaled so that -1 yields bigCardMaxWidth *
     * getWidthRatio(). The width is then clamped to getMinProgress()..maxWidth().
     */
    private fun updateIslandScale(i: Int) {
        //计算灵动岛大小的数据
        islandView?.mSpringTransIslandView?.also {
            var progress =
                ((initDistance - i).toDouble() / (maxDistance - initDistance)).coerceAtLeast(-1.0)
                    .coerceAtMost(1.0)
            if (progress < 0) {
                progress *= (IslandConfigHolder.minWidth() - it.bigCardMaxWidth * IslandConfigHolder.getWidthRatio()) / (IslandConfigHolder.maxWidth() - IslandConfigHolder.minWidth())
            }
            val dragScale =
                progress * (IslandConfigHolder.maxWidth() - IslandConfigHolder.minWidth()) + IslandConfigHolder.minWidth()
            it.onWidthChanged(
                dragScale.coerceAtLeast(IslandConfigHolder.getMinProgress().toDouble())
                    .coerceAtMost(IslandConfigHolder.maxWidth().toDouble())
                    .toInt()
            )
            getRecyclerView()?.onDataLoaded()
        }
    }

    /**
     * The handling is posted to the main looper. The point is captured per touch, but handleTouch
     * reads distance when it runs, so a queued touch uses the latest distance. Area setup waits
     * until the spring view is attached.
     */
    fun onTouchPoint(point: Point) {
        if (islandView == null) return
        if (initDistance == 0) {
            if (islandView.mSpringTransIslandView?.isAttachedToWindow == true) initDistance(
                point.x,
                point.y
            )
        }
        //更新距离
        this.distance = TransIslandUtils.distanceTo(point.x, point.y, centerPoint)
            .coerceAtMost(maxDistance)
        handler?.post(Runnable {
            handleTouch(islandView, this, point)
        })

    }

    fun onRelease() {
        // Called from the island window's attach listener, before the spring view itself is
        // attached and has its geometry: the appear animation starts once that has run.
        islandView?.mSpringTransIslandView?.also {
            it.post { it.startAppearAnimator() }
        }
    }

    fun animateWithEndAction(endAction: () -> Unit) {
        islandView?.mSpringTransIslandView?.also {
            it.startDisAppearAnimator(endAction)
        }
    }


    /**
     * Setting 0 makes the next touch call initDistance again, but initialized stays true, so that
     * call returns without recomputing anything and the value stays 0.
     */
    fun setInitDistance(initDistance: Int) {
        this.initDistance = initDistance
    }

    fun setPointTouchIsland(pointTouchIsland: Boolean) {
        getRecyclerView()?.mPointTouchIsland = pointTouchIsland
        this.pointTouchIsland = pointTouchIsland
    }

    fun isPointTouchIsland(): Boolean {
        return pointTouchIsland
    }
}
