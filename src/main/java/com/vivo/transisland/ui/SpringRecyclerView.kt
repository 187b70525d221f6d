/*
 * Shows a horizontal list of app cards inside an expanding overlay, moves a selection indicator to
 * the card under a given x coordinate, and builds exposure data for the items shown. After
 * construction, init must run to create the layout manager, adapter and indicator animator.
 * setData then sets resultCode to 200 for a non-empty list or to -200 otherwise, and onDataLoaded
 * either fills the adapter and reports exposure or inflates the empty view. Most public methods
 * return early unless resultCode is 200. onLocationProgress fades, scales and blurs the view while
 * the host expands, and moveIndicator maps x to an index through indexForX and drives the
 * animator.
 */
package com.vivo.transisland.ui

import android.content.Context
import android.graphics.Point
import android.graphics.RectF
import android.graphics.RenderEffect
import android.graphics.Shader
import android.graphics.drawable.AnimatedVectorDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torviria.core.utils.G2CornerUtil
import com.vivo.common.dragdrop.data.bean.BuriedBean
import com.vivo.common.dragdrop.utils.DensityUtils
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.ScreenUtils
import com.vivo.common.dragdrop.utils.buriedpoint.TraceUtils
import com.vivo.common.dragdrop.utils.toJson
import com.vivo.intentservice.bean.IntentionService
import com.vivo.transisland.IslandDimension
import com.vivo.transisland.R
import com.vivo.transisland.TransIslandUtils
import callback.AnimationEndCallback
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor

/**
 * targetRect is the fully expanded bounds: onAttachedToWindow turns it into margins and size,
 * onLocationProgress divides by its width to get the scale, and indexForX clamps x to its
 * horizontal span.
 */
internal class SpringRecyclerView(
        context: Context,
        attributeSet: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0,
        val targetRect: RectF
) : RelativeLayout(
        context,
        attributeSet,
        defStyleAttr,
        defStyleRes
), IslandLocationListener, IslandStateCallback {

    /**
     * Gates moveIndicator: while false, neither touch positions nor scrolling move the indicator.
     */
    var mPointTouchIsland = false
    private var transIslandView: SpringTransIslandView? = null
    /**
     * Highest index counted as seen. It starts at -1 and is only raised, never lowered, and
     * getBuriedExposedInfo includes every item whose index is at most this value.
     */
    private var lastVisibilityPosition = -1
    /**
     * Latches to true once the big card is exposed and resultCode is 200, and is never reset
     * afterwards.
     */
    private var exposed = false
    private var bigCardExposed = false
    private var shareAppsInfo: List<IntentionService>? = null
    var reqId: String = ""
    private var resourceApp: String = ""
    /**
     * -300 until data arrives, 200 after setData with a non-empty list, and -200 after an empty or
     * null list or setErrorState; only 200 enables scrolling, selection and reporting.
     */
    private var resultCode = -300
    private val recyclerView: RecyclerView
    private var layoutManager: ScrollLinearLayoutManager? = null
    private var adapter: IslandAppsAdapter? = null
    private var animator: TransIslandAdapterAnimator? = null
    private val indicator: View
    private var scale: Float = DEFAULT_FROM_WIDTH_RATIO
    /**
     * Makes reportExposure send the exposure event at most once per instance.
     */
    private var reported = false
    /**
     * Width of one slot when converting x to an index; onAttachedToWindow replaces this initial
     * value with the bottom margin size.
     */
    private var itemSpacing = DensityUtils.getPhysicalPixelByDp(TransIslandUtils.getCardBaseSize())
    private var leftScroll: Boolean = false
    /**
     * Last x passed to moveIndicator, reused when a scroll calls it with the default -1.
     */
    private var currentX: Float = 0f

    /**
     * Subtracted from x in indexForX; onAttachedToWindow widens it by 4 dp.
     */
    private var scrollOffset = TransIslandUtils.getCardMarginLR(this)
    private var isRtl: Boolean = false
    private var cardMargin: Int

    /**
     * -1 when the adapter has not been created yet.
     */
    private val selectItemIndex: Int
        get() = adapter?.getSelectedPosition() ?: -1

    init {
        inflate(context, R.layout.trans_island_spring_recycler_view, this)
        // Children are always laid out left to right; isRtl reads the resource configuration
        // instead, so mirroring is done by hand in notifyItemScroll and indexForX.
        layoutDirection = View.LAYOUT_DIRECTION_LTR
        isRtl = resources?.configuration?.layoutDirection == View.LAYOUT_DIRECTION_RTL
        recyclerView = findViewById<RecyclerView>(R.id.app_list_view)!!
        indicator = findViewById<View>(R.id.indicator)!!
        // Every scroll re-runs moveIndicator with the stored x, so the selection follows the card
        // that slides under a finger that is not moving.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                moveIndicator()
                super.onScrolled(recyclerView, dx, dy)
            }
        })

        // Used only in init, where it shortens the indicator's maximum travel.
        cardMargin = DensityUtils.dpPhysical(TransIslandUtils.getHoleSize().toFloat())
    }

    /**
     * Must run before data is set, because until then layoutManager, adapter and animator are null
     * and the calls made through them do nothing. Example: bigCardMaxWidth 1000, cardMargin 40 and
     * itemWidth 120 give maxMoveOffset 840.
     */
    fun init(bigCardMaxWidth: Int) {
        layoutManager = ScrollLinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        recyclerView.layoutManager = layoutManager
        adapter = context?.let {
            IslandAppsAdapter(it, TransIslandUtils.getColumnCount())
        }
        adapter?.let {
            it.setListener(this)
        }
        val itemWidth = TransIslandUtils.getCardMarginLR(this)
        val maxMoveOffset = (bigCardMaxWidth - cardMargin - itemWidth).toFloat()
        animator = TransIslandAdapterAnimator(indicator, itemWidth.toFloat(), maxMoveOffset)
        // Setting the item animator to null turns off RecyclerView's default add, remove and
        // change animations when setAppData refreshes items.
        recyclerView.itemAnimator = null
        recyclerView.adapter = adapter
    }

    override fun onIndexChanged(index: Int) {
        // Caps the adapter count at 4, then never lets the value drop below the previous value or
        // below the last visible item. Example: 10 items, previous 2, last visible 5 gives min(10,
        // 4) = 4, then max(4, 2) = 4, then max(4, 5) = 5.
        lastVisibilityPosition = (adapter?.itemCount ?: -1).coerceAtMost(4)
            .coerceAtLeast(lastVisibilityPosition)
            .coerceAtLeast(layoutManager?.findLastVisibleItemPosition() ?: -1)
        if (!exposed) {
            //小卡片目标区域的index 变化了，尝试set big card exposed
            updateBigCardExposed()
        }
    }

    override fun onLocationProgress(
            locationRect: RectF,
            expandProgress: Float,
            islandDisappearProgress: Float,
            parentAlpha: Float
    ) {
        if (expandProgress > 0) {
            alpha = expandProgress
            // Both differences are negative, so the ratio is positive. Example: a current width of
            // 220 against a target width of 440 gives a scale of 0.5.
            scale = (locationRect.left - locationRect.right) /
                    (targetRect.left - targetRect.right)
            // Only pivotY is set here, at the vertical centre of locationRect; pivotX keeps its
            // current value.
            pivotY = locationRect.top +
                    ((locationRect.bottom - locationRect.top) / 2)
            scaleX = scale
            scaleY = scale
            if (expandProgress > LIST_INFO_ALPHA_START_PROGRESS) {

                // The list fades in over the remaining progress while the blur shrinks. Example:
                // at expandProgress 0.58, alpha is (0.58 - 0.16) / 0.84 = 0.5 and the radius is 80
                // × 0.42 / 0.84 = 40; at 1.0 the radius is 0, so the effect is cleared.
                recyclerView.alpha = (expandProgress - LIST_INFO_ALPHA_START_PROGRESS) /
                        (1 - LIST_INFO_ALPHA_START_PROGRESS)

                val b =
                        BLUR_RADIUS_OF_OPENING_ANIMATION * (1 - expandProgress) / (1 - LIST_INFO_ALPHA_START_PROGRESS)
                if (b > 0) {
                    setRenderEffect(
                            RenderEffect.createBlurEffect(
                                    b,
                                    b,
                                    Shader.TileMode.DECAL
                            )
                    )
                } else {
                    setRenderEffect(null)
                }
            } else {
                recyclerView.alpha = 0f
                setRenderEffect(null)
            }
        } else {
            alpha = 0f
            recyclerView.alpha = 0f
            setRenderEffect(null)
        }
        // Requests a new layout pass after the alpha, scale and pivot changes.
        requestLayout()
    }

    /**
     * Stops any fling or smooth scroll and drops the adapter's selection.
     */
    fun release() {
        recyclerView.stopScroll()
        adapter?.clearSelection()
    }

    /**
     * 记录大卡曝光状态，返回列表是否已计为曝光
     */
    fun updateBigCardExposed(isBigCardExposed: Boolean = false): Boolean {
        // The flag latches, so a call with the default false only re-checks whether the data has
        // arrived since the big card was exposed.
        if (isBigCardExposed) {
            bigCardExposed = true
        }
        if (!exposed) {
            exposed = bigCardExposed && resultCode == 200
            LogUtils.d(TAG, "mIsBigCardExposed:$bigCardExposed,hasData:${resultCode == 200}")
        }
        return exposed
    }

    //手动滑动state list
    fun notifyItemScroll(isLeft: Boolean) {
        LogUtils.d(TAG, "notifyItemScroller: scrollState:${recyclerView.scrollState}?=${RecyclerView.SCROLL_STATE_SETTLING}")
        // Ignored while a fling or smooth scroll is still settling. Under RTL the direction is
        // flipped, so a left request scrolls toward the last item; with an empty adapter the
        // target is clamped to 0.
        if (resultCode == 200 && recyclerView.scrollState != RecyclerView.SCROLL_STATE_SETTLING) {
            leftScroll = if (isRtl) {
                !isLeft
            } else {
                isLeft
            }
            if (leftScroll){
                recyclerView.smoothScrollToPosition(0)
            }else{
                recyclerView.smoothScrollToPosition(((adapter?.itemCount ?: 0) - 1).coerceAtLeast(0))
            }
        }
    }

    /**
     * Reloads the adapter only when there is a non-empty list and resultCode is 200.
     */
    fun refreshAdapter() {
        if (resultCode == 200) {
            shareAppsInfo?.let {
                if (it.size > 0) {
                    adapter?.setAppData(it, true)
                }
            }
        }
    }

    fun setErrorState() {
        resultCode = -200
    }

    fun setData(
            mShareAppsInfo: List<IntentionService>?,
            reqId: String,
            resourceApp: String
    ) {
        // A null or empty list both lead to -200, so onDataLoaded shows the empty view in either
        // case.
        this.shareAppsInfo = mShareAppsInfo
        this.reqId = reqId
        this.resourceApp = resourceApp
        mShareAppsInfo?.let {
            if (it.isNotEmpty()) {
                resultCode = 200
            } else {
                setErrorState()
            }
        } ?: setErrorState()
        onDataLoaded()
    }

    fun onDataLoaded() {
        // Brings in the current last visible item before exposure is judged; a resultCode of -300
        // matches no branch and does nothing.
        lastVisibilityPosition = lastVisibilityPosition.coerceAtLeast(
            layoutManager?.findLastVisibleItemPosition() ?: -1)
        when (resultCode) {
            200 -> {
                reportExposure()
            }
            -200 -> {
                showEmptyView()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (layoutParams as MarginLayoutParams).apply {
            topMargin = targetRect.top.toInt()
            marginStart = targetRect.left.toInt()
            // abs keeps the width positive even when targetRect is stored right-to-left.
            width = abs((targetRect.right - targetRect.left).toInt())
            height = IslandDimension.getListHeight()
            layoutParams = this
        }
        (indicator.layoutParams as MarginLayoutParams).apply {
            width = DensityUtils.getPhysicalPixelByDp(TransIslandUtils.getHoleSize())
            height = DensityUtils.getRatioDimen(R.dimen.island_indicator_height)
            topMargin = DensityUtils.getRatioDimen(R.dimen.island_rv_margin_top)
            if (ScreenUtils.isSupportCorner()) {
                G2CornerUtil.setViewG2Corner(
                    indicator,
                    DensityUtils.dpPhysical(TransIslandUtils.getDefaultCorner().toFloat()) * DensityUtils.getDensityRatio()
                )
            }
            indicator.layoutParams = this
        }
        (recyclerView.layoutParams as MarginLayoutParams).apply {
            topMargin = DensityUtils.getRatioDimen(R.dimen.island_rv_margin_top)
            height = DensityUtils.getRatioDimen(R.dimen.island_indicator_height)
            recyclerView.layoutParams = this
        }
        // Stays invisible until onLocationProgress reports a positive expand progress.
        alpha = 0f
        if (parent is SpringTransIslandView) {
            transIslandView = parent as? SpringTransIslandView
        }
        // These values are reset on every attach, so indexForX always uses the attach-time spacing
        // and offset.
        itemSpacing = TransIslandUtils.getBottomMargin()
        scrollOffset =
                TransIslandUtils.getCardMarginLR(this) + DensityUtils.getPhysicalPixelByDp(4/*criticalSpace*/)
    }

    override fun onDetachedFromWindow() {
        // Stops the icon animation only when the selected item still has a bound holder, then
        // cancels the adapter's animations before the view detaches.
        val currentSelect = adapter?.getSelectedPosition() ?: -1
        val childHolder = recyclerView.findViewHolderForAdapterPosition(currentSelect)
        val holder =
                if (childHolder is IslandAppsAdapter.AppViewHolder) childHolder else null
        holder?.let {
            animator?.removeAnimator(it)
        }
        adapter?.cancelAnimations()
        super.onDetachedFromWindow()
    }

    fun showIndicator(show: Boolean) {

        // Showing works from the last selected position and hiding from the current one; each path
        // returns early when that position is -1.
        if (resultCode != 200) return

        if (show) {
            val lastSelect = adapter?.getLastSelectedPosition() ?: -1
            LogUtils.d(TAG, "showIndicator true lastSelect:$lastSelect")
            if (lastSelect == -1) return
            animator?.showIndicator(true)
            val childHolder = recyclerView.findViewHolderForAdapterPosition(lastSelect)
            val holder =
                    if (childHolder is IslandAppsAdapter.AppViewHolder) childHolder else null
            holder?.let {
                animator?.scaleUpAppIcon(it)
            }
        } else {
            val currentSelect = adapter?.getSelectedPosition() ?: -1
            LogUtils.d(TAG, "showIndicator false currentSelect:$currentSelect")
            if (currentSelect == -1) return
            animator?.showIndicator(false)
            val childHolder = recyclerView.findViewHolderForAdapterPosition(currentSelect)
            val holder =
                    if (childHolder is IslandAppsAdapter.AppViewHolder) childHolder else null
            holder?.let {
                animator?.scaleDownAppIcon(it)
            }
        }
    }

    /**
     * 对当前选中项执行松手动画，onAnimationEnd 交给 animator
     */
    fun showSelectAnimator(onAnimationEnd: AnimationEndCallback) {
        // The callback reaches the animator only when the selected position has a bound
        // AppViewHolder.
        val currentSelect = adapter?.getSelectedPosition() ?: -1
        LogUtils.d(TAG, "showSelectAnimator currentSelect:$currentSelect")
        val childHolder = recyclerView.findViewHolderForAdapterPosition(currentSelect)
        val holder =
                if (childHolder is IslandAppsAdapter.AppViewHolder) childHolder else null
        holder?.let {
            animator?.scaleAppIconOnDrop(it, onAnimationEnd)
        }
    }

    fun getVisibilityPosition() = lastVisibilityPosition

    fun hasExposedItems() = exposed

    /**
     * Returns an empty string unless resultCode is 200. Example: with lastVisibilityPosition 3,
     * indexes 0 to 3 give four beans; indexes are counted after null items are removed.
     */
    fun getBuriedExposedInfo(): String {
        if (resultCode != 200) return ""
        val exposedApps = ArrayList<BuriedBean>()
        adapter?.getAppItems()?.filterNotNull()?.forEachIndexed { index, it ->
            val appInfo = it.intentionServiceInfo.aieAppInfo
            if (index <= lastVisibilityPosition) {
                val bean = BuriedBean().apply {
                    serviceId = appInfo.serviceId
                    serverSite = index
                    serverApp = appInfo.pkgName
                    serverName = appInfo.appNameReport?: ""
                    serverStatus = if(appInfo.isTypeSupport) "1" else "0"
                    requestId = reqId
                }
                exposedApps.add(bean)
            }
        }
        LogUtils.d(TAG, "size:${adapter?.getAppItems()?.size},lastVisibilityPosition:$lastVisibilityPosition")
        return exposedApps.toJson()
    }

    fun getSelectItem(): IntentionService? {
        // Returns null unless resultCode is 200; the selection itself comes from the adapter.
        if (resultCode != 200) return null
        return adapter?.getSelectedService()
    }

    fun getSelectItemPosition(): Int {
        if (resultCode != 200) return -1
        return adapter?.getSelectedPositionOrNone() ?: -1
    }

    /**
     * Scans the visible range for the selected position and returns the centre of its view in
     * screen coordinates. It returns null when there is no layout manager, when the selection is
     * off screen, or when its view is not found.
     */
    fun getSelectViewPosition(): Point? {
        layoutManager?.let { manager ->
            val first = manager.findFirstVisibleItemPosition()
            val last = manager.findLastVisibleItemPosition()
            for (i in 0..(last - first)) {
                if (adapter?.getSelectedPosition() == first + i) {
                    layoutManager?.findViewByPosition(first + i)?.let { selectView ->
                        val location = IntArray(2)
                        selectView.getLocationOnScreen(location)
                        return Point(
                                location[0] + selectView.measuredWidth / 2,
                                location[1] + selectView.measuredHeight / 2
                        )
                    }
                    break
                }
            }
        }
        return null
    }

    /**
     * Clamps x to targetRect, adds the scroll offset and divides by the slot width. Example:
     * offset 0, x 300, left 100, right 600, scrollOffset 60 and spacing 70 give floor(140 / 70) =
     * 2. Under RTL with 6 items this mirrors to 5 - 2 = 3.
     */
    private fun indexForX(x: Float): Int {
        var currentPosition = floor(
                (recyclerView.computeHorizontalScrollOffset() + x.coerceAtLeast(targetRect.left).coerceAtMost(
                        targetRect.right
                ) - targetRect.left.toInt() - scrollOffset) / itemSpacing
        ).toInt()
        if (isRtl) {
            currentPosition = (adapter?.itemCount?.minus(1) ?: 0) -
                    currentPosition
                        .coerceAtMost(adapter?.itemCount?.minus(1) ?: 0).coerceAtLeast(0)
        }
        adapter?.let {
            val itemPosition = IntArray(2)
            // When the list sits at its start under RTL, the index is measured from item 0's
            // screen x instead: any x right of it gives 0, otherwise ceil(distance / spacing)
            // slots.
            if (isRtl && layoutManager?.findFirstVisibleItemPosition() == 0) {
                recyclerView.findViewHolderForAdapterPosition(
                    layoutManager?.findFirstVisibleItemPosition() ?: 0
                )?.itemView?.getLocationOnScreen(itemPosition)

                currentPosition = if (x > itemPosition[0]) {
                    0
                } else {
                    ceil((itemPosition[0] - x) / itemSpacing).toInt()
                }
            } else if (!isRtl && layoutManager?.findLastVisibleItemPosition() == it.itemCount - 1) {
                // In LTR with the last item visible, the index is counted back from that item.
                // Example: 8 items, last item at 500 and x at 380 give 7 - ceil(120 / 70) = 5.
                recyclerView.findViewHolderForAdapterPosition(
                    layoutManager?.findLastVisibleItemPosition() ?: 0)?.itemView?.getLocationOnScreen(itemPosition)
                currentPosition = if (x > itemPosition[0]) {
                    it.itemCount - 1
                } else {
                    it.itemCount - 1 - ceil((itemPosition[0] - x) / itemSpacing).toInt()
                }

            }
        }

        // The final clamp keeps the result inside the item range; an empty or missing adapter
        // gives 0.
        return currentPosition.coerceAtMost((adapter?.itemCount?.minus(1) ?: 0)).coerceAtLeast(0)
    }

    /**
     * The first successful call fills the adapter and sends the exposure event for the whole list.
     * Later calls only refill the adapter, and only when its labels are hidden.
     */
    private fun reportExposure() {
        if (resultCode == 200) {
            shareAppsInfo?.let {
                if (it.size > 0) {
                    if (!reported) {
                        reported = true
                        adapter?.setAppData(it, true)
                        var mGroupInfo: String = buildBuriedJson(false)
                        TraceUtils.reportEvent_10005(mGroupInfo, resourceApp)
                    } else if (adapter == null || adapter?.getLabelVisible() == false) {
                        adapter?.setAppData(it, true)
                    }
                }
            }
        }
    }

    /**
     * -1 means "reuse the stored x"; any other value is stored first. When the index does not
     * change nothing happens, and the selection moves only when the target item has a bound
     * holder.
     */
    fun moveIndicator(currentX: Float = -1f) {
        if (resultCode != 200 || !mPointTouchIsland) {
            LogUtils.d(
                TAG,
                "moveIndicator mResultCode =$resultCode,mPointTouchIsland:$mPointTouchIsland"
            )
            return
        }

        // A hidden indicator is shown first, at the last selected item.
        if (indicator.alpha == 0F) {
            showIndicator(true)
        }

        val currentSelect = if (currentX == -1f) indexForX(this.currentX) else indexForX(currentX.also { this.currentX = it })

        if (adapter?.getSelectedPosition() == currentSelect) {
            LogUtils.d(TAG, "moveIndicator, mCurrentSelectPosition == currentSelect, currentSelect = $currentSelect" +
                    ",mCurrentX = ${this.currentX}")
            return
        }
        LogUtils.d(TAG, "moveIndicator currentSelect:$currentSelect")
        val childHolder = recyclerView.findViewHolderForAdapterPosition(currentSelect)
        val holder =
                if (childHolder is IslandAppsAdapter.AppViewHolder) childHolder else null
        holder?.let {
            adapter?.setSelectedPosition(currentSelect)

            val childHolderPosition =
                recyclerView.findViewHolderForAdapterPosition(currentSelect)
            childHolderPosition?.let { childHolderPosition ->

                animator?.moveIndicatorToHolder(childHolderPosition)
            }
            // scaleAppIcon reads the previous last-selected position to shrink that icon, so it
            // must run before setLastSelectedPosition overwrites it.
            scaleAppIcon(currentSelect)
            adapter?.setLastSelectedPosition(currentSelect)
        }
    }

    /**
     * Covers every item in shareAppsInfo, not just the visible ones. With isTop true each bean
     * gets a top flag instead of the request id; reportExposure passes false.
     */
    private fun buildBuriedJson(isTop: Boolean): String {
        val exposedApps = ArrayList<BuriedBean>()
        shareAppsInfo?.forEachIndexed { index, it ->
            run {
                val appInfo = it.intentionServiceInfo.aieAppInfo
                val bean = BuriedBean().apply {
                    serviceId = appInfo.serviceId
                    serverSite = index
                    serverApp = appInfo.pkgName
                    serverName = appInfo.appNameReport?: ""
                    serverStatus = if(appInfo.isTypeSupport) "1" else "0"
                    if (isTop) {
                        this.isTop = if (appInfo.isTopService) "1" else "0"
                    } else {
                        requestId = reqId
                    }
                }
                exposedApps.add(bean)
            }
        }
        return exposedApps.toJson()
    }

    /**
     * Enlarges the new selection's icon and, when the selection differs from the last one, shrinks
     * the last one's icon; items without a bound holder are skipped.
     */
    private fun scaleAppIcon(currentSelect: Int) {
        val childHolder = recyclerView.findViewHolderForAdapterPosition(currentSelect)
        val holder =
                if (childHolder is IslandAppsAdapter.AppViewHolder) childHolder else null
        holder?.let {
            animator?.scaleUpAppIcon(it)
        }

        var lastSelect = adapter?.getLastSelectedPosition() ?: -1
        LogUtils.d(TAG, "scaleAppIcon: currentSelect:$currentSelect lastSelect:$lastSelect")
        if (currentSelect == lastSelect) {
            return
        }
        val lastChildHolder =
                recyclerView.findViewHolderForAdapterPosition(lastSelect)
        val lastHolder =
                if (lastChildHolder is IslandAppsAdapter.AppViewHolder) lastChildHolder else null
        lastHolder?.let {
            animator?.scaleDownAppIcon(it)
        }
    }

    /**
     * The stub's inflate replaces it in the hierarchy, so a later lookup may find nothing, and
     * then only the list is hidden. If inflation throws, the stub is made visible and the list is
     * still hidden.
     */
    private fun showEmptyView() {
        LogUtils.d(TAG, "show empty view")
        val stub = findViewById<ViewStub>(R.id.blank_nodata)
        try {
            stub?.inflate()?.let {
                val img: ImageView? = it.findViewById(R.id.img_noData)
                (img?.drawable as? AnimatedVectorDrawable)?.start()
            }
            recyclerView?.visibility = GONE
        } catch (e: Exception) {
            stub?.visibility = VISIBLE
            recyclerView?.visibility = GONE
            LogUtils.e(TAG, "show empty view error ${e.message}")
        }
    }

    /**
     * Returns the selection's 1-based place within the visible range. It returns "0" when the
     * selection is off screen, when no layout manager exists, or when only one item is visible,
     * because the check needs first to be strictly less than last.
     */
    fun getSite(): String {
        val firstItemIndex = layoutManager?.findFirstVisibleItemPosition()
        val lastItemIndex = layoutManager?.findLastVisibleItemPosition()

        if (firstItemIndex != null && lastItemIndex != null) {
            if (firstItemIndex < lastItemIndex) {
                (0..(lastItemIndex - firstItemIndex)).forEach {
                    if (adapter?.getSelectedPosition() == firstItemIndex + it) {
                        return (it + 1).toString()
                    }
                }
            }
        }
        return "0"
    }

    /**
     * 列表惯性滑动时停止滑动，并把指示块移到当前选中项
     */
    fun settleSelection() {
        // Does nothing unless resultCode is 200, and acts only while the list is settling; if the
        // selected item has no bound holder, the indicator stays where it is.
        if (resultCode != 200) return

        if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_SETTLING) {
            recyclerView.stopScroll()
            LogUtils.d(TAG, "stop scroll,mCurSelect:$selectItemIndex")
            val childHolder = recyclerView.findViewHolderForAdapterPosition(selectItemIndex)
                    ?: return
            animator?.moveIndicatorToHolder(childHolder)
        }
    }

    companion object {
        private const val TAG = "SpringRecyclerView"
        private const val DEFAULT_FROM_WIDTH_RATIO = 0.45833334f
        /**
         * Below this expand progress the list stays fully transparent and unblurred.
         */
        private const val LIST_INFO_ALPHA_START_PROGRESS = 0.16f
        /**
         * The blur radius reached just as expandProgress passes the alpha start threshold; it
         * falls linearly to 0 at full expansion.
         */
        private const val BLUR_RADIUS_OF_OPENING_ANIMATION = 80f
    }
}
