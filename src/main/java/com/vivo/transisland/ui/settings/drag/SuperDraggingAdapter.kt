/*
 * Backs the super-drag settings screen. It is a RecyclerView adapter over the mutable `items`
 * list, whose fixed head is a banner row at index 0 and the global-switch row at index 1.
 * Everything from index 2 on is swapped between a loading placeholder, per-app switch rows and an
 * empty-state row. Callers must call initItems before setAppItems or setSwitchSectionVisible,
 * because both index `items[1]` directly. The view holders write switch changes straight to
 * PrefsUtils, and global-switch changes also reach the listener registered on the adapter.
 */
package com.vivo.transisland.ui.settings.drag

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.util.FtFeature
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Switch
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.torviria.core.utils.VGlobalThemeUtils
import com.torviria.core.utils.VResUtils
import com.torviria.core.utils.VRoundedCornerDrawable
import com.torviria.widget.blank.VBlankView
import com.torviria.widget.components.switches.VLoadingMoveBoolButton
import com.torviria.widget.components.switches.VMoveBoolButton
import com.torviria.widget.listitem.VListContent
import com.torviria.widget.pageindicator.VPageIndicator
import com.vivo.common.dragdrop.utils.DensityUtils
import com.vivo.common.dragdrop.utils.DialogUtils
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.NightModeUtils
import com.vivo.common.dragdrop.utils.PrefsUtils
import com.vivo.common.dragdrop.utils.ProductUtils
import com.vivo.common.dragdrop.utils.SystemUtils
import com.vivo.common.dragdrop.utils.buriedpoint.TraceUtils
import com.vivo.springkit.nestedScroll.NestedScrollLayout3
import com.vivo.transisland.R

class SuperDraggingAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Index 0 holds the banner and index 1 the global switch after initItems; rows from index 2
     * are replaced as a block by setAppItems and setSwitchSectionVisible.
     */
    val items = mutableListOf<SuperDragBean>()
    /**
     * Read only in onCreateViewHolder, so setListener must run before the global-switch holder is
     * first created; holders that already exist keep the callback they were built with.
     */
    private var listener: ((isChecked: Boolean) -> Unit)? = null
    /**
     * Applied as marginEnd to the switch rows and the blank view on every bind.
     */
    private var endMargin = VResUtils.dp2Px(28)
    /**
     * Once setMargin has run, this stays true, and bind then overrides each row's marginStart with
     * `margin`; until then the layout's own start margin is kept.
     */
    private var hasCustomMargin = false
    private var margin = 0
    /**
     * Resolved once, on first accessibility use, from the platform ("android") string resources
     * and reused for stateDescription and announcements; offText below follows the same pattern.
     */
    private val onText by lazy {
        val resourceId = VGlobalThemeUtils.getGlobalIdentifier(
            context, "accessibility_shortcut_menu_item_status_on", "string", "android"
        )
        VResUtils.getString(context, resourceId)
    }
    private val offText by lazy {
        val resourceId = VGlobalThemeUtils.getGlobalIdentifier(
            context, "accessibility_shortcut_menu_item_status_off", "string", "android"
        )
        VResUtils.getString(context, resourceId)
    }

    /**
     * 获取 banner 当前 item 位置
     */
    fun getBannerPosition(): Int {
        // Falls back to 0 when there is no banner row yet, for example before initItems.
        return (items.firstOrNull { it.type == SuperDragItemType.BANNER } as? SuperDragBannerBean)?.currentItem
            ?: 0
    }

    /**
     * Runs only on an empty list, so repeated calls do not duplicate the head rows. It seeds the
     * banner with the given page, an enabled global switch (isEmpty false) and one loading row at
     * index 2.
     */
    fun initItems(currentItem: Int) {
        if (items.isEmpty()) {
            items.add(SuperDragBannerBean(currentItem))
            items.add(SuperDragGlobalSwitchBean(false))
            items.add(SuperDragLoadingBean())
            notifyDataSetChanged()
        }
    }

    /**
     * 替换app item
     */
    fun setAppItems(list: List<SuperDragBean>) {
        // Precondition: items must already hold at least two rows, since `items[1]` is read
        // unconditionally. The tail from index 2 is replaced by `list`, and the notifications
        // issued depend on what that tail held before.
        val originSize = items.size
        var hadAppSwitchPayload = false
        // hadAppSwitchPayload is judged only by the row at index 2, which is enough because the
        // tail is either all app rows, a single loading row or a single empty row.
        if (originSize > 2) {
            hadAppSwitchPayload = items[2].type == SuperDragItemType.APP_SWITCH
            items.subList(2, originSize).clear()
            if (!hadAppSwitchPayload) {
                notifyItemRangeRemoved(2, originSize - 2)
            }
        }

        // 更新globalSwitch
        (items[1] as? SuperDragGlobalSwitchBean)?.apply {
            if (isEmpty) {
                isEmpty = false
            }
            notifyItemChanged(1)
        }
        items.addAll(list)
        // When app rows are replaced by app rows, the shared range is reported as changed, not
        // removed and re-inserted, so existing holders rebind in place. For example, 3 old apps
        // and 5 new ones give changed(2, 3) plus inserted(5, 2); 5 old and 3 new give changed(2,
        // 3) plus removed(5, 2).
        if (hadAppSwitchPayload) {
            val oldCount = originSize - 2
            notifyItemRangeChanged(2, minOf(oldCount, list.size))
            if (list.size > oldCount) {
                notifyItemRangeInserted(2 + oldCount, list.size - oldCount)
            } else if (list.size < oldCount) {
                notifyItemRangeRemoved(2 + list.size, oldCount - list.size)
            }
        } else {
            // Reached after a loading or empty row was removed and reported above, so the whole
            // new list counts as an insertion at index 2.
            notifyItemRangeInserted(2, list.size)
        }
        LogUtils.d(TAG, "mAllItemList and size = ${items.size}")
    }

    /**
     * Always clears every row from index 2. With visible true it then disables the global switch
     * and adds a single empty-state row; with false the list is left with just the banner and the
     * global switch.
     */
    fun setSwitchSectionVisible(visible: Boolean) {
        val originSize = items.size
        if (originSize > 2) {
            items.subList(2, originSize).clear()
            notifyItemRangeRemoved(2, originSize - 2)
        }

        if (visible) {
            // 空状态下禁用全局开关
            (items[1] as? SuperDragGlobalSwitchBean)?.apply {
                if (!isEmpty) {
                    isEmpty = true
                }
                notifyItemChanged(1)
            }
            items.add(SuperDragEmptyBean())
            notifyItemInserted(2)
        }
    }

    /**
     * Takes effect only for global-switch holders created after this call (see the listener
     * field).
     */
    fun setListener(listener: (isChecked: Boolean) -> Unit) {
        this.listener = listener
    }

    /**
     * notifyDataSetChanged rebinds every visible row, because each holder reads the margin values
     * only during bind.
     */
    fun setEndMargin(endMargin: Int) {
        this.endMargin = endMargin
        notifyDataSetChanged()
    }

    fun setMargin(margin: Int) {
        this.hasCustomMargin = true
        this.margin = margin
        LogUtils.d(TAG, "margin:$margin")
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].type.type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each branch safe-casts the bean and returns silently if the row at this position is not
        // the expected type. LoadingViewHolder needs no binding and is not matched.
        when (holder) {
            is AppItemSwitchViewHolder -> {
                val bean = items[position] as? SuperDragAppBean ?: return
                holder.bind(
                    appBean = bean,
                    endMargin = endMargin,
                    hasCustomMargin = hasCustomMargin,
                    margin = margin
                )
                bindSwitchAccessibility(
                    holder.itemLayout,
                    SuperDragItemType.APP_SWITCH.type
                )
            }

            is GlobalSwitchViewHolder -> {
                val bean = items[position] as? SuperDragGlobalSwitchBean ?: return
                holder.bind(
                    bean = bean, endMargin = endMargin,
                    hasCustomMargin = hasCustomMargin,
                    margin = margin
                )
                bindSwitchAccessibility(
                    holder.itemLayout,
                    SuperDragItemType.GLOBAL_SWITCH.type
                )
            }

            is BannerViewHolder -> {
                val bean = items[position] as? SuperDragBannerBean ?: return
                holder.bind(bean)
            }

            is EmptyViewHolder -> holder.setBlankMargin(
                marginStart = 0,
                marginTop = 0,
                marginRight = endMargin,
                marginBottom = 0
            )
        }
    }

    /**
     * View types come from SuperDragItemType.type, the same values getItemViewType returns.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            SuperDragItemType.BANNER.type -> {
                val view =
                    inflater.inflate(R.layout.super_drag_banner, parent, false)
                BannerViewHolder(view, context)
            }

            SuperDragItemType.GLOBAL_SWITCH.type -> {
                val view =
                    inflater.inflate(R.layout.super_drag_global_switch, parent, false)
                GlobalSwitchViewHolder(view, listener)
            }

            SuperDragItemType.EMPTY.type -> {
                val view =
                    inflater.inflate(R.layout.super_drag_empty, parent, false)
                EmptyViewHolder(view)
            }

            SuperDragItemType.APP_SWITCH.type -> {
                val view = inflater.inflate(R.layout.super_drag_app_item, parent, false)
                AppItemSwitchViewHolder(view)
            }
            // 返回 loading VH
            SuperDragItemType.LOADING.type -> {
                val view = inflater.inflate(R.layout.super_drag_loading, parent, false)
                LoadingViewHolder(view)
            }

            else -> {
                // Unknown view types fall back to the app-row layout. onBindViewHolder then skips
                // binding unless the bean really is a SuperDragAppBean.
                val view = inflater.inflate(R.layout.super_drag_app_item, parent, false)
                AppItemSwitchViewHolder(view)
            }
        }
    }

    /**
     * app开关
     */
    class AppItemSwitchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Shared with bindSwitchAccessibility, which installs the row's accessibility delegate.
         */
        val itemLayout: VListContent = itemView.findViewById(R.id.item_layout)
        /**
         * Used both as the corner radius of the stroked icon background and for Glide's
         * RoundedCorners, so the image and its border line up.
         */
        private val cornerRadius: Int by lazy {
            DensityUtils.dpPhysical(6f)
        }
        private val solidColor: Int by lazy {
            itemView.context.getColor(com.vivo.common.R.color.white)
        }
        private val strokeColor: Int by lazy {
            itemView.context.getColor(com.vivo.common.R.color.icon_border_color)
        }


        /**
         * @param appBean [SuperDragAppBean]
         */
        fun bind(
            appBean: SuperDragAppBean,
            endMargin: Int,
            hasCustomMargin: Boolean,
            margin: Int
        ) {
            // 设置margin
            val layoutParams =
                itemLayout.layoutParams as ViewGroup.MarginLayoutParams
            // The margin params are changed in place without being reassigned; the values are
            // written before the row is laid out as part of this bind.
            layoutParams.marginEnd = endMargin
            if (hasCustomMargin) {
                layoutParams.marginStart = margin
            }

            itemLayout.setTitle(appBean.appLabel)

            val appIcon = itemLayout.iconView

            appIcon.apply {
                // In light mode the 1px padding leaves room for the 1-wide stroke of the rounded
                // background around the icon; in night mode there is no padding and no background
                // is set here. Glide loads the icon with skipMemoryCache, so each bind reloads it
                // without using the in-memory cache.
                visibility = View.VISIBLE
                // 强制使用亮色模式
                NightModeUtils.setNightMode(this, 0)
                // 非夜间模式下需要加padding和描边背景
                if (NightModeUtils.isNightMode()) {
                    setPadding(0, 0, 0, 0)
                } else {
                    setPadding(1, 1, 1, 1)

                    background = VRoundedCornerDrawable(
                        cornerRadius,
                        solidColor,
                        strokeColor,
                        // 描边宽度
                        1
                    ).apply {
                        setDrawG2RoundRectRadii(true)
                    }
                }
                // 组合使用 CenterCrop 和 RoundedCorners 进行适配
                Glide.with(itemView.context)
                    .load(appBean.appIcon)
                    .skipMemoryCache(true)
                    .transform(
                        CenterCrop(),
                        RoundedCorners(cornerRadius)
                    )
                    .into(this)
            }
            itemLayout.setCardStyle(appBean.cardType)
            itemLayout.e()
            // 禁用item的点击事件
            itemLayout.isClickable = false

            // The cast assumes the list item's switch is a VLoadingMoveBoolButton; any other type
            // throws ClassCastException.
            val switchView = itemLayout.switchView as VLoadingMoveBoolButton
            // The state comes from the bean, and onSwitchCheckedChanged keeps the bean current, so
            // a recycled holder shows the last toggled value.
            switchView.setChecked(appBean.isOpen)
            switchView.setCompatCheckedChangedListener { button, isChecked ->
                onSwitchCheckedChanged(
                    appBean,
                    button,
                    isChecked
                )
            }
            // The row-wide click handler is installed only for overseas builds; elsewhere only the
            // switch itself reacts, since the row was made non-clickable above.
            if (SystemUtils.isOverseas()) {
                itemLayout.setOnClickListener { view -> onItemClicked(switchView, appBean, view) }
            }
        }

        private fun onSwitchCheckedChanged(
            appBean: SuperDragAppBean,
            button: VLoadingMoveBoolButton,
            isChecked: Boolean
        ) {
            // The bean is updated even without a package name; only persistence and the trace
            // report need packageName and are skipped when it is null.
            appBean.isOpen = isChecked
            appBean.packageName?.let {
                PrefsUtils.setAppSwitchStatus(it, isChecked)
                TraceUtils.reportSuperDraggingSettingsItemSwitchClick(it, isChecked)
            }
        }

        private fun onItemClicked(
            switchView: VLoadingMoveBoolButton,
            appBean: SuperDragAppBean,
            view: View
        ) {
            // Calls i() on the switch, then takes d() as the app's new state. Persisting and
            // reporting then follow the same path as onSwitchCheckedChanged.
            switchView.i()
            val isChecked = switchView.d()
            appBean.isOpen = isChecked
            appBean.packageName?.let {
                PrefsUtils.setAppSwitchStatus(it, isChecked)
                TraceUtils.reportSuperDraggingSettingsItemSwitchClick(it, isChecked)
            }
        }

    }

    class BannerViewHolder(
        itemView: View,
        private val context: Context
    ) : RecyclerView.ViewHolder(itemView) {
        private val pager: ViewPager2 = itemView.findViewById(R.id.view_pager_function_introduction)
        /**
         * Nullable because the layout may lack this view; every use goes through ?.
         */
        private val scrollLayout: NestedScrollLayout3? = itemView.findViewById(R.id.nested_scroll_layout3)
        private val pageIndicator: VPageIndicator = itemView.findViewById(R.id.vPageIndicator)
        /**
         * Kept so that a rebind can unregister the previous callback before registering a new one.
         */
        private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null

        /**
         * Posting defers measurement until after the current layout pass, so view.width is the
         * laid-out width of the page.
         */
        private fun measureAndSync(view: View, vp: ViewPager2) {
            view.post { measureView(view, vp) }
        }

        /**
         * The width is fixed to the page's real width, while the height is left unspecified, so
         * measuredHeight is the page content's natural height. The pager then takes that height.
         */
        private fun measureView(view: View, pager: ViewPager2) {
            val widthSpec =
                View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY)
            val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            view.measure(widthSpec, heightSpec)

            // 同步高度到 ViewPager2
            if (pager.layoutParams.height != view.measuredHeight) {
                // The params object is reassigned to itself to trigger a new layout. The
                // inequality check skips this when the height already matches, which avoids an
                // endless re-layout.
                pager.layoutParams.height = view.measuredHeight
                pager.layoutParams = pager.layoutParams
            }
        }

        /**
         * Builds the page list from device and feature checks. A pad gets one or two pages. Other
         * devices get the optional text page, the work-mode page (first if overseas) and the
         * optional image-drag page. The page list therefore holds between one and three entries.
         */
        fun bind(bean: SuperDragBannerBean) {
            val bannerBeans = mutableListOf<BannerBean>()
            // Pad builds also restyle the indicator with 16dp top and bottom margins and call a.D0
            // with 3dp values; the overseas block further down can override this.
            if (ProductUtils.isPadDevice()) {
                // 拖动图片进入分屏/浮窗多任务
                bannerBeans.add(
                    BannerBean(
                        title = context.getString(com.vivo.common.R.string.settings_super_drag_vp_title2),
                        content = if (FtFeature.isFeatureSupport("vivo.software.multitask")) context.getString(
                            com.vivo.common.R.string.settings_super_drag_vp_content2
                        ) else context.getString(com.vivo.common.R.string.settings_super_drag_vp_content3),
                        lottieFileName = "drag_to_image_pad.json",
                        lottieFileNameDark = "drag_to_image_pad_dark.json",
                    )
                )
                // 拖动图片以启动/识别动画
                if (!SystemUtils.isLLmDisable()) {
                    // The image-drag page is left out whenever SystemUtils.isLLmDisable() is true,
                    // on pads and phones alike.
                    bannerBeans.add(
                        BannerBean(
                            title = context.getString(com.vivo.common.R.string.settings_super_drag_vp_title3),
                            content = context.getString(com.vivo.common.R.string.settings_super_drag_vp_content4),
                            lottieFileName = "drag_to_v_pad.json",
                            lottieFileNameDark = "drag_to_v_pad_dark.json",
                        )
                    )
                }
                val indicatorMargin = VResUtils.dp2Px(16)
                // 设置page indicator 距离上下的距离
                val layoutParams = pageIndicator.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.topMargin = indicatorMargin
                layoutParams.bottomMargin = indicatorMargin
                pageIndicator.layoutParams = layoutParams
                // 设置page indicator 样式
                pageIndicator.a.D0(VResUtils.dp2Px(3), VResUtils.dp2Px(3))
            } else {
                // 长按文本应该新标签
                if (SystemUtils.isSupport(context.applicationContext)) {
                    // The text-drag page is added only when SystemUtils.isSupport passes; when it
                    // fails, the phone banner can be down to the work-mode page alone.
                    bannerBeans.add(
                        BannerBean(
                            title = context.getString(com.vivo.common.R.string.settings_super_drag_vp_title1),
                            content = context.getString(com.vivo.common.R.string.settings_super_drag_vp_content1),
                            lottieFileName = "drag_to_text.json",
                            lottieFileNameDark = "drag_to_text_dark.json",
                        )
                    )
                }
                // This single feature check picks both the description string and the light and
                // dark animation files of the work-mode page.
                val isSupportWork = FtFeature.isFeatureSupport("vivo.software.multitask")
                LogUtils.d(TAG, "isSupportWork = $isSupportWork")
                // 拖动图片进入分屏/浮窗多任务
                val beanWorkMode =
                    BannerBean(
                        title = context.getString(com.vivo.common.R.string.settings_super_drag_vp_title2),
                        content = if (isSupportWork) context.getString(
                            com.vivo.common.R.string.settings_super_drag_vp_content2
                        ) else context.getString(com.vivo.common.R.string.settings_super_drag_vp_content3),
                        lottieFileName = if (isSupportWork) "drag_to_work.json" else "drag_to_image.json",
                        lottieFileNameDark = if (isSupportWork) "drag_to_work_dark.json" else "drag_to_image_dark.json",
                    )


                // Overseas builds show the work-mode page first; otherwise it follows the optional
                // text page.
                if (SystemUtils.isOverseas()) {
                    bannerBeans.add(0, beanWorkMode)
                } else {
                    bannerBeans.add(beanWorkMode)
                }

                // 拖动图片以启动/识别动画
                val beanDrag = BannerBean(
                    title = context.getString(
                        com.vivo.common.R.string.settings_super_drag_vp_title3
                    ),
                    content = context.getString(com.vivo.common.R.string.settings_super_drag_vp_content4),
                    lottieFileName = "drag_to_v.json",
                    lottieFileNameDark = "drag_to_v_dark.json",
                )
                if (!SystemUtils.isLLmDisable()) {
                    bannerBeans.add(beanDrag)
                }
            }

            // A new BannerAdapter is built on every bind, so the pages always reflect the current
            // device and feature checks.
            pager.adapter = BannerAdapter(context, bannerBeans)

            // 设置是否分发触摸事件
            pager.isMotionEventSplittingEnabled = false

            // Removing the old callback first keeps a recycled holder from stacking callbacks,
            // which would otherwise all fire on every page change.
            pageChangeCallback?.let { pager.unregisterOnPageChangeCallback(it) }
            pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)
                    // The nested scroll layout is told the page scroll has ended only when the
                    // state is SCROLL_STATE_IDLE; dragging and settling report false.
                    if (state == ViewPager2.SCROLL_STATE_IDLE) {
                        scrollLayout?.setPageScrollStateChangeEnd(true)
                    } else {
                        scrollLayout?.setPageScrollStateChangeEnd(false)
                    }
                }

                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // Saving the page into the bean lets getBannerPosition and later rebinds
                    // restore it. The bean outlives this holder because it stays in `items`.
                    bean.currentItem = position
                    // ViewPager2's first child is its internal RecyclerView. If the selected
                    // page's holder is not attached yet, the lambda returns early and the pager
                    // height is left unchanged.
                    val vpLayout = pager.getChildAt(0) as? RecyclerView
                    measureAndSync(
                        vpLayout?.findViewHolderForAdapterPosition(position)?.itemView ?: return,
                        pager
                    )
                }
            }.also { pager.registerOnPageChangeCallback(it) }
            scrollLayout?.setIsViewPager(true)
            // 获取 RecyclerView
            val recyclerView: RecyclerView? = pager.getChildAt(0) as? RecyclerView
            if (recyclerView != null) { // 创建 PagerSnapHelper
                // ViewPager2 has attached its own PagerSnapHelper, and a second one throws, so that
                // one is handed on (a rebind finds it too).
                val pagerSnapHelper = recyclerView.onFlingListener as? PagerSnapHelper
                    ?: PagerSnapHelper().also { it.attachToRecyclerView(recyclerView) }
                // The nested scroll layout gets the same snap helper that drives paging, so both
                // work against one instance.
                scrollLayout?.setVivoPagerSnapHelper(pagerSnapHelper)
            }
            LogUtils.d(TAG, "BannerViewHolder setData current: ${bean.currentItem}")
            // Restores the saved page without animation. ViewPager2 clamps the index to the
            // current page count, so a stale index from a longer list still lands on a real page.
            pager.setCurrentItem(bean.currentItem, false)
            // INVISIBLE, unlike GONE, keeps the indicator's space, so the banner's height is the
            // same with one page or several.
            if (bannerBeans.size == 1) {
                pageIndicator.visibility = View.INVISIBLE
            } else {
                pageIndicator.visibility = View.VISIBLE
            }
            LogUtils.d(TAG, "size:${bannerBeans.size}")
            // Overseas builds call f with zero values and use 10dp top and 19dp bottom margins.
            // This runs after the pad block, so on an overseas pad these margins win.
            if (SystemUtils.isOverseas()) {
                // 设置page indicator 样式
                pageIndicator.f(
                    VResUtils.dp2Px(0f),
                    VResUtils.dp2Px(0f)
                )
                // 设置page indicator 距离上下的距离
                val layoutParamsPager =
                    pageIndicator.layoutParams as ViewGroup.MarginLayoutParams
                layoutParamsPager.topMargin = VResUtils.dp2Px(10f)
                layoutParamsPager.bottomMargin = VResUtils.dp2Px(19f)
                pageIndicator.layoutParams = layoutParamsPager
            }

        }
    }

    /**
     * The callback is fixed at construction from the adapter's listener. Every global-switch
     * change, whether from the button, a row click or the turn-off path, is persisted through
     * PrefsUtils and then forwarded to it.
     */
    class GlobalSwitchViewHolder(
        itemView: View,
        private val callback: ((isChecked: Boolean) -> Unit)?
    ) : RecyclerView.ViewHolder(itemView) {
        val itemLayout: VListContent = itemView.findViewById(R.id.item_layout)
        /**
         * Overseas row click. If d() is true the click is routed through the button's own
         * performClick; otherwise it calls i(), sets setNotWait(false), then stores true and
         * notifies.
         */
        private fun onItemClick(
            vLoadingButton: VLoadingMoveBoolButton,
            holder: GlobalSwitchViewHolder,
            view: View
        ) {
            if (vLoadingButton.d()) {
                vLoadingButton.performClick()
            } else {
                vLoadingButton.i()
                vLoadingButton.setNotWait(false)
                // 更新数据源
                PrefsUtils.setGlobalSwitchStatus(true)
                holder.notifyCallback(true)
            }
        }

        /**
         * Called by the button's checked-change listener. It stores isChecked and forwards it, and
         * it clears the not-wait flag only when the switch is turned on.
         */
        private fun onCheckedChange(
            vLoadingButton: VLoadingMoveBoolButton,
            holder: GlobalSwitchViewHolder,
            vLoadingMoveBoolButton: VLoadingMoveBoolButton,
            isChecked: Boolean
        ) {
            if (isChecked) {
                vLoadingButton.setNotWait(false)
            }
            // 更新数据源
            PrefsUtils.setGlobalSwitchStatus(isChecked)

            holder.notifyCallback(isChecked)
            LogUtils.d(TAG, "onCheckedChanged")
        }

        private fun notifyCallback(isChecked: Boolean) {
            callback?.invoke(isChecked)
        }

        /**
         * Shared by the dialog's confirm action and the no-remind path in the wait listener. The
         * preference is written false and the callback fires even when d() was already false.
         */
        fun turnOffGlobalSwitch(vLoadingButton: VLoadingMoveBoolButton) {
            if (vLoadingButton.d()) {
                // 关闭
                vLoadingButton.setChecked(!vLoadingButton.d())
                vLoadingButton.setNotWait(true)
            }
            // 更新数据源
            PrefsUtils.setGlobalSwitchStatus(false)
            notifyCallback(false)
        }

        /**
         * Reads the persisted global state on every bind instead of a bean field, so the row
         * always shows the stored preference unless the list is in the empty state.
         */
        fun bind(
            bean: SuperDragGlobalSwitchBean,
            endMargin: Int,
            hasCustomMargin: Boolean,
            margin: Int
        ) {
            // Card style 1 is hard-coded for this row, whereas app rows take theirs from
            // SuperDragAppBean.cardType.
            itemLayout.setCardStyle(1)
            itemLayout.e()
            itemLayout.isClickable = false
            // 设置margin
            val layoutParams =
                itemLayout.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.marginEnd = endMargin
            // The bottom margin is 17dp on overseas builds and 20dp elsewhere.
            layoutParams.bottomMargin =
                VResUtils.dp2Px(if (SystemUtils.isOverseas()) 17f else 20f)
            if (hasCustomMargin) {
                layoutParams.marginStart = margin
            }


            val isOpen = PrefsUtils.isGlobalSwitchOpen()
            val vLoadingButton =
                itemLayout.switchView as VLoadingMoveBoolButton
            // In the empty state the row is disabled and shown unchecked whatever the stored
            // preference says. setSwitchSectionVisible(true) and setAppItems toggle isEmpty and
            // rebind row 1.
            if (bean.isEmpty) {
                itemLayout.isEnabled = false
                vLoadingButton.setChecked(false)
            } else {
                itemLayout.isEnabled = true
                vLoadingButton.setChecked(isOpen)
            }

            // setNotWait is set to true when d() is false and to false when d() is true.
            if (!vLoadingButton.d()) {
                vLoadingButton.setNotWait(true)
            } else {
                vLoadingButton.setNotWait(false)
            }
            if (SystemUtils.isOverseas()) {
                itemLayout.setOnClickListener { view -> onItemClick(vLoadingButton, this, view) }
            }


            // When the button calls a(), the switch is turned off at once if the user chose never
            // to be reminded. Otherwise a dialog is shown, and turnOffGlobalSwitch runs only from
            // its button callback.
            vLoadingButton.setOnWaitListener(object : VMoveBoolButton.o_2 {
                override fun a(vMoveBoolButton: VMoveBoolButton) {
                    if (!PrefsUtils.isGlobalSwitchDialogNoRemind()) {
                        val context: Context = this@GlobalSwitchViewHolder.itemView.context
                        DialogUtils.showGlobalSwitchDialog(context
                        ) { _: DialogInterface?, _: Int ->
                            this@GlobalSwitchViewHolder.turnOffGlobalSwitch(
                                vLoadingButton
                            )
                        }
                    } else {
                        this@GlobalSwitchViewHolder.turnOffGlobalSwitch(vLoadingButton)
                    }
                    LogUtils.d(TAG, "onWait")
                }
            })
            // Registered after the initial setChecked calls above, so the checked state set from
            // the preferences is in place before this listener is attached.
            vLoadingButton.setCompatCheckedChangedListener { button, isChecked ->
                onCheckedChange(
                    vLoadingButton,
                    this, button, isChecked
                )
            }
        }
    }

    /**
     * 空白view
     */
    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val blankView: VBlankView = itemView.findViewById(R.id.blank)

        /**
         * The blank state is shown once, when the holder is created; binding later only adjusts
         * its margin.
         */
        init {
            blankView.visibility = View.VISIBLE
            blankView.showBlank()
        }

        fun setBlankMargin(
            marginStart: Int,
            marginTop: Int,
            marginRight: Int,
            marginBottom: Int
        ) {
            // 设置margin
            val layoutParams =
                blankView.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.marginEnd = marginRight
        }

    }

    /**
     * loading的占位view
     */
    class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        private const val TAG = "SuperDraggingAdapter"
    }

    /**
     * The position parameter receives an item type value (GLOBAL_SWITCH.type or APP_SWITCH.type),
     * not an adapter position, and it selects how a click action behaves. Screen readers see the
     * whole row as one switch node.
     */
    private fun bindSwitchAccessibility(
        content: VListContent,
        position: Int
    ) {
        // A row without a switch view gets no delegate.
        val switchView = content.switchView as VLoadingMoveBoolButton? ?: return
        content.setAccessibilityDelegate(object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfo
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                // The inner switch is hidden from accessibility so its state is not read twice;
                // the row node reports it instead.
                switchView.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                info.stateDescription = if (switchView.d()) onText else offText
                // The announced label is the title, followed by "." and the subtitle when the
                // subtitle is not empty.
                val sb = StringBuilder().apply {
                    append(content.titleView.text)
                    val subtitleStr = content.subtitleView.text
                    if (!TextUtils.isEmpty(subtitleStr)) {
                        append(".")
                        append(subtitleStr)
                    }
                }
                info.contentDescription = sb.toString()
                // Reporting the Switch class name makes screen readers treat the row as a toggle
                // instead of a plain list item.
                info.className = Switch::class.java.name
                sb.clear()
                info.isCheckable = true
                info.isChecked = switchView.d()
                info.className = Switch::class.java.name
                info.addAction(
                    AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK
                )
            }

            override fun performAccessibilityAction(
                host: View,
                action: Int,
                args: Bundle?
            ): Boolean {
                // An accessibility click is handled here and always returns true, even for a type
                // that matches neither branch. All other actions go to the default delegate.
                if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                    when (position) {
                        SuperDragItemType.GLOBAL_SWITCH.type -> {
                            // Turning the global switch on sets it checked directly and announces
                            // onText. Turning it off goes through
                            // compatibleMoveBoolButton.performClick, the same button click a touch
                            // would produce, and nothing is announced here.
                            if (!switchView.d()) {
                                switchView.setCheckedCallBack(true)
                                switchView.setChecked(true)
                                content.announceForAccessibility(onText)
                            } else {
                                switchView.setCheckedCallBack(false)
                                switchView.compatibleMoveBoolButton.performClick()
                            }

                        }

                        // App rows toggle directly. The announcement is chosen from d() after
                        // setChecked, so it describes the new state.
                        SuperDragItemType.APP_SWITCH.type -> {
                            switchView.setCheckedCallBack(true)
                            switchView.setChecked(!switchView.d())

                            if (switchView.d()) {
                                content.announceForAccessibility(onText)
                            } else {
                                content.announceForAccessibility(offText)
                            }
                        }
                    }
                    return true
                }
                return super.performAccessibilityAction(host, action, args)
            }
        })
    }
}
