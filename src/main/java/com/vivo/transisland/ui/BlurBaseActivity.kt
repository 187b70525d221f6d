/*
 * Base activity that ties a VToolbar to one bound scrolling view (a VRecyclerView,
 * VCustomScrollView or VFastNestedScrollView) so the toolbar's blur and title divider follow the
 * scroll position. A subclass calls setToolbar, and setNestedLayout if it has one, before calling
 * the bind method for its view. Each bind stores the view and creates a blur helper. It then runs
 * an initial calculation and hooks scroll callbacks that recompute blur and refresh the divider.
 * The activity passes itself as the BlurScrollListener argument to each helper call, and
 * onTopPercentChanged turns percent into toolbar alpha. onCreate also sets up inset padding,
 * screen orientation and background color.
 */
package com.vivo.transisland.ui

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.widget.m0_2
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.zalrinix.BlurConfig
import app.zalrinix.BlurScrollListener
import app.zalrinix.NestedBlurHelper
import app.zalrinix.ScrollViewBlur
import com.torviria.core.utils.VResUtils
import com.torviria.core.utils.VViewUtils
import com.torviria.widget.dialog.VCustomScrollView
import com.torviria.widget.recyclerview.VRecyclerView
import com.torviria.widget.scrollbar.VFastNestedScrollView
import com.torviria.widget.scrollbar.f_2
import com.torviria.widget.scrollbar.g_2
import com.torviria.widget.toolbar.VToolbar
import com.vivo.common.R
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.ProductUtils
import com.vivo.common.dragdrop.utils.ResourceUtils
import com.vivo.common.dragdrop.utils.ScreenUtils
import com.vivo.common.dragdrop.utils.ThemeColorUtils
import com.vivo.springkit.nestedScroll.NestedScrollLayout
import s3.b_2

abstract class BlurBaseActivity : FragmentActivity(), BlurScrollListener {
    /**
     * Set through setToolbar, and it must be set before a bind method runs, because each bind
     * hands a padding listener to the toolbar's m only if the toolbar is already non-null.
     */
    private var toolbar: VToolbar? = null
    /**
     * Each view field stays null until its bind method runs, so updateTitleDivider and scrollToTop
     * act only on the views that are non-null.
     */
    private var recyclerView: VRecyclerView? = null
    private var customScrollView: VCustomScrollView? = null
    private var nestedScrollView: VFastNestedScrollView? = null
    private var nestedLayout: NestedScrollLayout? = null
    /**
     * One blur helper per view kind: blurConfig for the list, blurScrollHelper for
     * VCustomScrollView and nestedBlurHelper for VFastNestedScrollView, each recreated on every
     * bind.
     */
    private var blurConfig: BlurConfig? = null
    private var blurScrollHelper: ScrollViewBlur? = null
    private var nestedBlurHelper: NestedBlurHelper? = null
    /**
     * Built only in bindRecyclerView and kept across later calls.
     */
    private var fastScroller: f_2? = null


    /**
     * 页面被上拉偏移或尚未滚动到顶部时显示标题栏分割线
     */
    private fun updateTitleDivider() {
        // Each bound view recomputes the flag and sets it, so if several are bound the last one
        // checked wins; for the list with paddingTop 150, scrolledDy -150 hides the divider, -140
        // shows it, and any negative translationY from pulling also shows it.
        var needShown = false
        recyclerView?.apply {
            needShown = translationY < 0 || scrolledDy > -paddingTop
            toolbar?.setTitleDividerVisibility(needShown)
        }
        customScrollView?.apply {
            needShown = translationY < 0 || scrollY > -paddingTop
            toolbar?.setTitleDividerVisibility(needShown)
        }
        nestedScrollView?.apply {
            //还没滚动到边界或者跟手
            needShown = translationY < 0 || scrollY > -paddingTop
            toolbar?.setTitleDividerVisibility(needShown)
        }
    }


    /**
     * Public accessors to private members, so anonymous listeners and helper classes such as
     * BlurNestedPaddingListener can reach them.
     */
    companion object {
        fun getNestedScrollView(activity: BlurBaseActivity): VFastNestedScrollView? =
            activity.nestedScrollView

        fun getBlurPaddingBottom(activity: BlurBaseActivity): Int =
            activity.blurPaddingBottom
        fun getNestedBlurHelper(activity: BlurBaseActivity): NestedBlurHelper? =
            activity.nestedBlurHelper

        fun refreshTitleDivider(activity: BlurBaseActivity) = activity.updateTitleDivider()
        fun getToolbar(activity: BlurBaseActivity): VToolbar? = activity.getToolbar()
    }

    /**
     * Value in dp, converted to pixels with VResUtils.dp2Px wherever bottom padding is applied.
     */
    private val blurPaddingBottom = if (ProductUtils.isPadDevice()) 60 else 48

    private fun updateOrientation() {
        // Subclasses returning true from shouldIgnoreOrientation keep whatever orientation is
        // requested elsewhere.
        if (!shouldIgnoreOrientation()) {
            val requestedOrientation = if (ProductUtils.isPadDevice() || ScreenUtils.isFirstFoldScreen()) {
                // 平板、折叠屏不锁定方向
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            } else {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
            setRequestedOrientation(requestedOrientation)
        }
    }

    open fun shouldIgnoreOrientation(): Boolean = false

    /**
     * Moves whichever bound views are non-null; the title click and key handling also call this.
     */
    protected fun scrollToTop() {
        recyclerView?.I1(0)
        customScrollView?.smoothScrollTo(0, 0)
        nestedScrollView?.a0(0, 0)
    }

    protected fun setNestedLayout(nestedScrollLayout: NestedScrollLayout?) {
        nestedLayout = nestedScrollLayout
    }

    protected fun setToolbar(toolbar: VToolbar?) {
        this.toolbar = toolbar
    }

    override fun onTopPercentChanged(percent: Float) {
        toolbar?.apply {
            // Depending on the toolbar's x() result, percent drives either the blur alpha or the
            // title divider alpha.
            if (x()) {
                setVToolbarBlureAlpha(percent)
            } else {
                setTitleDividerAlpha(percent)
            }
        }
    }

    /**
     * Bottom position changes are ignored.
     */
    override fun onBottomPercentChanged(percent: Float) {  }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        LogUtils.d("BlurBaseActivity", "dispatchKeyEvent ${event.keyCode}")
        // Only the release of key code 542 is consumed; its press and all other keys go to the
        // default dispatch.
        if (event.action == KeyEvent.ACTION_UP && event.keyCode == 542) {
            scrollToTop()
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    fun disableEdgeToEdge(activity: Activity) {
        // Leaves insets untouched when gesture navigation is on and the launcher taskbar is not
        // shown.
        if (ScreenUtils.isNavGesture(activity) && !ScreenUtils.getLauncherTaskBarShow(activity)) {
            return
        }
        try {
            // Runs only on API 35 and later; earlier versions keep the default insets handling.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                // 启用兼容模式，禁用 Edge-to-Edge
                val rootView = activity.requireViewById<View>(android.R.id.content)
                ViewCompat.setOnApplyWindowInsetsListener(rootView) { v: View, insets: WindowInsetsCompat ->
                    val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                    LogUtils.d(
                        "BlurBaseActivity",
                        "insets params:insets.top" + systemBarsInsets.top + ",insets.bottom：" + systemBarsInsets.bottom
                    )
                    // Keeps the existing left and top padding and pads right and bottom by the
                    // system bar insets, so a 48 px bottom bar inset gives 48 px of bottom
                    // padding.
                    v.setPadding(
                        v.paddingLeft,
                        v.paddingTop,
                        systemBarsInsets.right,
                        systemBarsInsets.bottom
                    )
                    // Insets are returned unconsumed, so child views still receive them.
                    insets
                }
            }
        } catch (e: Exception) {
            // A failure is only logged, and the activity continues with the default insets.
            LogUtils.e("BlurBaseActivity", "disableEdgeToEdge err:$e")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Inset handling is set up before super.onCreate, while orientation and background are
        // applied after it.
        disableEdgeToEdge(this)
        super.onCreate(savedInstanceState)
        updateOrientation()
        ThemeColorUtils.setBgFollowSystemColor(this, findViewById(android.R.id.content))
    }

    protected fun getToolbar(): VToolbar? {
        return toolbar
    }


    fun bindCustomScrollView(customScrollView: VCustomScrollView) {
        this.customScrollView = customScrollView
        // Initial calculation so the toolbar blur matches the current scroll position before the
        // first scroll event.
        blurScrollHelper = ScrollViewBlur()
        blurScrollHelper?.calculateScroll(
            customScrollView,
            BlurConfig.EXTRA_TOP_PADDING,
            0,
            toolbar ,
            null,
            this
        )
        // Every scroll change refreshes the divider and recomputes blur, reading the toolbar field
        // at that moment.
        customScrollView.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            updateTitleDivider()
            blurScrollHelper?.calculateScroll(customScrollView,BlurConfig.EXTRA_TOP_PADDING,0,toolbar, null, this)
        }
        // BlurPaddingListener's d sets the view's top padding to the value it receives and applies
        // the fixed bottom padding.
        toolbar?.m(BlurPaddingListener(customScrollView, this), true)
        // Posted so it runs after layout, when vToolbarMeasureHeight holds the measured toolbar
        // height.
        customScrollView.post {
            toolbar?.apply {
                customScrollView.d(vToolbarMeasureHeight, 0)
            }
            (customScrollView.fastScroller as? f_2)?.i0(true)
        }
    }

    fun bindNestedScrollView(nestedScrollView: VFastNestedScrollView) {
        this.nestedScrollView = nestedScrollView
        nestedBlurHelper = NestedBlurHelper()
        nestedBlurHelper?.calculateScroll(
            nestedScrollView,
            BlurConfig.EXTRA_TOP_PADDING,
            0,
            toolbar ,
            null,
            this
        )
        toolbar?.m(BlurNestedPaddingListener(nestedScrollView, this), true)
        // Runs only if setNestedLayout was called before binding. Inside run, this is the
        // NestedScrollLayout, so activity members are reached through the companion accessors with
        // this@BlurBaseActivity.
        nestedLayout?.run {
            this.setNestedListener(object : b_2 {
                override fun c(
                    target: View,
                    scrollX: Int,
                    scrollY: Int,
                    oldScrollX: Int,
                    oldScrollY: Int
                ) {
                    // Recomputes blur from the current helper, view and toolbar, then refreshes
                    // the divider.
                    getNestedBlurHelper(this@BlurBaseActivity)?.apply {
                        calculateScroll(
                            getNestedScrollView(this@BlurBaseActivity),
                            BlurConfig.EXTRA_TOP_PADDING,
                            0,
                            getToolbar(this@BlurBaseActivity),
                            null,
                            this@BlurBaseActivity
                        )
                    }
                    refreshTitleDivider(this@BlurBaseActivity)
                }

                override fun b() {}
                override fun d() {}
                override fun e(percent: Float) {
                    getNestedBlurHelper(this@BlurBaseActivity)?.apply {
                        // percent feeds the over-scroll blur calculation, and after a divider
                        // refresh it is also passed to the scroll view's k0.
                        calculateOverScroll(
                            getNestedScrollView(this@BlurBaseActivity),
                            BlurConfig.EXTRA_TOP_PADDING,
                            0,
                            getToolbar(this@BlurBaseActivity),
                            null,
                            percent,
                            this@BlurBaseActivity
                        )
                    }
                    refreshTitleDivider(this@BlurBaseActivity)
                    nestedScrollView.k0(percent)
                }
                override fun a() {}
            })
        }
        nestedScrollView.setScrollBarEnabled(true)
        // Posted so the measured toolbar height exists when it is passed to l0; the scroll bar is
        // shown only after that.
        nestedScrollView.post(object : Runnable {
            override fun run() {
                toolbar?.apply {
                    nestedScrollView.l0(this.vToolbarMeasureHeight, 0)
                }
                nestedScrollView.setScrollBarShow(true)
            }
        })
    }

    /**
     * 绑定RecyclerView 默认开启滚动条
     * 不需要滚动条时 scrollBarEnable 传入 false
     */
    fun bindRecyclerView(recyclerView: VRecyclerView, scrollBarEnable: Boolean = true) {
        this.recyclerView = recyclerView
        // Replaced on every call; listeners added earlier read blurConfig when they run, so they
        // use the newest one.
        blurConfig = BlurConfig()
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int
            ) {
                refreshTitleDivider(this@BlurBaseActivity)
                blurConfig?.calculateScroll(
                    recyclerView,
                    BlurConfig.EXTRA_TOP_PADDING, 0,
                    getToolbar(this@BlurBaseActivity),
                    null, this@BlurBaseActivity
                )
            }
        })
        toolbar?.m(object : m0_2 {
            override fun d(scrollX: Int, top: Int) {
                // Top padding is the toolbar height plus EXTRA_TOP_PADDING, or only the extra when
                // no toolbar is set.
                val mToolbarHeight = toolbar?.vToolbarMeasureHeight ?: 0
                val mBlurPaddingTop = mToolbarHeight + BlurConfig.EXTRA_TOP_PADDING
                val lastScrollDy = recyclerView.scrolledDy
                // The list counts as at the top when scrolledDy equals minus the old paddingTop.
                val scrollToTop = recyclerView.paddingTop == -lastScrollDy
                // Clipping is turned off so content is not cut off at the new top padding.
                VViewUtils.setClipChildrenClipToPadding(recyclerView, false)
                VViewUtils.setPaddingRelative(
                    recyclerView, recyclerView.paddingStart, mBlurPaddingTop,
                    recyclerView.paddingEnd,
                    VResUtils.dp2Px(blurPaddingBottom)
                )
                // Keeps a list that was at the top at the top under the new padding: with old
                // paddingTop 100, scrolledDy -100 and new padding 170, scrollBy(0, -170 + 100)
                // scrolls -70 and brings scrolledDy to -170.
                if (scrollToTop) {
                    recyclerView.scrollBy(0, -mBlurPaddingTop - lastScrollDy)
                }
                LogUtils.d(
                    "BlurBaseActivity",
                    "vRecyclerView $scrollToTop mBlurPaddingTop:$mBlurPaddingTop lastScrollDy:$lastScrollDy"
                )
            }
        }, true)
        // Same nested handling as bindNestedScrollView, but for the list, with the over-scroll
        // percent also passed to fastScroller's L.
        nestedLayout?.apply {
            setNestedListener(object : b_2 {
                override fun c(
                    target: View,
                    scrollX: Int,
                    scrollY: Int,
                    oldScrollX: Int,
                    oldScrollY: Int
                ) {
                    blurConfig?.calculateScroll(
                        recyclerView,
                        BlurConfig.EXTRA_TOP_PADDING,
                        0,
                        getToolbar(),
                        null,
                        this@BlurBaseActivity
                    )
                    refreshTitleDivider(this@BlurBaseActivity)
                }

                override fun b() {}
                override fun d() {}
                override fun e(percent: Float) {
                    blurConfig?.calculateOverScroll(
                        recyclerView,
                        BlurConfig.EXTRA_TOP_PADDING,
                        0,
                        getToolbar(),
                        null,
                        percent,
                        this@BlurBaseActivity
                    )
                    refreshTitleDivider(this@BlurBaseActivity)
                    fastScroller?.L(percent)
                }
                override fun a() {}
            })
        }
        // The built-in vertical scroll bar is turned off, and the fastScroller built below is
        // created once and reused on later binds.
        recyclerView.setVerticalScrollBarEnabled(false)
        if (fastScroller == null) {
            fastScroller = g_2(recyclerView).d(0, 0, 0, 0).g().a()
        }
        fastScroller?.h0(true)
        // scrollBarEnable is applied here after layout, together with the measured toolbar height,
        // rather than at bind time.
        recyclerView.post(object : Runnable {
            override fun run() {
                toolbar?.apply { fastScroller?.j0(this.vToolbarMeasureHeight, 0) }
                fastScroller?.i0(scrollBarEnable)
            }
        })
        // Every layout change of the list calls the fast scroller's K.
        recyclerView.addOnLayoutChangeListener { v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int ->
            fastScroller?.K()
        }
    }

    open fun initToolbar() {
        // Without a toolbar there is nothing to set up; subclasses may override this method.
        if (toolbar == null) {
            return
        }
        toolbar?.run {
            k0(false)
            bringToFront()
            // Blur starts fully transparent until onTopPercentChanged sets it.
            setVToolbarBlureAlpha(0f)
            setNavigationIcon(3859)
            setNavigationContentDescription(
                ResourceUtils.getString(
                    R.string.talkback_back_btn
                )
            )
            // Back navigation finishes the activity, and a title tap scrolls the bound view to the
            // top.
            setNavigationOnClickListener { finish() }
            setOnTitleClickListener {
                scrollToTop()
            }
            titleTextView?.setIncludeFontPadding(true)
        }
    }
}
