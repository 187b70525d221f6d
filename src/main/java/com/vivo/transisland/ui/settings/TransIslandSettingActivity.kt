/*
 * Shows the trans island settings screen and feeds the settings search index. onCreate first
 * closes the screen for any caller that CommonUtils.isSystemSignatureApp rejects. It then sets up
 * the toolbar, the scroll containers, a Lottie animation, a recommend entry that opens
 * SuperDraggingSettingActivity, and recommend padding that follows the grid indent. The animation
 * file depends on night mode and on whether the device is a pad. It is loaded and played again in
 * onResume and onConfigurationChanged, and paused in onPause. The companion provider indexes this
 * screen and SortTopServiceActivity only when super dragging is supported. Otherwise it hides
 * their two keys from search.
 */
package com.vivo.transisland.ui.settings

import android.content.Context
import android.content.res.Configuration
import android.view.View
import androidx.annotation.Keep
import com.airbnb.lottie.LottieAnimationView
import com.torviria.core.utils.VPixelUtils
import com.torviria.core.utils.VResUtils
import com.torviria.widget.recommend.VRecommendView
import com.torviria.widget.responsive.VGridLinearLayout
import com.torviria.widget.scrollbar.VFastNestedScrollView
import com.torviria.widget.toolbar.VToolbar
import com.vivo.common.R as CommonR
import com.vivo.common.dragdrop.CommonApplication
import com.vivo.common.dragdrop.search.BaseSearchIndexProvider
import com.vivo.common.dragdrop.search.Indexable
import com.vivo.common.dragdrop.search.SearchIndexableRaw
import com.vivo.common.dragdrop.search.SearchIndexableSite
import com.vivo.common.dragdrop.utils.CommonUtils
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.NightModeUtils
import com.vivo.common.dragdrop.utils.ProductUtils
import com.vivo.common.dragdrop.utils.SystemUtils
import com.vivo.common.dragdrop.utils.buriedpoint.TraceUtils
import com.vivo.springkit.nestedScroll.NestedScrollLayout
import com.vivo.transisland.R
import com.vivo.transisland.ui.BlurBaseActivity
import recommend.RecommendData
import responsive.DeviceFoldUtils

class TransIslandSettingActivity : BlurBaseActivity() {
    /**
     * Stays null when the view with id animation_view is not a LottieAnimationView, so every use
     * below goes through a safe call.
     */
    private var animationView: LottieAnimationView? = null
    /**
     * Kept as a field and handed to bindNestedScrollView as the last step of onCreate.
     */
    private var nestedScrollView2: VFastNestedScrollView? = null

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trans_island_setting_with_holding_layout)
        val isSystemSignatureApp = CommonUtils.isSystemSignatureApp(this)
        // finish() does not stop onCreate from running, so the return is what stops the view setup
        // below for a rejected caller.
        if (!isSystemSignatureApp) {
            LogUtils.d(TAG, "finish,illegal caller: mSourceString = ${intent?.getStringExtra("source")} ")
            finish()
            return
        }
        setToolbar(findViewById<VToolbar>(R.id.vToolBar))
        setNestedLayout(findViewById<NestedScrollLayout>(R.id.nestScroll))
        nestedScrollView2 = findViewById<VFastNestedScrollView>(R.id.nestedScrollView)
        initToolbar()
        getToolbar()?.run {
            setTitle(getText(CommonR.string.trans_island))
        }

        animationView = findViewById<View>(R.id.animation_view) as? LottieAnimationView
        animationView?.run {
            visibility = View.VISIBLE
        }
        // With composition caching off, each later setAnimation call in onResume or
        // onConfigurationChanged loads the JSON file again instead of reusing a cached copy.
        animationView?.setCacheComposition(false)
        // Lottie's repeatCount counts the extra runs, so one playAnimation call runs the animation
        // five times.
        animationView?.repeatCount = 4
        NightModeUtils.setNightMode(animationView, 0)

        val recommendView = findViewById<View>(R.id.recommend_view) as? VRecommendView
        // The item passed to the callback is not read, so any recommend item opens the same super
        // dragging settings screen.
        recommendView?.setRecommendItemClickCallback { recommendData ->
            openSuperDraggingSettings(recommendData)
        }
        recommendView?.setRecommendTitle(getString(CommonR.string.bottom_supper_drag_tip_subtitle))
        val recommendData = RecommendData()
        recommendData.title = getString(com.vivo.common.R.string.app_name)
        recommendData.typeId = 1
        recommendView?.j(recommendData)
        // The recommend entry is shown only on devices that support super dragging, the same check
        // that decides what the search provider below indexes.
        if (SystemUtils.isSupportSuperDragging(this)) {
            recommendView?.visibility = View.VISIBLE
        } else {
            recommendView?.visibility = View.GONE
        }
        val grid: VGridLinearLayout = findViewById(R.id.vGridLinearLayout)
        // The grid calls this listener with its own indent, and the listener only changes the
        // recommend view's side padding. Returning false leaves the grid's own first and last item
        // indent handling as it is.
        grid.setGridIndentListener { indent, isGridIndent ->
            val responsiveState = grid.responsiveState

            // The branches are checked in order, so a pad whose state is sizeType 8 with
            // layoutType 1 takes the first branch and gets indent + 24dp. A pad with layoutType 32
            // gets a fixed 20dp with no indent added. Any other pad gets indent + 24dp, and every
            // other device gets indent + 20dp. For example, an indent of 48px with dp2Px(20) =
            // 60px gives 108px.
            val indentValue = when {
                responsiveState?.sizeType == 8 &&
                        responsiveState.layoutType == 1 ->
                    indent + VResUtils.dp2Px(24)
                ProductUtils.isPadDevice() -> {
                    if (responsiveState?.layoutType == 32) {
                        VResUtils.dp2Px(20)
                    } else {
                        indent + VResUtils.dp2Px(24)
                    }
                }
                else ->
                    indent + VResUtils.dp2Px(20)
            }
            val systemIndentSupport = grid.b()
            LogUtils.d(TAG, "indent = $indent, systemIndentSupport = $systemIndentSupport isGridIndent = $isGridIndent responsiveState:$responsiveState")
            // Padding is applied only when grid.b() is true. A fold device then gets a fixed 8dp
            // on both sides and ignores indentValue. Top and bottom padding are always kept.
            if (systemIndentSupport) {
                if (DeviceFoldUtils.isFoldDevice(CommonApplication.getInstance())) {
                    val padding = VPixelUtils.dp2Px(8f)
                    recommendView?.setPadding(
                        padding,
                        recommendView.paddingTop,
                        padding,
                        recommendView.paddingBottom
                    )
                } else {
                    recommendView?.setPadding(
                        indentValue,
                        recommendView.paddingTop,
                        indentValue,
                        recommendView.paddingBottom
                    )
                }

            }

            // 是否自行处理首尾缩进
            return@setGridIndentListener false
        }
        nestedScrollView2?.let { bindNestedScrollView(it) }
    }

    override fun onPause() {
        // The animation is paused before super.onPause, and onResume starts it again after setting
        // the animation file.
        animationView?.pauseAnimation()
        super.onPause()
    }

    override fun onResume() {
        // On pads the animation view is resized to 531x278dp before the animation file is set and
        // played.
        if (ProductUtils.isPadDevice()) {
            animationView?.run {
                val layoutParams = this.layoutParams
                layoutParams?.run {
                    width = VResUtils.dp2Px(531)
                    height = VResUtils.dp2Px(278)
                }
            }
        }
        // Setting the file on every resume lets a change in night mode or device type take effect
        // when the user returns to the screen.
        animationView?.setAnimation(getAnimationFileName())
        animationView?.playAnimation()
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
        TraceUtils.reportEvent_10008()
    }

    /**
     * Night mode on a pad gives "pad_textlottienight.json". Night mode alone gives the dark phone
     * file. A pad alone gives "pad_textlottie.json", and anything else gives "drag_to_text.json".
     */
    private fun getAnimationFileName(): String {
        val nightMode = NightModeUtils.isNightMode()
        val isPadDevice = ProductUtils.isPadDevice()
        return when {
            nightMode && isPadDevice -> "pad_textlottienight.json"
            nightMode -> "drag_to_text_dark.json"
            isPadDevice -> "pad_textlottie.json"
            else -> "drag_to_text.json"
        }
    }

    /**
     * Runs for configuration changes that this activity handles itself. The file is chosen again
     * so that, for example, switching between day and night mode swaps in the matching animation
     * without recreating the activity.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        animationView?.run {
            setAnimation(getAnimationFileName())
        }
        animationView?.playAnimation()
    }

    private fun openSuperDraggingSettings(recommendData: RecommendData) {
        SuperDraggingSettingActivity.Launcher.start(this);
    }

    companion object {
        private const val TAG = "TransIslandSettingActivity"
        /**
         * Both raw search entries use this rank.
         */
        private const val KEY_TITLE_RANK = -2100

        @Keep
        val SEARCH_INDEX_DATA_PROVIDER: Indexable.SearchIndexProvider = object : BaseSearchIndexProvider() {
            // On a device without super dragging, the keys of both indexed entries are added to
            // the base list so search hides them. A null context falls through to the unchanged
            // base list.
            public override fun getNonIndexableKeys(context: Context?): MutableList<String?> {
                if (context != null && !SystemUtils.isSupportSuperDragging(context)) {
                    val keys = super.getNonIndexableKeys(context)
                    keys.add("preference_checkbox_trans_island")
                    keys.add("settings_top_service_page")
                    LogUtils.d(TAG, "getNonIndexableKeys avoid key")
                    return keys
                } else {
                    return super.getNonIndexableKeys(context)
                }
            }

            // The result is empty when context is null or super dragging is unsupported. Otherwise
            // it holds two sites that form a chain: AtomIslandSettings is the parent of this
            // screen, and this screen is the parent of SortTopServiceActivity.
            public override fun getSiteMapToIndex(context: Context?): MutableList<SearchIndexableSite?> {
                val result: MutableList<SearchIndexableSite?> = ArrayList()
                context?.run {
                    // not support return without init site map
                    if (!SystemUtils.isSupportSuperDragging(this)) {
                        LogUtils.d(TAG, "getSiteMapToIndex not support")
                        return result
                    }

                    run {
                        val transIslandSite = SearchIndexableSite()
                        transIslandSite.childTitle =
                            this.resources!!.getString(com.vivo.common.R.string.trans_island)
                        transIslandSite.childClass =
                            "com.vivo.transisland.ui.settings.TransIslandSettingActivity"
                        transIslandSite.parentTitle =
                            this.resources!!.getString(com.vivo.common.R.string.atom_live_island)
                        transIslandSite.parentClass =
                            "com.vivo.systemui.statusbar.notification.settings.AtomIslandSettings"
                        result.add(transIslandSite)
                    }


                    run {
                        val title =
                            resources!!.getString(com.vivo.common.R.string.settings_top_service_title)

                        val transIslandSite = SearchIndexableSite()
                        transIslandSite.childTitle = title
                        transIslandSite.childClass =
                            "com.vivo.transisland.ui.settings.SortTopServiceActivity"
                        transIslandSite.parentTitle =
                            resources!!.getString(com.vivo.common.R.string.trans_island)
                        transIslandSite.parentClass =
                            "com.vivo.transisland.ui.settings.TransIslandSettingActivity"
                        result.add(transIslandSite)
                    }
                }
                return result
            }

            public override fun getRawDataToIndex(
                context: Context?,
                enabled: Boolean
            ): MutableList<SearchIndexableRaw> {
                val result: MutableList<SearchIndexableRaw> = ArrayList()
                context?.run {
                    // Both checks must pass before any raw entry is built. If either fails, the
                    // empty list is returned.
                    if (!SystemUtils.isSupport(this)) {
                        LogUtils.d(TAG, "not support search TransIslandSetting")
                        return result
                    }
                    if (!SystemUtils.isSupportSuperDragging(this)) {
                        LogUtils.d(TAG, "getRawDataToIndex not support")
                        return result
                    }

                    run {
                        val screenTitle =
                            resources!!.getString(com.vivo.common.R.string.trans_island)
                        // context here is the same object as the receiver of the enclosing run
                        // block.
                        val data: SearchIndexableRaw = SearchIndexableRaw(context)
                        data.rank = KEY_TITLE_RANK
                        data.title = screenTitle
                        data.screenTitle = screenTitle
                        data.className =
                            "com.vivo.transisland.ui.settings.TransIslandSettingActivity"
                        data.intentAction = "vivo.intent.action.dragdrop.transislandsettinng"
                        data.intentTargetPackage = "com.vivo.globaldragdrop"
                        // This key is the same as the checkbox key in VSPreferenceFragment and the
                        // first key hidden by getNonIndexableKeys.
                        data.key = "preference_checkbox_trans_island"
                        data.intentTargetClass = "com.vivo.transisland.ui.settings.TransIslandSettingActivity"
                        // The English title is filled in only on overseas builds.
                        if (SystemUtils.isOverseas()) {
                            data.engTitle =
                                data.engContext!!.getString(com.vivo.common.R.string.trans_island)
                        }
                        result.add(data)

                        val topScreenTitle =
                            this.resources!!.getString(com.vivo.common.R.string.settings_top_service_title)
                        // Built the same way as the entry above, but it points search at
                        // SortTopServiceActivity through its own action and class.
                        val topData = SearchIndexableRaw(this)
                        topData.rank = KEY_TITLE_RANK
                        topData.title = topScreenTitle
                        topData.screenTitle = topScreenTitle
                        topData.className = "com.vivo.transisland.ui.settings.SortTopServiceActivity"
                        topData.intentAction = "com.vivo.common.dragdrop.ui.settings.SortTopServiceActivity"
                        topData.intentTargetPackage = "com.vivo.globaldragdrop"
                        topData.intentTargetClass = "com.vivo.transisland.ui.settings.SortTopServiceActivity"
                        // Matches the second key hidden by getNonIndexableKeys.
                        topData.key = "settings_top_service_page"
                        if (SystemUtils.isOverseas()) {
                            topData.engTitle = topData.engContext!!
                                .getString(com.vivo.common.R.string.settings_top_service_title)
                        }
                        result.add(topData)
                    }
                }

                return result
            }
        }
    }
}
