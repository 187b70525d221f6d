/*
 * Shows a settings list of the apps in a drag whitelist, each with its own switch, together with a
 * global switch section and an alphabet index thumb. Each onResume fetches the
 * "EnhancedDragWhiteList" config, falling back to the local copy. The app beans are built and
 * sorted on HeavyWorkerThread and then handed to the main thread, which fills the adapter,
 * positions the thumb and may scroll to a requested item. The scroll listener, the thumb's slide
 * callbacks and scrollToLetter share the letterScrolling flag, so a jump started from the thumb
 * does not move the thumb's selection back. A rotation watcher registered in onCreate and removed
 * in onDestroy adjusts end margins near the camera hole, and the companion starts the screen and
 * supplies search index data.
 */
package com.vivo.transisland.ui.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.IRotationWatcher
import android.view.Surface
import android.view.View
import android.view.ViewGroup

import androidx.annotation.Keep
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torviria.core.utils.VNavigationBarUtils
import com.torviria.core.utils.VPixelUtils
import com.torviria.core.utils.VResUtils
import com.torviria.widget.components.indexbar.VThumbSelector
import com.torviria.widget.components.indexbar.VToastThumb
import com.torviria.widget.recyclerview.VRecyclerView
import com.vivo.common.dragdrop.CommonApplication
import com.vivo.common.dragdrop.data.bean.BaseConfig
import com.vivo.common.dragdrop.data.bean.EnhancedDragWhiteList
import com.vivo.common.dragdrop.data.session.ConfigListController
import com.vivo.common.dragdrop.data.session.ConfigListListener
import com.vivo.common.dragdrop.search.BaseSearchIndexProvider
import com.vivo.common.dragdrop.search.Indexable
import com.vivo.common.dragdrop.search.SearchIndexableRaw
import com.vivo.common.dragdrop.thread.HeavyWorkerThread
import com.vivo.common.dragdrop.utils.DensityUtils
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.PrefsUtils
import com.vivo.common.dragdrop.utils.ProductUtils
import com.vivo.common.dragdrop.utils.ScreenUtils
import com.vivo.common.dragdrop.utils.SystemUtils
import com.vivo.common.dragdrop.utils.buriedpoint.TraceUtils
import com.vivo.transisland.R
import com.vivo.transisland.ui.BlurBaseActivity
import com.vivo.transisland.ui.settings.drag.SuperDragAppBean
import com.vivo.transisland.ui.settings.drag.SuperDragGlobalSwitchBean
import com.vivo.transisland.ui.settings.drag.SuperDraggingAdapter

import app.zalrinix.BlurConfig
import gridrule.VGridRuleManager
import pinyin.PinYinParser

import java.lang.ref.WeakReference
import java.text.Collator

import responsive.GridRuleBean
import responsive.ResponsiveUtils
import responsive.WindowInfo

/**
 * 超级拖拽设置页面
 */
class SuperDraggingSettingActivity : BlurBaseActivity() {
    override fun shouldIgnoreOrientation(): Boolean = true

    private var recyclerView: VRecyclerView? = null
    private var layoutManager: LinearLayoutManager? = null
    private var charIndicator: VToastThumb? = null
    /**
     * Its measured height is used to centre the index thumb vertically in initIndicatorPosition.
     */
    private var contentContainer: View? = null

    /**
     * Last list made by buildAppList. It is written on the worker thread and read on the main
     * thread by the switch, scroll and configuration handlers. It is null when the config is
     * missing or has no entries.
     */
    private var appList: List<SuperDragAppBean>? = null
    private var adapter: SuperDraggingAdapter? = null
    /**
     * Offset subtracted from the top of adapter position 2 to get the thumb's translationY: half
     * the spare container height plus the toolbar height. For example, container 1000, thumb 600
     * and toolbar 100 give 200 + 100 = 300.
     */
    private var distance = 0.0f
    /**
     * Set by scrollToLetter before it jumps. The next onScrolled then skips moving and reselecting
     * the thumb, and clears the flag again.
     */
    private var letterScrolling = false
    /**
     * Letters handed to the thumb; the positions the thumb reports are indexes into this list. "#"
     * at index 0 maps to the start of the app rows (adapter position 2).
     */
    private var alphabet = listOf(
        "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
        "V", "W", "X", "Y", "Z",
    )

    /**
     * Keeps the thumb's position and highlighted letter in step with manual scrolling.
     */
    private val scrollListener: RecyclerView.OnScrollListener =
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int,
            ) {
                super.onScrolled(recyclerView, dx, dy)
                if (!letterScrolling) {
                    updateIndicatorTranslation()
                }
                // 设置索引选中
                val firstVisibleItemPosition = layoutManager?.findFirstVisibleItemPosition() ?: 0
                // If the thumb is hidden or a letter jump just ran, the flag is cleared instead.
                // This means exactly one onScrolled after a jump is consumed without reselecting.
                if (charIndicator?.visibility == View.VISIBLE && !letterScrolling) {
                    updateThumbPosition(firstVisibleItemPosition)
                } else {
                    letterScrolling = false
                }
            }
        }
    /**
     * Holds the activity only weakly. It is unregistered and nulled in onDestroy.
     */
    private var rotationWatcher: IRotationWatcher? = RotationWatcher(this)

    /**
     * Wires the views and the adapter first, then the thumb, then the rotation watcher and the
     * current camera margins. Only after that are the adapter's items initialised with the
     * restored banner page.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_super_dragging_setting)

        setToolbar(findViewById(R.id.vToolBar))
        recyclerView = findViewById(R.id.recycler_view)
        charIndicator = findViewById(R.id.char_indicator)
        contentContainer = findViewById(R.id.content_container)
        setNestedLayout(findViewById(R.id.nestScroll))
        initToolbar()
        getToolbar()?.setTitle(getText(com.vivo.common.R.string.app_name))

        layoutManager = LinearLayoutManager(this)
        recyclerView?.layoutManager = layoutManager
        recyclerView?.addOnScrollListener(scrollListener)

        // 设置adapter
        adapter = SuperDraggingAdapter(this)
        // Global switch toggles from the adapter go to handleSwitchChanged; the `!!` relies on the
        // assignment just above.
        adapter!!.setListener { state ->
            handleSwitchChanged(state)
        }
        recyclerView?.adapter = adapter
        // With no item animator, replacing items updates the rows without animation.
        recyclerView?.itemAnimator = null
        // RecyclerView holds back restoring the saved scroll state until the adapter has items,
        // which matters because the app rows arrive asynchronously.
        adapter?.setStateRestorationPolicy(
            RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY,
        )

        setupThumbSelector()

        recyclerView?.let { it ->
            bindRecyclerView(
                recyclerView = it,
            )
        }

        DensityUtils.watchRotation(rotationWatcher)
        // Applies the margins for the rotation at creation time, since the watcher only reports
        // later rotations.
        adjustForCamera(display.rotation)
        // 初始化数据
        val currentPage =
            savedInstanceState?.let {
                // Reads the key written in onSaveInstanceState. Bundle.getInt returns 0 when the
                // key is missing.
                val page = it.getInt("ViewPager2CurrentPage")
                LogUtils.d(TAG, "savedInstanceState currentItem:$page")
                page
            } ?: kotlin.run {
                0
            }

        // Receives the restored banner page, or 0 on a fresh start.
        adapter?.initItems(currentPage)

        recyclerView?.let {
            it.setIndentType(1)
            it.bindGridRule(
                VGridRuleManager
                    .Builder()
                    .setSmallSpacing(4f)
                    .setMediumSpacing(8f)
                    .setLargeSpacing(12f)
                    .build(),
            )

            // On phones with a positive grid indent, the card margin follows the recycler's
            // gridIndent. On foldables outside the first fold screen, a fixed 8dp is used. If both
            // conditions hold, the later 8dp call wins.
            it.setGridIndentListener { indent, isGridIndent ->
                LogUtils.d(TAG, "indent = $indent, isGridIndent = $isGridIndent-${it.gridIndent},${Thread.currentThread().name}")
                if (indent > 0 && isGridIndent && ProductUtils.isPhoneDevice()) {
                    applyGridIndent(it, it.gridIndent)
                }
                if (ProductUtils.isFoldableProduct() && !ScreenUtils.isFirstFoldScreen()) {
                    // 固定使用 8dp 的边距
                    applyGridIndent(it, 8F)
                }
                return@setGridIndentListener true
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Refetches on every resume, so whitelist or switch changes made elsewhere show when the
        // user returns.
        fetchWhiteList()
    }

    override fun onDestroy() {
        // Releases the drag config session, stops scroll callbacks and unregisters the rotation
        // watcher before the base class is torn down.
        ConfigListController.releaseDrag()
        // 释放资源
        recyclerView?.clearOnScrollListeners()
        DensityUtils.removeRotationWatcher(rotationWatcher)
        rotationWatcher = null
        super.onDestroy()
    }

    /**
     * 拉取白名单并更新UI
     */
    private fun fetchWhiteList() {
        // The result callback moves the parsing to HeavyWorkerThread. A null remote config falls
        // back to the local one. A config of any other type casts to null, and null ends in the
        // empty state.
        ConfigListController.asyncGetConfig(
            "EnhancedDragWhiteList",
            object : ConfigListListener {
                override fun onResult(
                    configType: String,
                    baseConfig: BaseConfig?,
                ) {
                    HeavyWorkerThread
                        .getInstance()
                        .runThread {
                            val config =
                                if (baseConfig != null) {
                                    LogUtils.d(TAG, "baseConfig has data")
                                    baseConfig as? EnhancedDragWhiteList
                                } else {
                                    // 未获取到配置时使用本地配置
                                    LogUtils.d(TAG, "use localConfig")
                                    ConfigListController.getLocalConfig(
                                        "EnhancedDragWhiteList",
                                    ) as? EnhancedDragWhiteList
                                }

                            // appList is assigned here on the worker thread; submitAppList then
                            // posts the UI work to the main thread.
                            appList = buildAppList(config)
                            submitAppList(appList)
                        }
                }
            },
        )
    }

    /**
     * 构建应用列表
     *
     * 解析白名单配置，创建应用列表并按拼音排序
     * 同时设置卡片类型
     */
    private fun buildAppList(config: EnhancedDragWhiteList?): List<SuperDragAppBean>? {
        // A null return means there is nothing to list, and submitAppList turns that into the
        // empty state.
        if (config == null) {
            return null
        }

        val whiteList = config.configs
        if (whiteList.isNullOrEmpty()) {
            return null
        }

        LogUtils.d(TAG, "baseConfig version:${config.getVersion()} label:${config.getLabel()}  size:${whiteList.size}")

        val result: MutableList<SuperDragAppBean> = ArrayList()
        // Packages whose switch the user turned off; any package not in this list starts switched
        // on.
        val closeList = PrefsUtils.getAppSwitchStatusList()

        for (bean in whiteList) {
            // Every whitelist entry is cast to EnhancedConfigBean, and entries without a package
            // name are skipped.
            val enhanceBean = bean as EnhancedDragWhiteList.EnhancedConfigBean

            val packageName = enhanceBean.packageName
            if (packageName.isNullOrEmpty()) {
                continue
            }

            // 跳过不需要的应用
            if (packageName == "com.vivo.favorite" || packageName == "com.vivo.hiboard") {
                continue
            }

            // com.sie.mp 满足版本 6050 时不在列表中显示
            if (packageName == "com.sie.mp" &&
                SystemUtils.isAppSupported(applicationContext, packageName, 6050)
            ) {
                continue
            }

            val isOpen = !closeList.contains(packageName)
            // createAppBean returns null for packages that are not installed, so those are dropped
            // from the list.
            val appBean = createAppBean(packageName, isOpen)

            appBean?.let {
                result.add(it)
            }
        }

        result.sortWith(
            Comparator { info1, info2 -> compareAppNames(info1, info2) },
        )

        // 设置卡片类型
        for (i in result.indices) {
            // Assigns the card shape: 1 for a lone row, 2 for the first, 3 for the last and 4 for
            // rows in between. Size 3 gives 2, 4, 3, and size 1 gives 1.
            val cardType =
                when {
                    result.size <= 1 -> 1
                    i == 0 -> 2
                    i == result.size - 1 -> 3
                    else -> 4
                }
            result[i].cardType = cardType
        }

        return result
    }

    /**
     * 创建应用信息对象
     */
    private fun createAppBean(
        packageName: String,
        isOpen: Boolean,
    ): SuperDragAppBean? =
        try {
            val appBean =
                SuperDragAppBean().apply {
                    this.packageName = packageName

                    // getPackageInfo throws when the package is not installed; the catch below
                    // turns that into null.
                    val packageInfo = packageManager.getPackageInfo(packageName, 0)
                    val applicationInfo = packageInfo?.applicationInfo

                    // The label falls back to an empty string, and the pinyin used for sorting and
                    // indexing is derived from that label.
                    appLabel = applicationInfo?.loadLabel(packageManager)?.toString() ?: ""
                    appIcon = applicationInfo?.loadUnbadgedIcon(packageManager)
                    pinYin = PinYinParser.toPinYin(appLabel, "")
                    this.isOpen = isOpen
                }
            appBean
        } catch (e: Exception) {
            LogUtils.d(TAG, "Package No found:$packageName")
            null
        }

    /**
     * 比较应用名称（用于排序）
     */
    private fun compareAppNames(
        info1: SuperDragAppBean,
        info2: SuperDragAppBean,
    ): Int {
        // When both pinyins are non-empty they are ordered with the default Collator. Otherwise
        // the labels are compared. If a label is empty, the bean with a non-empty label sorts
        // first ("A" vs "" gives -1), and two empty labels compare equal.
        val pinYin1 = info1.pinYin
        val pinYin2 = info2.pinYin

        if (!TextUtils.isEmpty(pinYin1) && !TextUtils.isEmpty(pinYin2)) {
            return Collator.getInstance().compare(pinYin1, pinYin2)
        }

        val label1 = info1.appLabel
        val label2 = info2.appLabel

        if (!TextUtils.isEmpty(label1) && !TextUtils.isEmpty(label2)) {
            return Collator.getInstance().compare(label1, label2)
        }

        return when {
            !TextUtils.isEmpty(label1) -> -1
            !TextUtils.isEmpty(label2) -> 1
            else -> 0
        }
    }

    /**
     * 显示内容
     */
    private fun submitAppList(appList: List<SuperDragAppBean>?) {
        // All view work runs on the main thread in this order: empty check, global switch check,
        // fill the list, then highlight. Highlighting happens only when apps exist and the global
        // switch is on.
        HeavyWorkerThread.getInstance().runOnMainThread {
            // 检查数据有效性
            if (appList.isNullOrEmpty()) {
                showEmptyState()
                return@runOnMainThread
            }

            // 检查开关状态
            if (!PrefsUtils.isGlobalSwitchOpen()) {
                handleSwitchClosed(false)
                return@runOnMainThread
            }

            // 更新列表并设置指示器
            updateAppList(appList)

            // 处理高亮功能
            highlightRequestedApp()
        }
    }

    /**
     * 显示空状态
     */
    private fun showEmptyState() {
        // The empty state hides the thumb but keeps the switch section showing.
        charIndicator?.visibility = View.INVISIBLE
        adapter?.setSwitchSectionVisible(true)
    }

    /**
     * Hides both the thumb and the switch section through setSwitchSectionVisible(false).
     */
    private fun handleSwitchClosed(isManualClose: Boolean) {
        charIndicator?.visibility = View.INVISIBLE
        adapter?.setSwitchSectionVisible(false)
    }

    /**
     * Turning the switch on reuses the cached appList rather than refetching. The click is
     * reported for both directions.
     */
    private fun handleSwitchChanged(switchOpen: Boolean) {
        if (switchOpen) {
            if (!appList.isNullOrEmpty()) {
                // The cast holds because buildAppList returns an ArrayList.
                updateAppList(appList as MutableList<SuperDragAppBean>)
            } else {
                showEmptyState()
            }
        } else {
            handleSwitchClosed(true)
        }
        TraceUtils.reportSuperDraggingSettingsSwitchClick(switchOpen)
    }

    /**
     * The thumb is positioned only after the new rows are laid out, through initIndicatorTransY.
     */
    private fun updateAppList(appList: List<SuperDragAppBean>) {
        adapter?.setAppItems(appList)
        if (appList.isEmpty()) {
            charIndicator?.visibility = View.INVISIBLE
        } else {
            initIndicatorTransY()
        }
    }

    private fun initIndicatorTransY() {
        // Posting waits for the next layout pass, so measured heights and child views exist when
        // positions are read.
        contentContainer?.post {
            initIndicatorPosition(this)
        }
    }

    /**
     * Adapter position 2 is treated as the first app row. The thumb sits at that row's top minus
     * distance, clamped at 0: top 500 with distance 300 gives 200, and top 250 gives 0. If row 2
     * is not laid out, the thumb is hidden when the first visible position is below 2 (NO_POSITION
     * is -1) and shown otherwise.
     */
    private fun initIndicatorPosition(activity: SuperDraggingSettingActivity) {
        val containerHeight: Int = activity.contentContainer?.measuredHeight ?: 0
        val thumbHeight = activity.charIndicator?.drawHeight ?: 0f
        val extraSpace: Float = (containerHeight - thumbHeight) / 2.0f
        val padding: Number =
            activity.getToolbar()?.vToolbarMeasureHeight ?: 0f
        activity.distance = extraSpace + padding.toFloat()
        val firstChild = activity.layoutManager?.findViewByPosition(2)
        if (firstChild != null) {
            val top = firstChild.top
            var transY = top - activity.distance
            if (transY <= 0) {
                transY = 0f
            }
            activity.charIndicator?.translationY = transY
            activity.charIndicator?.visibility = View.VISIBLE
            LogUtils.d(TAG, "initIndicatorTransY transY:$transY top:$top mDistance:${activity.distance}")
        } else {
            val firstVisibleItemPosition = activity.layoutManager?.findFirstVisibleItemPosition()
            LogUtils.d(
                TAG,
                "initIndicatorTransY firstChild is null, mRv " +
                        "firstVisibleItemPosition: $firstVisibleItemPosition",
            )
            firstVisibleItemPosition?.let {
                if (it < 2) {
                    activity.charIndicator?.visibility =
                        View.INVISIBLE
                } else {
                    activity.charIndicator?.visibility = View.VISIBLE
                }
            } ?: run {
                activity.charIndicator?.visibility = View.INVISIBLE
                LogUtils.e(TAG, "initIndicatorTransY firstChild is null")
            }
        }
    }

    private fun setupThumbSelector() {
        if (charIndicator == null) return
        // The letter toast waits 500 ms before showing.
        charIndicator?.setToastDelayedTime(500L)

        val thumbSelector = charIndicator
        thumbSelector?.setAlphabet(alphabet)
        thumbSelector?.setNewAnimation(true)

        thumbSelector?.setEnableAutoSwitchMode(true)
        // Starting a slide stops any fling, then both the start and each position change jump the
        // list. The end of a slide does nothing.
        thumbSelector?.setSlideListener(
            object : VThumbSelector.OnSlideListener {
                override fun onSlideEnd(v: View) {
                }

                override fun onPositionChanged(
                    v: View,
                    position: Int,
                ) {
                    scrollToLetter(position)
                }

                override fun onSlideStart(
                    v: View,
                    position: Int,
                ) {
                    recyclerView?.stopScroll()
                    scrollToLetter(position)
                }
            },
        )
    }

    /**
     * Maps the item's first pinyin character to an alphabet index by exact match. Because of
     * letterIndex > 0, "#" and letters that are not found leave the current selection unchanged.
     */
    private fun selectThumbForPosition(index: Int) {
        if (index < 0 || index >= (adapter?.items?.size ?: 0)) return

        val appItem = adapter?.items?.get(index)
        if (appItem is SuperDragAppBean) {
            val pinyin = appItem.pinYin
            if (!TextUtils.isEmpty(pinyin)) {
                val firstChar = pinyin?.substring(0, 1)
                val letterIndex = alphabet.indexOf(firstChar)
                if (letterIndex > 0) {
                    charIndicator?.setActivePostion(letterIndex)
                }
            }
        }
    }

    /**
     * Positions 0 and 1 come before the app rows, so they select "#".
     */
    private fun updateThumbPosition(firstVisibleItemPosition: Int) {
        if (firstVisibleItemPosition < 2) {
            charIndicator?.setActivePostion(0)
        } else {
            selectThumbForPosition(firstVisibleItemPosition)
        }
    }

    /**
     * Uses the same formula as initIndicatorPosition with the cached distance, but only while row
     * 2 is laid out with a positive top. Otherwise the thumb keeps its last translation, and this
     * method never hides it.
     */
    private fun updateIndicatorTranslation() {
        if (appList.isNullOrEmpty()) {
            return
        }
        val firstChild = layoutManager?.findViewByPosition(2)
        if (firstChild != null) {
            val top = firstChild.top
            if (top > 0) {
                var transY = top - distance
                if (transY <= 0) {
                    transY = 0f
                }
                charIndicator?.translationY = transY
                charIndicator?.visibility = View.VISIBLE
                LogUtils.d(TAG, "setIndicatorTransY transY:$transY top:$top mDistance:$distance")
            }
        }
    }

    private fun highlightRequestedApp() {
        // Same extra key that Launcher.start sets.
        val highlightKey = intent?.getStringExtra(":settings:fragment_args_key")
        LogUtils.d(TAG, " onResume mHighlightKey = $highlightKey")

        if (highlightKey != null) {
            // "super_dragging_setting" is the search index key below; it targets the last global
            // switch item. indexOfLast, and a missing adapter, both yield -1, which equals
            // NO_POSITION.
            if (highlightKey == "super_dragging_setting") {
                val position =
                    adapter?.items?.indexOfLast { it is SuperDragGlobalSwitchBean } ?: -1
                if (position != RecyclerView.NO_POSITION) {
                    recyclerView?.c2(position, 600)
                } else {
                    LogUtils.d(TAG, "$highlightKey is not existed")
                }
            } else {
                // Any other key is treated as a package name and looked up among the app beans;
                // exceptions are only logged.
                LogUtils.d(
                    TAG,
                    " onResume mHighlightKey isAppInstall = ${SystemUtils.isAppSupported(
                        this,
                        highlightKey,
                    )}",
                )
                try {
                    LogUtils.d(TAG, "mAllAppItemList size : ${adapter?.items?.size}")
                    val targetApp =
                        adapter?.items?.find {
                            it is SuperDragAppBean && it.packageName == highlightKey
                        } as SuperDragAppBean?
                    targetApp?.let {
                        val appPosition = adapter?.items?.indexOf(targetApp)

                        appPosition?.let {
                            LogUtils.i(
                                TAG,
                                "onResume: pkg: ${targetApp.packageName} position = $it",
                            )
                            recyclerView?.c2(it, 600)
                        }
                    }
                } catch (e: Exception) {
                    LogUtils.i(TAG, "onResume: e = $e")
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val currentItem = adapter?.getBannerPosition() ?: 0
        LogUtils.d(TAG, "onSaveInstanceState currentItem:$currentItem")
        // Stored under the key that onCreate reads back.
        outState.putInt("ViewPager2CurrentPage", currentItem)
    }

    override fun onStart() {
        super.onStart()
        TraceUtils.reportSuperDraggingSettingsExplore()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LogUtils.d(TAG, "onConfigurationChanged newConfig:$newConfig")
        if (!appList.isNullOrEmpty()) {
            // Re-runs thumb positioning 100 ms later, and only when apps exist.
            contentContainer?.postDelayed({ initIndicatorTransY() }, 100)
        }
    }

    /**
     * 滚动到指定字母开头的应用
     */
    private fun scrollToLetter(position: Int) {
        // Returns early when there is no adapter, no recycler or no items; in that case
        // letterScrolling stays unchanged.
        if (adapter == null || recyclerView == null || adapter!!.items.size == 0) {
            return
        }

        letterScrolling = true

        // "#" jumps to position 2, the first app row.
        if (alphabet[position] == "#") {
            recyclerView?.scrollToPosition(2)
        } else {
            // Searches from the chosen letter onward and jumps to the first item whose pinyin
            // starts with that letter, ignoring case. Missing letters therefore fall forward: "C"
            // with no C apps but a D app lands on the first D. If nothing matches, no scroll
            // happens and the flag stays set until the next onScrolled.
            for (index in position until alphabet.size) {
                val currentLetter = alphabet[index]
                val list = adapter!!.items
                for (itemIndex in list.indices) {
                    val item = list[itemIndex]
                    if (item is SuperDragAppBean) {
                        var firstLetter = item.pinYin
                        if (firstLetter == null) {
                            firstLetter = ""
                        }
                        if (!TextUtils.isEmpty(firstLetter) &&
                            currentLetter.equals(firstLetter[0].toString(), ignoreCase = true)
                        ) {
                            layoutManager?.let { layoutManager ->
                                layoutManager.scrollToPositionWithOffset(itemIndex, -BlurConfig.scrollOffset)
                                val translationY = charIndicator?.translationY ?: 0f

                                // 设置索引的位置
                                if (translationY > 0) {
                                    charIndicator?.translationY = 0f
                                }
                            }
                            return
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns early without window info or a grid rule. In full column mode the given dp indent is
     * used; otherwise the grid rule's margin. Either value is converted to pixels for the adapter.
     */
    private fun applyGridIndent(mRecyclerView: VRecyclerView, fullColumnModeIndent: Float) {
        val windowInfo: WindowInfo? = mRecyclerView.responsiveState
        val gridRuleBean: GridRuleBean? = windowInfo?.gridRule
        if (gridRuleBean == null || windowInfo == null) {
            return
        }

        if (ResponsiveUtils.isFullColumnMode(CommonApplication.getInstance())) {
            adapter?.setMargin(VPixelUtils.dp2Px(fullColumnModeIndent))
            LogUtils.d(TAG, "isFullColumnMode：${mRecyclerView.gridIndent}- $gridRuleBean",)
        } else {
            adapter?.setMargin(VPixelUtils.dp2Px(gridRuleBean.getMargin()))

            LogUtils.d(TAG, "cardMargins：indent =${mRecyclerView.gridIndent} - $gridRuleBean")
        }
    }

    /**
     * The weak reference keeps this binder stub from holding the activity after it is gone.
     * Callbacks arrive on a binder thread, so the work is moved to the UI thread and skipped for
     * finishing or destroyed activities.
     */
    private class RotationWatcher(activity: SuperDraggingSettingActivity) : IRotationWatcher.Stub() {
        private val activityRef: WeakReference<SuperDraggingSettingActivity?> = WeakReference<SuperDraggingSettingActivity?>(activity)

        override fun onRotationChanged(rotation: Int) {
            val activity = activityRef.get()
            if (activity != null && !activity.isDestroyed && !activity.isFinishing) {
                activity.runOnUiThread { activity.adjustForCamera(rotation) }
            }
        }
    }

    private fun adjustForCamera(rotation: Int) {
        // No avoidance on phones, on foldables outside the first fold screen, or on the first fold
        // screen with the launcher taskbar showing.
        if ((ScreenUtils.isFirstFoldScreen() && VNavigationBarUtils.getLauncherTaskBarShow(CommonApplication.getInstance()))
            ||
            ProductUtils.isPhoneDevice()
            ||
            (ProductUtils.isFoldableProduct() && !ScreenUtils.isFirstFoldScreen())
        ) {
            LogUtils.d(TAG, "it is not necessary to avoid camera")
            return
        }

        val foldableScreen = ScreenUtils.isFirstFoldScreen()
        val withHole = ScreenUtils.isSupportHoleScreen()
        val rotation90 = rotation == Surface.ROTATION_270
        LogUtils.d(
            TAG,
            "firstFoldScreen:$foldableScreen,rotation:${Surface.rotationToString(
                rotation,
            )},holeScreen:$withHole",
        )

        // Avoidance needs the first fold screen, ROTATION_270 and a hole screen together.
        var needAvoidCamera = foldableScreen && rotation90 && withHole
        val cameraAreaPadding = VResUtils.dp2Px(28)

        val layoutParams = charIndicator?.layoutParams as ViewGroup.MarginLayoutParams
        // With avoidance the thumb gets a 28dp end margin and the adapter 56dp. Without it, the
        // thumb gets 0 and the adapter 28dp.
        if (needAvoidCamera) {
            layoutParams.marginEnd = cameraAreaPadding
            adapter?.setEndMargin(cameraAreaPadding * 2)
        } else {
            layoutParams.marginEnd = 0
            adapter?.setEndMargin(cameraAreaPadding)
        }
    }

    companion object Launcher {
        private const val TAG = "SuperDraggingSettingActivity"

        fun start(context: Context, settingKey: String? = null) {
            val intent = Intent(context, SuperDraggingSettingActivity::class.java)
            settingKey?.let {
                intent.putExtra(":settings:fragment_args_key", it)
            }
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }

        @Keep
        private val SEARCH_INDEX_DATA_PROVIDER: Indexable.SearchIndexProvider =
            object : BaseSearchIndexProvider() {
                // Returns an empty list when super dragging is unsupported or context is null.
                // Otherwise it returns one entry whose key "super_dragging_setting" is the value
                // highlightRequestedApp scrolls for, and engTitle is filled only on overseas
                // builds.
                override fun getRawDataToIndex(
                    context: Context?,
                    enabled: Boolean,
                ): List<SearchIndexableRaw> {
                    val rawList: MutableList<SearchIndexableRaw> = ArrayList()

                    if (context != null) {
                        if (!SystemUtils.isSupportSuperDragging(context)) {
                            LogUtils.d(TAG, "not support search SuperDragging")
                            return rawList
                        }
                    }

                    if (context != null) {
                        val data = SearchIndexableRaw(context)
                        val title = context.getResources().getString(com.vivo.common.R.string.app_name)
                        data.rank = -6800
                        data.title = title
                        data.screenTitle = title
                        data.className = "com.vivo.transisland.ui.settings.SuperDraggingSettingActivity"
                        data.intentAction =
                            "com.vivo.transisland.ui.settings.SuperDraggingSettingActivity"
                        data.intentTargetPackage = "com.vivo.globaldragdrop"
                        data.key = "super_dragging_setting"
                        if (SystemUtils.isOverseas()) {
                            data.engTitle =
                                data.engContext
                                    .getString(com.vivo.common.R.string.app_name)
                        }
                        rawList.add(data)
                    }
                    return rawList
                }
            }
    }
}
