/*
 * Draws a rounded, optionally blurred island that one spring animates between a small pill and a
 * wide card, and reports its bounds to child views and to IslandResultManager. mSpringAnimator
 * drives a progress value equal to the fraction of bigCardMaxWidth; its update listener derives
 * width, height, centre y and corner radius from it, rebuilds mCurrentRect and passes it to the
 * listeners. mAlphaAnimator fades the blur or fill in and out. Each start method sets
 * mKineticKind, which retunes the spring, before setting the final position and starting; the end
 * listener branches on the same kind. onAttachedToWindow must run before any animation, since it
 * computes centres, margins and sizes and adds the child views.
 */
package com.vivo.transisland.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.torviria.animation.google.SpringAnimation
import com.torviria.animation.google.SpringForce
import com.torviria.core.utils.G2CornerUtil
import com.torviria.core.utils.VBlurUtils
import com.torviria.core.utils.VReflectionUtils
import com.vivo.common.R
import com.vivo.common.dragdrop.spssdk.FrameDetector
import com.vivo.common.dragdrop.utils.CommonUtils
import com.vivo.common.dragdrop.utils.DensityUtils
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.ProductUtils
import com.vivo.common.dragdrop.utils.ResourceUtils
import com.vivo.common.dragdrop.utils.ScreenUtils
import com.vivo.common.dragdrop.utils.TraceUtils
import com.vivo.intentservice.bean.IntentionService
import com.vivo.intentservice.manager.IslandResultManager
import com.vivo.transisland.IslandConfigHolder
import com.vivo.transisland.IslandDimension
import com.vivo.transisland.IslandStateCodes
import com.vivo.transisland.IslandStatusFlags
import com.vivo.transisland.KineticKind
import com.vivo.transisland.RegionSampler
import com.vivo.transisland.TransIslandUtils
import island.geometry.toRect
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class SpringTransIslandView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : RelativeLayout(context, attributeSet, defStyleAttr, defStyleRes) {
    /**
     * Bit set of IslandStatusFlags values: blur, outline clip, expanded and shrinking bits are set
     * with "or", cleared with "and inv()" and tested with "> 0" by the is* helpers.
     */
    var mIslandStatus: Int = 0
    /**
     * Outline stroke width; outlineRect is mCurrentRect grown by half of it on every side, so the
     * stroke sits just outside the fill.
     */
    private val strokeWidth: Float = TransIslandUtils.getScaleFactor()
    /**
     * Used only as the peak alpha of strokePaint: the alpha spring scales it, so at alphaValue 1
     * the stroke has alpha 26 of 255, and at 0.5 it has 13.
     */
    private val cornerOffset: Int = 26
    /**
     * Width change in pixels, half the scale factor, below which updateCurrentRect skips reporting
     * to IslandResultManager.
     */
    private val minDisplacement: Float = TransIslandUtils.getScaleFactor() / 2
    var reqId: String = ""
    private var resourceApp: String = ""
    /**
     * Set by setShareData so that addChildViews can forward data that arrived before the child
     * views existed.
     */
    private var hasShareData: Boolean = false
    /**
     * Index of the entry whose icon fills the down icon view; 0 means none has been found yet, and
     * findSecondIconIndex caches any positive result here.
     */
    var smallIconShowIndex: Int = 0
    /**
     * Recomputed on every draw by updateBlurStyle; it picks between the G2 corner helpers and
     * plain round rects for fill, stroke and clip.
     */
    private var useG2Corner: Boolean = true
    /**
     * Set by the region sampler callback: the stroke in drawSecondaryRect is drawn only while the
     * sampled region is dark.
     */
    private var drawOutline: Boolean = true
    private var regionSampler: RegionSampler? = null
    /**
     * While no spring runs, the radius follows the width so the ends stay round: with
     * mTargetRadius 40, width 100 gives min(40, (50 - 0.5).toInt()) = 40 and width 60 gives
     * min(40, 29) = 29. While the spring runs, its update listener sets the radius itself.
     */
    var drawWidth: Float = IslandConfigHolder.minWidth() * TransIslandUtils.getScale()
        set(value) {
            if (!isSpringRunning()) {
                mCurrentRadius = min(mTargetRadius, (value / 2 - minRadiusOffset).toInt())
            }
            field = value
        }
    var drawHeight: Float =  IslandConfigHolder.minHeight() * TransIslandUtils.getScale()
    /**
     * Island bounds in this view's coordinates; the same object is read by the listeners, the
     * region sampler, outlineRect and the draw calls.
     */
    val mCurrentRect: RectF = RectF()
    /**
     * Bounds of the fully expanded card, built in updateLayoutSize and passed to the recycler
     * view.
     */
    private val targetRect: RectF = RectF()
    /**
     * Rect last reported from updateCurrentRect; it changes only when a report is sent, so small
     * steps add up until they pass minDisplacement.
     */
    private val lastRect: RectF = RectF()
    private val clipPath: Path = Path()
    private val fillPaint: Paint = Paint()
    private val strokePaint: Paint = Paint()
    /**
     * mCurrentRect plus half the stroke on each side; it shapes the stroke, the canvas clip path
     * and the view outline.
     */
    private val outlineRect: RectF = RectF()

    /**
     * Corner radius the card reaches at progress 1; mIslandLimitRadius below is the pill radius,
     * half the configured height.
     */
    var mTargetRadius: Int = 0
    var mIslandLimitRadius: Int = 0
    private val minRadiusOffset: Float = 0.5f
    /**
     * Top margin the card reaches at full expansion; mMarginTop below is the pill's margin, and
     * the update listener moves the centre between the two.
     */
    var mTargetMarginTop: Float = 0f
    var mCenterPoint: Point = Point(0, 0)
    var mTargetPoint: Point = Point(0, 0)
    /**
     * Progress spring: its value is drawWidth divided by bigCardMaxWidth, so 1 means full card
     * width.
     */
    var mSpringAnimator: SpringAnimation? = null
    var mAlphaAnimator: SpringAnimation? = null
    /**
     * When true, the fade during a disappear starts later, at half the alpha threshold; it is
     * false only on non-pad devices in portrait that are not the first fold screen.
     */
    var mFixAlpha: Boolean = false
    /**
     * The setter keeps the stroke radius and both radii arrays in step with the fill radius; the
     * stroke radius adds half the stroke width, so radius 20 with strokeWidth 3 gives (20 +
     * 1.5).toInt() = 21.
     */
    var mCurrentRadius: Int = 0
        set(value) {
            field = value
            mCurrentStrokeRadius = (value + strokeWidth / 2).toInt()
            mCurrentRadiusRadii = G2CornerUtil.getRoundRectRadiiCW(value.toFloat(), true, true, true, true)
        }
    /**
     * Radii arrays are rebuilt only in the setters, so onDraw and the outline provider read
     * ready-made values.
     */
    var mCurrentRadiusRadii = G2CornerUtil.getRoundRectRadiiCW(0f, true, true, true, true)
    var mCurrentStrokeRadius: Int = 0
        set(value) {
            field = value
            mCurrentStrokeRadiusRadii = G2CornerUtil.getRoundRectRadiiCW(value.toFloat(), true, true, true, true)
        }

    var mCurrentStrokeRadiusRadii = G2CornerUtil.getRoundRectRadiiCW(0f, true, true, true, true)
    /**
     * Each of the five known kinds resets the start velocity to 0 and gives mSpringForce its own
     * tuning pair; expand and shrink share one, appear and the two disappears differ. Any other
     * kind, such as idle, keeps the previous tuning. The spring is reinstalled in every case, and
     * the start methods assign this before setting the final position, so the position lands on
     * the spring just installed.
     */
    var mKineticKind: String = KineticKind.idle()
        set(value) {
            field = value
            if (field == KineticKind.appear()) {
                mSpringAnimator?.setStartVelocity(0f)
                mSpringForce.setTuning(0.6f, 0f)
            } else if (field == KineticKind.disappearSmall()) {
                mSpringAnimator?.setStartVelocity(0f)
                mSpringForce.setTuning(0.5f, 0f)
            } else if (field == KineticKind.expand()) {
                mSpringAnimator?.setStartVelocity(0f)
                mSpringForce.setTuning(0.8f, 0.35f)
            } else if (field == KineticKind.shrink()) {
                mSpringAnimator?.setStartVelocity(0f)
                mSpringForce.setTuning(0.8f, 0.35f)
            } else if (field == KineticKind.disappear()) {
                mSpringAnimator?.setStartVelocity(0f)
                mSpringForce.setTuning(0.5f, 0f)
            }
            mSpringAnimator?.setSpring(mSpringForce)
        }
    var mSpringForce: SpringForce = SpringForce()
    val TAG: String = "SpringTransIslandView"
    /**
     * Camera cutout radius minus 1 dp; updateLayoutSize caps the pill's maximum width and height
     * at its diameter.
     */
    var mCameraRadius: Float = 0f
    var mMarginTop: Float = 0f
    /**
     * Animation targets only: both springs animate their SCALE_X, and the update listeners read
     * the animated value as progress or alpha.
     */
    val img: ImageView = ImageView(context)
    val alphaImg: ImageView = ImageView(context)
    /**
     * Alpha progress clamped to 0..1, also passed to listeners and used as the start value when a
     * fade-out begins.
     */
    var alphaValue: Float = 0f
    /**
     * Full card width in pixels, the denominator of every progress value.
     */
    var bigCardMaxWidth: Int = IslandDimension.defaultCardWidth()
    /**
     * Progress at which the pill reaches its maximum width; below it the island stays a pill,
     * above it it grows toward the card. A 300 px pill with a 1000 px card gives 0.3.
     */
    var islandCriticalValue: Float = IslandDimension.criticalRatio()
    /**
     * Child views registered in addChildViews; each one gets the current rect on every rect update
     * and progress values on every spring frame.
     */
    private val listeners: ArrayList<IslandLocationListener?> = ArrayList()
    var mSpringIslandLayout: SpringIslandLayout? = null
    internal var mSpringRecyclerView: SpringRecyclerView? = null
    private var lastAnimTime: Long = -1L
    private var shareAppsInfo: MutableList<IntentionService>? = null
    /**
     * Callbacks stored by startDisAppearAnimator and startShrinkAnimator and invoked by the
     * spring's end listener.
     */
    private var endAction: () -> Unit = {}
    private var shrinkAction: () -> Unit = {}

    /**
     * Expansion fraction from computeExpandProgress; preExpandProgress holds its last positive
     * result so that the first frame below the critical value can report 0.
     */
    var mExpandProgress: Float = 1.0f
    var preExpandProgress: Float = -1.0f
    /**
     * Progress at which a small disappear started; getExpandFraction uses it as the top of its
     * range.
     */
    var mIslandDisappearValue: Float = 0f

    init {
        // The config holders are reset before any size is read from them below.
        IslandConfigHolder.reset()
        IslandDimension.reset()
        // A layout skips its own onDraw unless told otherwise, and onDraw paints the island.
        setWillNotDraw(false)
        fillPaint.setAntiAlias(true)
        fillPaint.setStyle(Paint.Style.FILL)
        fillPaint.setColor(ResourceUtils.getColor(R.color.island_card_bg))
        strokePaint.setStyle(Paint.Style.STROKE)
        strokePaint.setColor(ResourceUtils.getColor(R.color.island_icon_bg_color))
        strokePaint.setStrokeWidth(strokeWidth)
        strokePaint.setAntiAlias(true)
        strokePaint.setAlpha(0)
        // With realtime blur, fading works through the material alpha, starting at 0. Without it,
        // the fill paint's alpha does the same job. Either way the island starts invisible until
        // the alpha spring runs.
        if (CommonUtils.isSupportRealtimeBlur(context)) {
            this.mIslandStatus = this.mIslandStatus or IslandStatusFlags.blurFlag()
            VBlurUtils.setMaterialG2Style(this, true)
            VBlurUtils.setMaterialAlpha(this, 0.0f)
        } else {
            this.mIslandStatus = this.mIslandStatus and IslandStatusFlags.blurFlag().inv()
            fillPaint.setAlpha(0)
        }

        // The outline clip flag decides whether onDraw clips with the canvas path or leaves
        // clipping to the view outline set up in onAttachedToWindow.
        if (CommonUtils.isGreaterThanOS6()) {
            this.mIslandStatus = this.mIslandStatus or IslandStatusFlags.outlineClipFlag()
        } else {
            this.mIslandStatus = this.mIslandStatus and IslandStatusFlags.outlineClipFlag().inv()
        }
        VReflectionUtils.setNightMode(this, 0)
        mFixAlpha = !ProductUtils.isPadDevice() && !ScreenUtils.isLandSpace() && !ScreenUtils.isFirstFoldScreen()

        // initAlphaAnimator builds mSpringAnimator and initSpringAnimator builds mAlphaAnimator.
        // Both must exist before the region sampler and the start methods use them.
        initAlphaAnimator()
        initSpringAnimator()
        initRegionSampler()
    }

    /**
     * With a link, Glide loads the URL and falls back to the drawable on error. Without one, it
     * loads the drawable and skips the memory cache. hasInit is set at once, before the load
     * finishes, so updateIcons never asks for the same view twice.
     */
    private fun loadIcon(iconView: SpringIconView, iconLink: String, icon: Drawable) {
        if (iconLink.isNotEmpty()) {
            Glide.with(context).load(iconLink)
                .error(icon)
                .into(iconView)
        } else {
            Glide.with(context)
                .load(icon)
                .skipMemoryCache(true)
                .into(iconView)
        }
        iconView.hasInit = true
    }

    /**
     * Horizontally the rect is centred on mCenterPoint. Vertically its top sits half of
     * min(drawHeight, pill height) above the centre and the rect extends drawHeight downward, so
     * growth past pill height goes down only. With centre y 50, pill height 40 and drawHeight 120,
     * the top is 30 and the bottom 150.
     */
    private fun updateCurrentRect(notifySystemUI: Boolean) {
        mCurrentRect.set(
            mCenterPoint.x - drawWidth / 2, mCenterPoint.y - min(drawHeight, IslandConfigHolder.height()) / 2,
            mCenterPoint.x + drawWidth / 2, mCenterPoint.y + drawHeight - min(drawHeight, IslandConfigHolder.height()) / 2
        )
        // A report is sent only when the caller asks, no disappear is running, and the width has
        // moved more than minDisplacement since the last report.
        if (notifySystemUI && !isKineticDisappearing() && abs(lastRect.width() - mCurrentRect.width()) > minDisplacement) {
            IslandResultManager.updateIslandState(
                IslandStateCodes.update(), Rect(
                    mCurrentRect.left.toInt(),
                    mCurrentRect.top.toInt(),
                    mCurrentRect.right.toInt(),
                    mCurrentRect.bottom.toInt()
                ),
                "updateCurrentRect"
            )
            lastRect.set(mCurrentRect)
        }
        for (listener in listeners) {
            listener?.onLocationChanged(mCurrentRect)
        }
        // postInvalidate lets this run from any thread, such as setShareData callers.
        postInvalidate()
    }

    /**
     * The callback samples the current rect. A change in darkness turns the stroke on over dark
     * regions and off over light ones, then refreshes the sampler. The first region is set from
     * mCurrentRect as it stands at construction.
     */
    private fun initRegionSampler() {
        regionSampler = RegionSampler(this, object : RegionSampler.Callback {
            override fun sampleRect(sampledView: View): Rect {
                return mCurrentRect.toRect()
            }

            override fun onRegionDarknessChanged(isRegionDark: Boolean) {
                LogUtils.d(TAG, "onRegionDarknessChanged: isRegionDark=" + isRegionDark)
                drawOutline = isRegionDark
                regionSampler?.refresh()
            }
        })

        regionSampler!!.start(true)
        regionSampler?.setSampling(false)
        regionSampler?.setRegion(mCurrentRect.toRect())
    }

    /**
     * Returns the live rect, not a copy, so changes a caller makes show up in the next draw and
     * report.
     */
    fun getCurrentRect(): RectF? = mCurrentRect

    private fun setCurrentRect(rect: RectF) {
        mCurrentRect.set(rect)
        postInvalidate()
    }

    /**
     * Converts a pixel width into progress: 500 px with a 1000 px card gives a final position of
     * 0.5.
     */
    private fun setSpringFinalPositionByWidth(width: Int) {
        this.mSpringAnimator?.spring?.finalPosition = width * 1.0f / bigCardMaxWidth
        LogUtils.samplingLog(
            TAG, "setSpringFinalPositionByWidth " + mSpringAnimator?.spring?.finalPosition, LogUtils.LIMIT_LOW
        )
    }

    /**
     * Caps the pill's maximum width and height at the camera diameter, then derives the minimum
     * ratio, card width and critical value in that order, since each uses the one before. For
     * example, maxWidth 300 and card width 1000 give islandCriticalValue 0.3.
     */
    private fun updateLayoutSize() {
        val config = IslandConfigHolder
        config.setMaxWidth(min(mCameraRadius * 2, DensityUtils.getPhysicalPixelById(com.vivo.transisland.R.dimen.island_card_minWidth) * TransIslandUtils.getScale()))
        config.setHeight(
            min(
                mCameraRadius * 2,
                DensityUtils.getPhysicalPixelById(com.vivo.transisland.R.dimen.island_card_minHeight) * TransIslandUtils.getScale()
            )
        )
        config.setMinRatio(config.minWidth() / config.maxWidth())
        bigCardMaxWidth = TransIslandUtils.getCardWidth(this)
        islandCriticalValue = config.maxWidth() / bigCardMaxWidth.toFloat()
        LogUtils.d(TAG, "islandCriticalValue:$islandCriticalValue ,MAX_WIDTH_ISLAND:${config.maxWidth()},bigCardMaxWidth:$bigCardMaxWidth")
        // Stores 1.2 times lowRatio × critical, the progress the spring starts from and returns to
        // on disappear.
        config.setLimitWidth(config.lowRatio() * islandCriticalValue * 1.2f)
        // The card is centred horizontally on mTargetPoint; its top sits at the pill's top and it
        // extends expandedHeight downward, matching how updateCurrentRect grows the rect.
        targetRect.set(
            mTargetPoint.x - bigCardMaxWidth / 2f,
            mTargetPoint.y - config.height() / 2f,
            mTargetPoint.x + bigCardMaxWidth / 2f,
            mTargetPoint.y + IslandDimension.expandedHeight() - config.height() / 2f
        )
        mTargetRadius = TransIslandUtils.getCornerRadius(this, mTargetMarginTop.toInt())
        mIslandLimitRadius = (config.height() / 2).toInt()
        // Going through the setter also resets the stroke radius and radii arrays to the pill
        // radius.
        mCurrentRadius = (config.height() / 2).toInt()
        // The gradient is needed only when blur and outline clipping are both on, the only blurred
        // case in which onDraw fills the rect. It is solid black for the first 20% of the card
        // height and fades to alpha 179 at the card bottom.
        if (isBlurEnabled() && isOutlineClipEnabled()) {
            val shader =
                LinearGradient(
                    0f,
                    0f,
                    0f,
                    targetRect.bottom,
                    intArrayOf(
                        Color.BLACK,
                        Color.argb(179, 0, 0, 0)
                    ),
                    floatArrayOf(0.2f, 1.0f),
                    Shader.TileMode.CLAMP
                )
            fillPaint.setShader(shader)
        }
    }

    /**
     * Runs after updateLayoutSize, because the recycler view needs targetRect and bigCardMaxWidth.
     * The children are registered as listeners and added as views. Share data that arrived before
     * attach is forwarded here.
     */
    private fun addChildViews() {
        mSpringIslandLayout = SpringIslandLayout(context)
        mSpringRecyclerView = SpringRecyclerView(this.mContext, null, 0, 0, targetRect)

        listeners.add(mSpringIslandLayout)
        listeners.add(mSpringRecyclerView)

        addView(mSpringIslandLayout)
        addView(mSpringRecyclerView)

        if (hasShareData && mSpringRecyclerView != null && shareAppsInfo != null) {
            mSpringRecyclerView!!.setData(shareAppsInfo!!, reqId, resourceApp)
        }
        mSpringRecyclerView?.init(bigCardMaxWidth)
    }

    /**
     * Tests a single status bit; the same pattern serves isBlurEnabled, isIslandExpanded and
     * isShrinking.
     */
    fun isOutlineClipEnabled() = (this.mIslandStatus and IslandStatusFlags.outlineClipFlag()) > 0

    fun isBlurEnabled() = (this.mIslandStatus and IslandStatusFlags.blurFlag()) > 0

    //收到结果后更新图标
    fun updateIcons() {
        // Loads only when both the data and the layout exist and the up icon view is not yet
        // initialised. This runs on every spring frame, so it must stay cheap once both icons are
        // set. The down icon check is nested inside the up icon check, so both are tried in the
        // same pass.
        shareAppsInfo?.let {
            mSpringIslandLayout?.let {
                if (it.mUpIconView != null && !it.mUpIconView!!.hasInit) {
                    if (shareAppsInfo!!.size > 0) {
                        val icon = shareAppsInfo!![0]
                        val defaultUpIcon = icon.intentionServiceInfo?.aieAppInfo?.iconRes
                        if (defaultUpIcon != null) {
                            val iconLink = icon.intentionServiceInfo?.aieAppInfo?.iconLink
                            if (iconLink != null) {
                                loadIcon(it.mUpIconView!!, iconLink, defaultUpIcon)
                            }
                        }
                    }
                    if (it.mDownIconView != null && !it.mDownIconView!!.hasInit && shareAppsInfo!!.size > 1) {
                        // Package lists [a, a, b] give index 2. If no entry differs from the
                        // first, the index stays 0 and the down icon is left empty.
                        if (findSecondIconIndex(shareAppsInfo!!) > 0) {
                            val icon = shareAppsInfo!![smallIconShowIndex]
                            val defaultDownIcon = icon.intentionServiceInfo?.aieAppInfo?.iconRes
                            if (defaultDownIcon != null) {
                                val iconLink = icon.intentionServiceInfo?.aieAppInfo?.iconLink
                                if (iconLink != null) {
                                    loadIcon(it.mDownIconView!!, iconLink, defaultDownIcon)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps the data for a later addChildViews, forwards it to an existing recycler view, loads
     * icons, and rebuilds the rect without reporting it.
     */
    fun setShareData(mShareAppsInfo: MutableList<IntentionService>, reqId: String, resourceApp: String) {
        this.shareAppsInfo = mShareAppsInfo
        this.reqId = reqId
        this.resourceApp = resourceApp
        hasShareData = true
        LogUtils.d(TAG, "setDataResult:$mShareAppsInfo")
        mSpringRecyclerView?.setData(mShareAppsInfo, reqId, resourceApp)
        updateIcons()
        updateCurrentRect(false)
    }

    /**
     * True only while the spring is moving toward a final position of at least expandRatio ×
     * critical, that is, while an expansion is under way.
     */
    fun isExpandReady(): Boolean {
        return mSpringAnimator?.spring != null && isSpringRunning() && mSpringAnimator!!.spring.finalPosition >= IslandConfigHolder.expandRatio() * islandCriticalValue
    }

    /**
     * updateLayoutSize runs before the final position is set, because the critical value it
     * recomputes scales that position. The spring starts from lowRatio × critical on the first
     * run, or from wherever it last stopped, and the alpha spring heads to 1.
     */
    fun startAppearAnimator() {
        TraceUtils.asyncTraceBegin(TraceUtils.TRANSISLAND_APPEAR)
        mKineticKind = KineticKind.appear()
        mFixAlpha = !ProductUtils.isPadDevice() && !ScreenUtils.isLandSpace() && !ScreenUtils.isFirstFoldScreen()
        updateLayoutSize()
        mSpringAnimator?.spring?.finalPosition = IslandConfigHolder.highRatio() * islandCriticalValue
        mSpringAnimator?.start()
        mAlphaAnimator?.spring?.finalPosition = 1f
        mAlphaAnimator?.start()
    }


    /**
     * From a card wider than the pill maximum, the kind is disappear, and an idle spring reports
     * the pill-sized rect right away. Otherwise the kind is disappearSmall and the current
     * progress is recorded, so a 200 px rect with a 1000 px card stores 0.2. Both go to lowRatio ×
     * critical, and endAction runs when the spring ends.
     */
    fun startDisAppearAnimator(endAction: () -> Unit) {
        TraceUtils.asyncTraceBegin(TraceUtils.TRANSISLAND_DISAPPEAR)
        if (drawWidth > IslandConfigHolder.maxWidth()) {
            mKineticKind = KineticKind.disappear()
            if (!isSpringRunning()) {
                IslandResultManager.updateIslandState(
                    IslandStateCodes.update(), Rect(
                        (mCenterPoint.x - IslandConfigHolder.maxWidth() / 2).toInt(),
                        getTop(),
                        (mCenterPoint.x + IslandConfigHolder.maxWidth() / 2).toInt(),
                        (IslandConfigHolder.height() + getTop()).toInt()
                    ),
                    "startDisAppearAnimator"
                )
            }
        } else {
            mKineticKind = KineticKind.disappearSmall()
            mIslandDisappearValue = abs(mCurrentRect.left - mCurrentRect.right) / bigCardMaxWidth
        }
        mFixAlpha = !ProductUtils.isPadDevice() && !ScreenUtils.isLandSpace() && !ScreenUtils.isFirstFoldScreen()
        LogUtils.d(TAG, "startDisAppearAnimator")
        mSpringAnimator?.spring?.finalPosition = IslandConfigHolder.lowRatio() * islandCriticalValue
        this.endAction = endAction
        mSpringAnimator?.start()
    }

    /**
     * The full card rect, top at the pill's top, is reported with the expand code before any frame
     * runs. An idle spring restarts from the current width, so a drawWidth of 300 with a 1000 px
     * card starts at 0.3 instead of jumping.
     */
    fun startExpandAnimator() {
        TraceUtils.asyncTraceBegin(TraceUtils.TRANSISLAND_EXPAND)
        mKineticKind = KineticKind.expand()
        mFixAlpha = true
        LogUtils.d(TAG, "startExpandAnimator")
        mSpringAnimator?.spring?.finalPosition = 1f
        //扩展状态通知systemui
        val top = (mCenterPoint.y - IslandConfigHolder.height() / 2).toInt()
        IslandResultManager.updateIslandState(IslandStateCodes.expand(), Rect(
            mCenterPoint.x - bigCardMaxWidth / 2,
            top,
            mCenterPoint.x + bigCardMaxWidth / 2,
            IslandDimension.expandedHeight() + top
        ),
            "expandIslandStart"
        )
        if (mSpringAnimator != null && !mSpringAnimator!!.isRunning) {
            mSpringAnimator?.setStartValue(drawWidth / bigCardMaxWidth)
        }
        mSpringRecyclerView?.refreshAdapter()
        mSpringAnimator?.start()
    }

    /**
     * Aims at the critical value, so the width returns to the pill maximum. An idle spring starts
     * from the current width and reports the pill rect right away. shrinkAction is run by the end
     * listener.
     */
    fun startShrinkAnimator(shrinkAction: () -> Unit) {
        TraceUtils.asyncTraceBegin(TraceUtils.TRANSISLAND_SHRINK)
        mKineticKind = KineticKind.shrink()
        mFixAlpha = true
        LogUtils.d(TAG, "startShrinkAnimator")
        mSpringAnimator?.spring?.finalPosition = islandCriticalValue
        if (mSpringAnimator != null && !mSpringAnimator!!.isRunning) {
            mSpringAnimator?.setStartValue(drawWidth / bigCardMaxWidth)
        }
        if (!isSpringRunning()) {
            IslandResultManager.updateIslandState(
                IslandStateCodes.update(), Rect(
                    (mCenterPoint.x - IslandConfigHolder.maxWidth() / 2).toInt(),
                    getTop(),
                    (mCenterPoint.x + IslandConfigHolder.maxWidth() / 2).toInt(),
                    (IslandConfigHolder.height() + getTop()).toInt()
                ),
                "startShrinkAnimator"
            )
        }
        this.shrinkAction = shrinkAction
        mSpringAnimator?.start()
    }

    /**
     * Maps progress within [lowRatio × critical, mIslandDisappearValue] linearly onto 0..1 and
     * returns -1 outside it. With a lower bound of 0.1, mIslandDisappearValue 0.3 and progress
     * 0.2, the result is 0.5.
     */
    fun getExpandFraction(progress: Float): Float {
        if (mIslandDisappearValue >= progress && progress >= IslandConfigHolder.lowRatio() * islandCriticalValue) {
            return (progress - IslandConfigHolder.lowRatio() * islandCriticalValue) / (mIslandDisappearValue - IslandConfigHolder.lowRatio() * islandCriticalValue)
        }
        return -1f
    }

    /**
     * Above the critical value, progress is rescaled to 0..1 and capped: critical 0.3 and progress
     * 0.65 give 0.35 / 0.7 = 0.5. Below it, the first call after a positive result returns 0 and
     * later calls return -1.
     */
    fun computeExpandProgress(progress:Float) : Float {
        if (progress < islandCriticalValue) {
            //不展开了，保持为0，切换为收起
            if (preExpandProgress > 0) {
                preExpandProgress = 0f
                return 0f
            }
            return -1f
        }
        preExpandProgress = min((progress - islandCriticalValue) / (1 - islandCriticalValue), 1f)
        return min((progress - islandCriticalValue) / (1 - islandCriticalValue), 1f)
    }

    /**
     * Acts only during appear or shrink. A running spring is retargeted to the new width. An idle,
     * expanded, non-shrinking island is resized directly: height grows linearly from minHeight up
     * to highRatio × critical, so minHeight 20, height 40, limit 0.25 and width 100 of 1000 give
     * 20 + 20 × 0.1 / 0.25 = 28. The spring's start value is then synced so the next run begins at
     * this width.
     */
    fun onWidthChanged(width: Int) {
        this.mFixAlpha = true
        if (TextUtils.equals(mKineticKind, KineticKind.appear()) || TextUtils.equals(
                mKineticKind,
                KineticKind.shrink()
            )
        ) {
            mSpringAnimator?.let {
                if (it.isRunning) {
                    setSpringFinalPositionByWidth(width)
                } else if (!isShrinking() && isIslandExpanded()) {
                    //大卡状态改变大小，更新卡片的大小
                    this.drawWidth = width.toFloat()
                    val ratio = width * 1.0f / bigCardMaxWidth
                    this.drawHeight = if (ratio >= IslandConfigHolder.highRatio() * islandCriticalValue) {
                        IslandConfigHolder.height()
                    } else {
                        min(
                            IslandConfigHolder.minHeight() + (IslandConfigHolder.height() - IslandConfigHolder.minHeight()) * (width * 1.0f / bigCardMaxWidth) / (IslandConfigHolder.highRatio() * islandCriticalValue),
                            IslandConfigHolder.height()
                        )
                    }
                    updateCurrentRect(true)
                    mSpringAnimator?.setStartValue(width * 1.0f / bigCardMaxWidth)
                }
            }
        }
    }

    /**
     * Fills the island with fillPaint, using the G2 radii when that corner style is supported for
     * the current size.
     */
    private fun drawCurrentRect(canvas: Canvas) {
        if (useG2Corner) {
            G2CornerUtil.canvasDrawG2RoundRectRadii(
                canvas,
                mCurrentRect.left,
                mCurrentRect.top,
                mCurrentRect.right,
                mCurrentRect.bottom,
                mCurrentRadiusRadii,
                fillPaint
            )
        } else {
            canvas.drawRoundRect(mCurrentRect, mCurrentRadius.toFloat(), mCurrentRadius.toFloat(), fillPaint)
        }
    }

    /**
     * Strokes outlineRect with the stroke radius, and only while the sampled region is dark.
     */
    fun drawSecondaryRect(canvas: Canvas) {
        if (drawOutline) {
            if (useG2Corner) {
                G2CornerUtil.canvasDrawG2RoundRectRadii(
                    canvas,
                    outlineRect.left,
                    outlineRect.top,
                    outlineRect.right,
                    outlineRect.bottom,
                    mCurrentStrokeRadiusRadii,
                    strokePaint
                )
            } else {
                canvas.drawRoundRect(
                    outlineRect,
                    mCurrentStrokeRadius.toFloat(),
                    mCurrentStrokeRadius.toFloat(),
                    strokePaint
                )
            }
        }
    }

    /**
     * Once positive, the cached index is returned unchanged. Otherwise the scan finds the first
     * entry whose package is non-null and differs from entry 0's package. Entry 0 always matches
     * itself, so the result is either 0 or an index past it. The list must be non-empty.
     */
    private fun findSecondIconIndex(aieAppInfos: MutableList<IntentionService>): Int {
        if (smallIconShowIndex > 0) {
            LogUtils.d(TAG, "find second icon index: $smallIconShowIndex")
            return smallIconShowIndex
        }
        val upPkgName = aieAppInfos[0].intentionServiceInfo?.aieAppInfo?.pkgName
        for (i in aieAppInfos.indices) {
            if (upPkgName != aieAppInfos[i].intentionServiceInfo?.aieAppInfo?.pkgName && aieAppInfos[i].intentionServiceInfo?.aieAppInfo?.pkgName != null) {
                smallIconShowIndex = i
                LogUtils.d(TAG, "find second icon ========${aieAppInfos[i].intentionServiceInfo?.aieAppInfo?.pkgName},index: $smallIconShowIndex")
                break
            }
        }
        return smallIconShowIndex
    }

    /**
     * The damping ratio is below 1, so the spring can overshoot; the clamp keeps alphaValue within
     * 0..1 before it scales the blur alpha, the fill alpha (out of 255) and the stroke alpha (out
     * of cornerOffset).
     */
    private fun initSpringAnimator() {
        mAlphaAnimator = SpringAnimation(alphaImg, View.SCALE_X)
        mAlphaAnimator!!.addUpdateListener { _, progress, _ ->
            alphaValue = min(max(progress, 0f), 1f)
            if (isBlurEnabled()) {
                //更新模糊透明度
                VBlurUtils.setMaterialAlpha(this@SpringTransIslandView, alphaValue)
            } else {
                fillPaint.setAlpha((255 * alphaValue).toInt())
            }
            strokePaint.setAlpha((cornerOffset * alphaValue).toInt())
        }
        mAlphaAnimator?.setStartValue(0f)
        val alphaSpring = SpringForce()
        alphaSpring.setDampingRatio(0.6f)
        alphaSpring.setStiffness(200f)
        mAlphaAnimator?.setSpring(alphaSpring)
    }


    /**
     * Support depends on the current width, height and radius. The material style is updated only
     * when the answer flips, not on every draw.
     */
    private fun updateBlurStyle() {
        if (useG2Corner != G2CornerUtil.isAlgorithmG2Support(drawWidth.toInt(), drawHeight.toInt(), mCurrentRadius.toFloat())) {
            useG2Corner = G2CornerUtil.isAlgorithmG2Support(drawWidth.toInt(), drawHeight.toInt(), mCurrentRadius.toFloat())
            VBlurUtils.setMaterialG2Style(this, useG2Corner)
        }
    }

    /**
     * Builds the progress spring, whose listener turns each progress value into width, height,
     * centre and radius.
     */
    private fun initAlphaAnimator() {
        mSpringAnimator = SpringAnimation(img, View.SCALE_X)
        mSpringAnimator!!.addUpdateListener { _, progress, _ ->
            if (!isIslandExpanded()) mIslandStatus = mIslandStatus or IslandStatusFlags.expandedFlag()
            // Width is linear in progress: 0.5 with a 1000 px card gives 500 px.
            this@SpringTransIslandView.drawWidth = bigCardMaxWidth * progress
            // During disappear, height follows width between (minWidth, minHeight) and (card
            // width, expandedHeight). Above the critical value it grows from pill height toward
            // expandedHeight: height 40, expanded 400, critical 0.3 and progress 0.65 give 220.
            // Between highRatio × critical and critical it stays at pill height. Between lowRatio
            // × critical and highRatio × critical it grows from minHeight but never past the
            // width. Below that it keeps its last value.
            if (TextUtils.equals(mKineticKind, KineticKind.disappear())) {
                this@SpringTransIslandView.drawHeight =
                    IslandConfigHolder.minHeight() + (IslandDimension.expandedHeight() - IslandConfigHolder.minHeight()) * (drawWidth - IslandConfigHolder.minWidth()) / (bigCardMaxWidth - IslandConfigHolder.minWidth())
            } else if (progress >= islandCriticalValue) {
                this@SpringTransIslandView.drawHeight =
                    IslandConfigHolder.height() + (IslandDimension.expandedHeight() - IslandConfigHolder.height()) * (progress - islandCriticalValue) / (1 - islandCriticalValue)
            } else if (progress >= IslandConfigHolder.highRatio() * islandCriticalValue) {
                this@SpringTransIslandView.drawHeight = IslandConfigHolder.height()
            } else if (progress >= IslandConfigHolder.lowRatio() * islandCriticalValue) {
                this@SpringTransIslandView.drawHeight =
                    min(
                        min(IslandConfigHolder.minHeight() + (IslandConfigHolder.height() - IslandConfigHolder.minHeight()) * progress / (IslandConfigHolder.highRatio() * islandCriticalValue), IslandConfigHolder.height()),
                        drawWidth
                    )
            }
            //消失过程中进度低于阈值时开始淡出
            if (!mFixAlpha) {
                // The fade-out begins once, from the current alpha, when progress drops below the
                // threshold during a disappear; later frames see the alpha spring running and
                // leave it alone.
                if (isKineticDisappearing() && progress < IslandConfigHolder.alphaThreshold()) {
                    mAlphaAnimator?.spring?.finalPosition = 0f
                    if (mAlphaAnimator?.isRunning == false) {
                        mAlphaAnimator?.setStartValue(alphaValue)
                        mAlphaAnimator?.start()
                    }
                }

            } else {
                // With mFixAlpha set, the fade waits until progress falls below half the
                // threshold.
                if (isKineticDisappearing() && progress < IslandConfigHolder.alphaThreshold() / 2f) {
                    mAlphaAnimator?.spring?.finalPosition = 0f
                    if (mAlphaAnimator?.isRunning == false) {
                        mAlphaAnimator?.setStartValue(alphaValue)
                        mAlphaAnimator?.start()
                    }
                }
            }
            // The centre stays at the pill margin up to the critical value, then moves linearly to
            // the target margin, clamped between the two, and stays there on overshoot past 1.
            // Margins 10 and 50 halfway through give 30, plus half the pill height.
            if (progress <= islandCriticalValue) {
                mCenterPoint.y = (mMarginTop + IslandConfigHolder.height() / 2).toInt()
            } else if (progress <= 1.0f) {
                mCenterPoint.y = (max(min(mMarginTop + (mTargetMarginTop - mMarginTop) * (progress - islandCriticalValue) / (1 - islandCriticalValue), mTargetMarginTop), mMarginTop) + IslandConfigHolder.height() / 2f).toInt()
            } else {
                mCenterPoint.y = (mTargetMarginTop + IslandConfigHolder.height() / 2f).toInt()
            }

            // The radius follows the same ranges, from the pill radius to mTargetRadius: 20 and 60
            // halfway through give 40. While the spring runs, the drawWidth setter leaves the
            // radius to this listener.
            if (progress <= islandCriticalValue) {
                this@SpringTransIslandView.mCurrentRadius = this@SpringTransIslandView.mIslandLimitRadius
            } else if (progress <= 1.0f) {
                this@SpringTransIslandView.mCurrentRadius =
                    (this@SpringTransIslandView.mIslandLimitRadius + (this@SpringTransIslandView.mTargetRadius - this@SpringTransIslandView.mIslandLimitRadius) * (progress - islandCriticalValue) / (1 - islandCriticalValue)).toInt()
            } else {
                this@SpringTransIslandView.mCurrentRadius = mTargetRadius
            }
            // The rect is rebuilt only after width, height, centre and radius are all set.
            // Listeners then get it along with the expand progress, the disappear fraction and the
            // alpha.
            updateCurrentRect(false)
            updateIcons()
            this.mExpandProgress = computeExpandProgress(progress)
            for (listener in listeners) {
                listener?.onLocationProgress(this.mCurrentRect, mExpandProgress, getExpandFraction(progress), this.alphaValue)
            }
            FrameDetector.getInstance().beginDetectIfNeed()
        }
        // All four trace sections are ended whichever one was begun.
        mSpringAnimator?.addEndListener { _, _, _, _ ->
            FrameDetector.getInstance().endDetect(mKineticKind)
            TraceUtils.asyncTraceEnd(TraceUtils.TRANSISLAND_APPEAR)
            TraceUtils.asyncTraceEnd(TraceUtils.TRANSISLAND_DISAPPEAR)
            TraceUtils.asyncTraceEnd(TraceUtils.TRANSISLAND_EXPAND)
            TraceUtils.asyncTraceEnd(TraceUtils.TRANSISLAND_SHRINK)
            // An ended expand marks the card exposed and sets the shrinking bit, which
            // isShrinking, isCollapsible and onWidthChanged read. An ended shrink clears that bit,
            // reports the final rect and runs shrinkAction. Either disappear runs endAction. An
            // appear reports the final rect.
            if (mKineticKind == KineticKind.expand()) {
                mSpringRecyclerView?.updateBigCardExposed(true)
                this@SpringTransIslandView.mIslandStatus = this@SpringTransIslandView.mIslandStatus or IslandStatusFlags.shrinkingFlag()
            } else if (mKineticKind == KineticKind.shrink()) {
                this@SpringTransIslandView.mIslandStatus =
                    this@SpringTransIslandView.mIslandStatus and IslandStatusFlags.shrinkingFlag().inv()
                IslandResultManager.updateIslandState(
                    IslandStateCodes.update(), Rect(
                        mCurrentRect.left.toInt(),
                        mCurrentRect.top.toInt(),
                        mCurrentRect.right.toInt(),
                        mCurrentRect.bottom.toInt()
                    ),
                    "shrink animator finish"
                )
                shrinkAction.invoke()
            } else if (mKineticKind == KineticKind.disappearSmall() || mKineticKind == KineticKind.disappear()) {
                endAction.invoke()
            } else {
                IslandResultManager.updateIslandState(
                    IslandStateCodes.update(), Rect(
                        mCurrentRect.left.toInt(),
                        mCurrentRect.top.toInt(),
                        mCurrentRect.right.toInt(),
                        mCurrentRect.bottom.toInt()
                    ),
                    "other animator finish"
                )
            }
            LogUtils.d(TAG, "onSpringAnimatorEnd final:${mSpringAnimator?.spring?.finalPosition} mKineticKind $mKineticKind")
        }
        // The progress starts at lowRatio × critical, which is also where disappears end. The
        // minimum visible change of 0.001 is a fraction of the card width, one pixel for a 1000 px
        // card.
        mSpringAnimator?.setStartValue(IslandConfigHolder.lowRatio() * islandCriticalValue)
        val spring = SpringForce()
        spring.setTuning(0.6f, 0f)
        mSpringAnimator?.setSpring(spring)
        mSpringAnimator?.setMinimumVisibleChange(0.001F)
    }

    fun isIslandExpanded() = (mIslandStatus and IslandStatusFlags.expandedFlag()) > 0

    /**
     * True when the island is not shrinking and its height is below the expanded card height.
     */
    val isCollapsible: Boolean
        get() = !isShrinking() && drawHeight.toInt() < IslandDimension.expandedHeight()

    /**
     * Geometry depends on the window and the display cutout, so it is computed here. Centres and
     * margins must come before updateLayoutSize, which uses mTargetPoint and mTargetMarginTop, and
     * that in turn must come before addChildViews.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val displayCutoutRect = ScreenUtils.getDisplayCutoutRect(this)
        mCurrentRadius = TransIslandUtils.getCornerRadius(this)
        mCenterPoint = TransIslandUtils.getIslandCenter(this)
        mTargetPoint = TransIslandUtils.getIslandCenter(this)
        mCameraRadius = (ScreenUtils.getCameraRadius(displayCutoutRect) - DensityUtils.getPhysicalPixelByDp(1)).toFloat()
        //小卡起始位置
        mMarginTop = TransIslandUtils.getTopMargin(this).toFloat()
        LogUtils.d(TAG, "mCenterPoint  $mCenterPoint mCameraRadius $mCameraRadius mMarginTop $mMarginTop")

        //目标位置
        mTargetMarginTop = TransIslandUtils.getTopMargin(this, true).toFloat()
        // In landscape or on the first fold screen, both centres stay at the pill margin, so the
        // card does not move down. Otherwise the target centre moves to the target margin only
        // when the computed centre lies above the minimum card margin.
        if (ScreenUtils.isLandSpace() || ScreenUtils.isFirstFoldScreen()) {
            mCenterPoint.y = (mMarginTop + IslandConfigHolder.height() / 2f).toInt()
            mTargetPoint.y = (mMarginTop + IslandConfigHolder.height() / 2f).toInt()
        } else {
            if (mTargetPoint.y < DensityUtils.getPhysicalPixelById(com.vivo.transisland.R.dimen.bigcard_margin_top_min)) {
                mTargetPoint.y = (mTargetMarginTop + IslandConfigHolder.height() / 2f).toInt()
            }
        }
        // This first rect is centred on both axes, unlike the downward-growing rect that
        // updateCurrentRect builds.
        mCurrentRect.set(
            mCenterPoint.x - drawWidth / 2,
            mCenterPoint.y - drawHeight / 2, mCenterPoint.x + drawWidth / 2,
            mCenterPoint.y + drawHeight / 2
        )
        outlineRect.set(
            mCurrentRect.left - strokeWidth / 2,
            mCurrentRect.top - strokeWidth / 2,
            mCurrentRect.right + strokeWidth / 2,
            mCurrentRect.bottom + strokeWidth / 2
        )
        updateLayoutSize()
        addChildViews()
        if (isOutlineClipEnabled()) {
            // getOutline reads outlineRect and the stroke radius on each invalidateOutline call
            // from onDraw, so the clip follows the animated shape.
            this.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    G2CornerUtil.setOutLineG2RoundRect(
                        outline,
                        outlineRect.left.toInt(),
                        outlineRect.top.toInt(),
                        outlineRect.right.toInt(),
                        outlineRect.bottom.toInt(),
                        mCurrentStrokeRadius,
                        this@SpringTransIslandView
                    )
                }
            }
            clipToOutline = true
        }
    }

    override fun onDetachedFromWindow() {
        // The sampler is stopped before the view detaches.
        regionSampler?.stop()
        super.onDetachedFromWindow()
    }

    /**
     * outlineRect is rebuilt from mCurrentRect on every frame. The canvas clip path is used only
     * when outline clipping is off; otherwise clipToOutline does the clipping.
     */
    override fun onDraw(canvas: Canvas) {
        updateBlurStyle()
        clipPath.reset()
        outlineRect.set(
            mCurrentRect.left - strokeWidth / 2, mCurrentRect.top - strokeWidth / 2, mCurrentRect.right + strokeWidth / 2,
            mCurrentRect.bottom + strokeWidth / 2
        )
        clipPath.addRoundRect(outlineRect, mCurrentStrokeRadiusRadii, Path.Direction.CW)
        if (!isOutlineClipEnabled()) {
            if (useG2Corner) {
                G2CornerUtil.canvasClipG2Path(canvas, clipPath, this)
            } else {
                canvas.clipPath(clipPath)
            }
        }
        super.onDraw(canvas)
        // With blur, the blur region tracks the rect, and the gradient fill is drawn, and the
        // outline refreshed, only if the outline clips it. Without blur, the fill is drawn and the
        // outline refreshed.
        if (isBlurEnabled()) {
            VBlurUtils.setBlurRegion(this, mCurrentRect, mCurrentRadius)
            if (isOutlineClipEnabled()) {
                drawCurrentRect(canvas)
                invalidateOutline()
            }
        } else {
            drawCurrentRect(canvas)
            if (isOutlineClipEnabled()) {
                invalidateOutline()
            }
        }
    }

    /**
     * False both before the spring exists and while it is idle.
     */
    fun isSpringRunning() = mSpringAnimator != null && mSpringAnimator!!.isRunning

    fun isShrinking() = (mIslandStatus and IslandStatusFlags.shrinkingFlag()) > 0

    /**
     * TextUtils.equals compares the kind strings by content, for both disappear kinds.
     */
    fun isKineticDisappearing() = TextUtils.equals(KineticKind.disappear(), mKineticKind) || TextUtils.equals(
        KineticKind.disappearSmall(),
        mKineticKind
    )
}
