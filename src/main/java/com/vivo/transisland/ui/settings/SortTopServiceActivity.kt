/*
 * Runs a grid editor where the user picks and orders top services: tapping moves a service between
 * the pinned section (GRID_PERSIST) and the unpinned section (GRID_UNPERSIST), and a long press on
 * a pinned one starts a drag that reorders it. Every resume calls initData, which loads the
 * services on the IO dispatcher, sorts them by sort key and has buildShareList rebuild both
 * sections on the main thread, once now and again when fetchTopServices reports fresh data.
 * dataManager is the one list that the adapter, the click handlers and the drag callback all index
 * by position. hasChanges compares the pinned ids with originSortList to decide whether cancel or
 * back shows the confirm dialog, and saveSortResult stores the order. Pending edits survive
 * recreation or a home press through savedSortList and originSortList, which the next initData
 * reads.
 */
package com.vivo.transisland.ui.settings

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.torviria.core.utils.VDeviceUtils
import com.torviria.core.utils.VResUtils
import com.torviria.widget.recyclerview.VRecyclerView
import com.vivo.common.dragdrop.utils.CommonUtils
import com.vivo.common.dragdrop.utils.DialogUtils
import com.vivo.common.dragdrop.utils.HomeKeyReceiver
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.ProductUtils
import com.vivo.common.dragdrop.utils.ResourceUtils
import com.vivo.common.dragdrop.utils.ScreenUtils
import com.vivo.common.dragdrop.utils.SvgUtils
import com.vivo.common.dragdrop.utils.setFollowSystemBgRadius
import com.vivo.common.dragdrop.utils.buriedpoint.TraceUtils
import com.vivo.intentservice.bean.IntentionService
import com.vivo.intentservice.helper.IntentionServiceHelper
import com.vivo.intentservice.manager.IntentionServiceManager
import com.vivo.transisland.R
import com.vivo.transisland.ui.BlurBaseActivity
import com.vivo.transisland.ui.settings.topservice.SortBaseHolder
import com.vivo.transisland.ui.settings.topservice.SortDataManagerImpl
import com.vivo.transisland.ui.settings.topservice.SortDataType
import com.vivo.transisland.ui.settings.topservice.DragActionAnimator
import com.vivo.transisland.ui.settings.topservice.SortBaseAdapter
import com.vivo.transisland.ui.settings.topservice.ShareDataBean
import com.vivo.transisland.ui.settings.topservice.ShareGridData
import com.vivo.transisland.ui.settings.topservice.ShareHintData
import com.vivo.transisland.ui.settings.topservice.ShareTipData
import com.vivo.transisland.ui.settings.topservice.ResolverHelper
import com.vivo.transisland.ui.settings.topservice.GridTopServiceHolder
import app.recommend.RecommendClient
import dialog.DialogBuilder
import responsive.ResponsiveHelper
import sortkey.SortKeyHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList
import java.util.function.Predicate

/**
 * The activity is its own CoroutineScope through MainScope, so launch defaults to the main thread
 * and cancel() in onDestroy stops any load still running.
 */
@Suppress("UNCHECKED_CAST")
class SortTopServiceActivity: BlurBaseActivity(), CoroutineScope by MainScope() {

    private val logTag = "SortTopServiceActivity"
    /**
     * Created on the first initData that rebuilds, passed to fetchTopServices, and dropped in
     * onDestroy.
     */
    private var shareHelper: RecommendClient? = null
    /**
     * The badge drawables are built in initViews, which must run before buildShareList; pinned
     * items get minusIcon and unpinned items get addIcon.
     */
    private var minusIcon: Drawable? = null
    private var addIcon: Drawable? = null
    private var confirmDialog: Dialog? = null
    /**
     * Pinned ids restored from saved state or stashed on a home press; initData reads them once as
     * the order to rebuild, then clears them.
     */
    private var savedSortList: List<String>? = null
    /**
     * The pinned ids at load time, which hasChanges compares against; initData sets it only when
     * no savedSortList exists, so a restored session keeps its first baseline.
     */
    private var originSortList: List<String>? = null
    private var homeKeyReceiver: HomeKeyReceiver? = null
    /**
     * Lazy, so it must first be read after setContentView; if the id is not found, a new
     * VRecyclerView that is not in the layout is used.
     */
    private val recyclerView by lazy{
        findViewById<VRecyclerView>(R.id.recycler) ?:VRecyclerView(this)
    }

    /**
     * Holds the tips, the hint and both grid sections in one list; every adapter notify position
     * is an index into it.
     */
    private val dataManager = SortDataManagerImpl()
    /**
     * Long-press dragging is turned off in DragSortCallback, so only GridItemLongClickListener
     * calls startDrag.
     */
    private val itemTouchHelper = ItemTouchHelper(DragSortCallback())

    private val adapter = SortBaseAdapter(dataManager)
    /**
     * Placeholder row shown in the pinned section only while it has no services.
     */
    private val hintData = ShareHintData(SortDataType.HINT_PERSIST)

    /**
     * Every enabled general service from the last build, in sort-key order; moveToUnPersist uses
     * it as the reference order for the unpinned section.
     */
    var allItems: MutableList<ShareGridData> = ArrayList()
        private set
    private var persistedItems: MutableList<ShareGridData> = ArrayList()
    private var unpersistedItems: MutableList<ShareGridData> = ArrayList()
    /**
     * The enabled service ids from the last load that was not skipped; initData skips the rebuild
     * when the new set matches and pendingSync is false.
     */
    var serviceIds: List<String>? = null

    private val dialogStateKey = "key_dialog"
    private val sortStateKey = "key_sort"
    private val originStateKey = "key_origin"
    /**
     * The order report taken at the end of buildShareList; saveSortResult uses it as the "from"
     * order in its trace.
     */
    private var lastSortKey: String = ""
    // 为true时initData强制重建列表
    var pendingSync: Boolean = true
        private set

    /**
     * Joins the activity names of the pinned items, each followed by '#', e.g. "A#B#"; a null name
     * appears as "null#". It is used only for logging.
     */
    private fun joinServiceIds(): String {
        var result = ""
        for (item in persistedItems) {
            result += item.activityName + "#"
        }
        return result
    }

    /**
     * Lazy so it is built once; initViews adds it only when the view has no decoration yet.
     */
    private val itemDecoration by lazy {
        SortScopeItemDecoration(this@SortTopServiceActivity)
    }

    /**
     * The first read (from initViews) computes the span count and installs the span lookup.
     */
    private val layoutManager by lazy {
        GridLayoutManager(this, computeSpanCount()).also {
            configSpanLayout(it, it.spanCount)
            it.orientation = GridLayoutManager.VERTICAL
        }
    }

    /**
     * Tip and hint rows span the whole row and each service takes one cell, so with spanCount 4 a
     * tip fills all 4 cells and each section starts on a new row. The lookup captures spanCount,
     * so onConfigurationChanged must call this again to update both.
     */
    private fun configSpanLayout(manager: GridLayoutManager, spanCount: Int) {
        manager.spanCount = spanCount
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Looked up at layout time, so dataManager must already match what the adapter was
                // last notified of.
                val item = dataManager.getItem(position)
                return when (item.type) {
                    SortDataType.TIP_PERSIST,
                    SortDataType.TIP_UNPERSIST,
                    SortDataType.HINT_PERSIST -> spanCount
                    else -> 1
                }
            }
        }
    }

    /**
     * Rebuilds both grid sections from serviceList, with shareIdList giving the pinned ids in
     * order. All three item lists are cleared first, so a second call (after fetchTopServices)
     * replaces rather than appends.
     */
    private fun buildShareList(
        serviceList: CopyOnWriteArrayList<IntentionService>,
        shareIdList: List<String>,
    ) {
        LogUtils.d(logTag, "buildShareList: ${serviceList.size}")
        allItems.clear()
        unpersistedItems.clear()
        persistedItems.clear()
        for (srv in serviceList) {
            val cfg = srv.configs
            // Only services whose config exists and is both enable and general become grid items;
            // every item starts with the pinned type and minus badge and is corrected below.
            if (cfg != null && cfg.enable && cfg.general) {
                LogUtils.d(logTag, "topList: $cfg")
                val item = ShareGridData(SortDataType.GRID_PERSIST)
                // A missing service id becomes "", and such items are left out of the saved-order
                // match below.
                item.id = cfg.serviceId ?: ""
                item.appName = cfg.applicationName
                item.name = cfg.label ?: ""
                item.serverName = cfg.labelReport ?: ""
                item.icon = IntentionServiceHelper.getConfigIcon(cfg)
                item.badgeIcon = minusIcon
                item.activityName = cfg.activityName
                item.packageName = cfg.packageName

                unpersistedItems.add(item)
            }
        }
        // 保留已保存列表中的服务
        val savedItems = unpersistedItems.filter { "" != it.id && (shareIdList.contains(it.id)) }.toMutableList()
        // Walks the saved ids in their order, so pinned items follow the saved order; ids without
        // an available service are dropped. For example, saved [c,a,x] with available a,b,c gives
        // pinned [c,a].
        for (index in shareIdList.indices) {
            val conf =
                savedItems.find { shareIdList[index] == it.id }
            if (conf != null) {
                persistedItems.add(conf)
            }
        }

        allItems.addAll(unpersistedItems)
        // Drops pinned entries that containsItem does not find in allItems, then leaves in
        // unpersistedItems only the services containsItem does not match in persistedItems.
        persistedItems.removeIf { !it.containsItem(allItems) }
        unpersistedItems = unpersistedItems.filter { !it.containsItem(persistedItems) }.toMutableList()

        LogUtils.d(logTag, "buildShareList: ${joinServiceIds()}")
        // The hint row is only for an empty pinned section.
        if (persistedItems.size > 0) {
            dataManager.removeData(hintData)
        }
        // The type and badge are set again on both lists because every item was created with the
        // pinned type and minus badge.
        for (data in persistedItems) {
            data.type = SortDataType.GRID_PERSIST
            data.badgeIcon = minusIcon
        }
        for (data in unpersistedItems) {
            data.type = SortDataType.GRID_UNPERSIST
            data.badgeIcon = addIcon
        }

        // Only the two grid types are cleared, so the tip rows and the hint (if still present)
        // stay; pinned items are added before unpinned ones.
        dataManager.clearData(SortDataType.GRID_PERSIST)
        dataManager.clearData(SortDataType.GRID_UNPERSIST)
        dataManager.addAll(persistedItems)
        dataManager.addAll(unpersistedItems)
        // With five or more pinned, adding is turned off right away, matching the limit
        // moveToPersist enforces.
        if (persistedItems.size >= 5) {
            adapter.updateEnabled(false, false)
        }
        dataManager.setFlag(persistedItems.size >= 5)

        // A full refresh because the whole list was replaced; the sort report taken afterwards
        // becomes the baseline for the save trace.
        adapter.notifyDataSetChanged()
        lastSortKey = ResolverHelper.buildSortReport(dataManager.getAll())
        pendingSync = false
    }


    /**
     * The check depends on order, so a pure reorder counts as a change. While originSortList is
     * still null (before initData sets it) the comparison always reports a change, even when
     * nothing is pinned.
     */
    private fun hasChanges(): Boolean {
        return originSortList != dataManager.getAll().filter {
            it.type == SortDataType.GRID_PERSIST
        }.map {
            (it as ShareGridData).id
        }
    }


    /**
     * Tapping a pinned item unpins it and tapping an unpinned one pins it. Taps are ignored while
     * the item animator is running, so positions are not read while rows are still moving.
     */
    inner class GridItemClickListener : View.OnClickListener{
        /**
         * Refuses with a toast when five are already pinned. It removes the item at pos, checks
         * for an empty pinned section before adding, so the hint is removed first and the notify
         * positions stay in step, then adds the item back as pinned and notifies its new index.
         */
        private fun moveToPersist(data: ShareDataBean, pos: Int) {
            if (data !is ShareGridData) return
            LogUtils.d(logTag, "moveToPersist position:$pos name:" + data.name)
            if (dataManager.getGridPersistList().size >= 5) {
                CommonUtils.showToast(com.vivo.common.R.string.sort_add_click_toast)
                adapter.updateEnabled(false)
                return
            }
            // Captured before any change so the trace can compare the orders before and after.
            val oldOrder = ResolverHelper.buildSortReport(dataManager.getAll())
            dataManager.removeAt(pos)
            data.type = SortDataType.GRID_PERSIST
            data.badgeIcon = minusIcon
            adapter.notifyItemRemoved(pos)

            val hintList = dataManager.getListByType(SortDataType.GRID_PERSIST)
            if (hintList.size <= 0) {
                val prevPos = dataManager.indexOfId(hintData.id)
                dataManager.removeData(hintData)
                adapter.notifyItemRemoved(prevPos)
            }

            dataManager.addData(data)
            val nowPos = dataManager.indexOfId(data.id)
            adapter.notifyItemInserted(nowPos)
            refreshPersistCount()
            val newOrder = ResolverHelper.buildSortReport(dataManager.getAll())
            TraceUtils.reportEvent_10012("1", data.id ?: "", data.activityName?:"", data.packageName?:"", oldOrder, newOrder)
        }

        /**
         * Removes the item, puts the hint back if the pinned section is now empty, then rebuilds
         * the unpinned section in allItems order. For example, allItems [a,b,c,d] with unpinned
         * [a,d] gives [a,c,d] after c is unpinned; an id missing from allItems has index -1 and
         * sorts first.
         */
        private fun moveToUnPersist(data: ShareDataBean, pos: Int) {
            if (data !is ShareGridData) return
            LogUtils.d(logTag, "moveToUnPersist position:$pos name:" + data.name)
            val oldOrder = ResolverHelper.buildSortReport(dataManager.getAll())
            dataManager.removeData(data)
            adapter.notifyItemRemoved(pos)
            data.type = SortDataType.GRID_UNPERSIST
            data.badgeIcon = addIcon

            val gridPersist = dataManager.getListByType(SortDataType.GRID_PERSIST)
            if (gridPersist.size <= 0) {
                dataManager.addData(hintData)
                val hintPos = dataManager.indexOfId(hintData.id)
                adapter.notifyItemInserted(hintPos)
            }
            val unPersist = dataManager.getAll().filter { it.type== SortDataType.GRID_UNPERSIST }
            // 按原始列表中的顺序排列
            val sortAll = (unPersist + data).sortedWith(compareBy<ShareDataBean> { item ->
                allItems.indexOfFirst { item.id == it.id }
            }).toMutableList()
            // The whole unpinned section is replaced but only the moved item's insert is notified;
            // the delayed full refresh in refreshPersistCount redraws the others.
            dataManager.clearData(SortDataType.GRID_UNPERSIST)
            dataManager.addAll(sortAll)

            val nowPos = dataManager.indexOfId(data.id)
            adapter.notifyItemInserted(nowPos)
            refreshPersistCount()
            val newOrder = ResolverHelper.buildSortReport(dataManager.getAll())
            TraceUtils.reportEvent_10012("2", data.id ?: "", data.activityName?:"", data.packageName?:"", oldOrder, newOrder)
        }

        /**
         * Turns adding on below five pinned and off at five or more. The full refresh is posted
         * 350 ms later rather than run at once, so it does not cut off the remove and insert
         * animations just started.
         */
        private fun refreshPersistCount() {
            if (dataManager.getGridPersistList().size >= 5) {
                adapter.updateEnabled(false)
            } else {
                adapter.updateEnabled(true)
            }
            val view = recyclerView
            view.postDelayed({ adapter.notifyDataSetChanged() }, 350L)
        }

        /**
         * layoutPosition is used because it matches what is on screen. With no itemAnimator set,
         * taps do nothing; initViews sets EaseItemAnimator.
         */
        override fun onClick(v: View?) {
            if (v == null) return
            val holder = recyclerView.findContainingViewHolder(v) ?: return
            val position = holder.layoutPosition
            val data = dataManager.getItem(position)
            LogUtils.d(logTag, "onClick position:$position")
            when (data.type) {
                SortDataType.GRID_PERSIST -> {
                    val animator = recyclerView.itemAnimator
                    if (animator != null && !animator.isRunning) {
                        moveToUnPersist(data, position)
                    }
                }
                SortDataType.GRID_UNPERSIST -> {
                    val animator = recyclerView.itemAnimator
                    if (animator != null && !animator.isRunning) {
                        moveToPersist(data, position)
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Only pinned holders start a drag, and the listener returns true to consume the press; every
     * other row lets it pass.
     */
    inner class GridItemLongClickListener : View.OnLongClickListener{
        override fun onLongClick(v: View?): Boolean {
            if (v == null) return false
            val holder = recyclerView.findContainingViewHolder(v) ?: return false
            when (holder) {
                is SortBaseHolder -> {
                    when (holder.dataType) {
                        SortDataType.GRID_PERSIST -> {
                            itemTouchHelper.startDrag(holder)
                            return true
                        }
                        else -> return false
                    }
                }
                else -> return false
            }
        }
    }

    inner class DragSortCallback : ItemTouchHelper.Callback() {

        private val dragHelper = DragActionAnimator()

        /**
         * Performs one adjacent swap in dataManager and in the adapter, and sends a "swap" trace
         * for each step with the order before and after it.
         */
        private fun swapItems(
            recyclerVies: RecyclerView,
            fromPosition: Int,
            toPosition: Int,
            currentVh: SortBaseHolder,
            targetVh: SortBaseHolder
        ) {
            val currentData = dataManager.getItem(fromPosition)
            val oldOrder = ResolverHelper.buildSortReport(dataManager.getAll())

            dataManager.swap(fromPosition, toPosition)
            adapter.notifyItemMoved(fromPosition, toPosition)

            val newOrder = ResolverHelper.buildSortReport(dataManager.getAll())
            if(currentData is ShareGridData){
                TraceUtils.reportEvent_10012("swap", currentData.id ?: "", currentData.activityName?:"", currentData.packageName?:"",
                    oldOrder, newOrder)
            }
        }

        /**
         * A drag may only move onto another pinned grid holder, which keeps it out of the tip,
         * hint and unpinned rows.
         */
        private val gridPersistFilter = Predicate<RecyclerView.ViewHolder> {
            it is GridTopServiceHolder && it.dataType == SortDataType.GRID_PERSIST
        }

        /**
         * Returns false so the helper's own long-press handling never competes with
         * GridItemLongClickListener.
         */
        override fun isLongPressDragEnabled(): Boolean {
            return false
        }

        /**
         * Pinned items can be dragged in all four directions; nothing can be swiped, and other
         * rows cannot move at all.
         */
        override fun getMovementFlags(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ): Int {
            if (viewHolder is SortBaseHolder && viewHolder.dataType == SortDataType.GRID_PERSIST) {
                return makeMovementFlags(
                    ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT,
                    0
                )
            } else {
                return makeMovementFlags(
                    0,
                    0
                )
            }
        }

        /**
         * Moves by repeated adjacent swaps so the items between shift by one. From 2 to 5 it swaps
         * 2↔3, 3↔4 and 4↔5, leaving the dragged item at 5 and the old items at 3..5 at 2..4; from
         * 5 to 2 it swaps 5↔4, 4↔3 and 3↔2.
         */
        override fun onMove(
            recyclerView: RecyclerView,
            currentVh: RecyclerView.ViewHolder,
            targetVh: RecyclerView.ViewHolder
        ): Boolean {
            if (gridPersistFilter.test(currentVh) and gridPersistFilter.test(targetVh)) {
                val fromPosition = currentVh.layoutPosition
                val toPosition = targetVh.layoutPosition
                if(fromPosition < toPosition){
                    for(idx in fromPosition until toPosition){
                        swapItems(recyclerView, idx, idx+1, currentVh as SortBaseHolder, targetVh as SortBaseHolder)
                    }
                }else{
                    for(idx in fromPosition downTo toPosition+1){
                        swapItems(recyclerView, idx, idx-1, currentVh as SortBaseHolder, targetVh as SortBaseHolder)
                    }
                }
                return true
            }
            return false
        }

        /**
         * Left empty because getMovementFlags grants no swipe directions.
         */
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        }

        /**
         * When a drag starts, it gives haptic feedback even if the system setting is off, marks
         * the holder DRAG and binds it to the drag animator.
         */
        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                viewHolder?.itemView?.performHapticFeedback(
                    HapticFeedbackConstants.KEYBOARD_TAP,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                )
                if (viewHolder is SortBaseHolder) {
                    viewHolder.status = SortBaseHolder.STATUS.DRAG
                    dragHelper.bindHolder(viewHolder)
                }
            }
        }

        /**
         * The exit animation plays only for a holder marked DRAG, and resetting it to IDLE keeps a
         * repeated call from playing it again.
         */
        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            if (viewHolder is SortBaseHolder) {
                LogUtils.d(logTag, "clearView viewHolder:${viewHolder.toString()} status:${viewHolder.status}")
                if(viewHolder.status == SortBaseHolder.STATUS.DRAG){
                    dragHelper.playExitAnim(viewHolder)
                    viewHolder.status = SortBaseHolder.STATUS.IDLE
                }
            }
        }

    }


    /**
     * Columns = (screen width − 2×20 dp − indent) / 76 dp, using integer division. For example, if
     * dp2Px(76) is 228 px and dp2Px(20) is 60 px, a 1080 px width with no indent gives 960 / 228 =
     * 4.
     */
    private fun computeSpanCount(): Int {
        val size = VDeviceUtils.getScreenWidth(this@SortTopServiceActivity)
        val bound = VResUtils.dp2Px(76)
        val margin = VResUtils.dp2Px(20)
        val totalMargin = 2 * margin
        val systemIndentSupport = recyclerView.b()
        val responsiveState = ResponsiveHelper.getResponsiveState(this)
        val wlf  = responsiveState?.getWindowState()
        val orientation = responsiveState?.getScreenState()
        // The indent applies only when recyclerView.b() is true. For window state other than 8: on
        // pads it is 8, 4 or 2 × 48 dp for screen state 16, 1 or other, and on other devices 5 ×
        // 48 dp for state 16, else 0. For window state 8 it is 4 × 48 dp for states 16 or 1, else
        // 0.
        val mGridIndentOffset = if(systemIndentSupport){
            if (wlf != 8) {
                if (ProductUtils.isPadDevice()) {
                    when (orientation) {
                        16 -> 8 * VResUtils.dp2Px(48)
                        1 -> 4 * VResUtils.dp2Px(48)
                        else -> 2 * VResUtils.dp2Px(48)
                    }
                } else {
                    if(orientation == 16){
                        5 *VResUtils.dp2Px(48)
                    }else{
                        0
                    }
                }
            } else if (orientation == 16 || orientation == 1) {
                4 * VResUtils.dp2Px(48)
            } else {
                0
            }
        }else 0
        val spanCount = (size - totalMargin - mGridIndentOffset) / bound
        // A result below 1 is computed again from ScreenUtils.getCurrentScreenWidth instead of the
        // device width.
        if (spanCount < 1) {
            val fixSpanCount = (ScreenUtils.getCurrentScreenWidth() - totalMargin - mGridIndentOffset) / bound
            LogUtils.e(logTag, "fix width error,fix spanCount:$fixSpanCount")
            return fixSpanCount
        }
        LogUtils.d(logTag, "width:$size  margin:" + totalMargin + " itemMinWidth:" + bound + " spanCount:" + spanCount + " systemIndentSupport:"
                + systemIndentSupport + " mGridIndentOffset:" + mGridIndentOffset + " responsiveState:" + responsiveState)
        return spanCount
    }


    /**
     * Runs on the IO dispatcher. The order to show is the stashed savedSortList if present,
     * otherwise the manager's stored top services, and only the second case sets the
     * originSortList baseline. savedSortList is cleared before the skip check, so it is read at
     * most once.
     */
    private fun initData() {
        launch(Dispatchers.IO) {
            val old = savedSortList?.toMutableList() ?: IntentionServiceManager.instance.getTopServices()
            if (savedSortList == null) originSortList = old
            savedSortList = null
            val serviceList = IntentionServiceManager.instance.getServices().await()
            val configList = serviceList.filter {
                it.configs.enable
            }
            val serviceIdlist = mutableListOf<String>().apply {
                addAll(configList.map { it.configs.serviceId?:"" })
            }
            // Compares the two id lists as sets of equal size, so [a,b] and then [b,a] skip the
            // rebuild unless pendingSync is set.
            if(serviceIds != null && !pendingSync && serviceIds!!.size==serviceIdlist.size && serviceIds!!.containsAll(serviceIdlist)){
                return@launch
            }else{
                serviceIds = serviceIdlist
            }
            if (shareHelper == null) {
                shareHelper = RecommendClient.create(applicationContext)
            }
            // The label becomes "" when missing and a null sort key becomes "", so such services
            // sort together.
            val comparator = compareBy<IntentionService> {
                SortKeyHelper.getSortKey(it.configs?.label ?: "", "") ?: ""
            }
            val sortedList = CopyOnWriteArrayList(serviceList.sortedWith(comparator))
            // buildShareList touches the adapter and views, so it is posted to the main thread.
            runOnUiThread {
                buildShareList(sortedList, old)
            }
            // When the refreshed list is non-empty, the sections are rebuilt again with the same
            // `old` order, so a restored or stored pinned order still wins over the refreshed
            // data.
            dataManager.fetchTopServices(shareHelper, sortedList) { refreshedConfig ->
                LogUtils.d(logTag, "syncServerSortListToLocal over,size: "+refreshedConfig?.size)
                if(!refreshedConfig.isNullOrEmpty()){
                    runOnUiThread {
                        buildShareList(refreshedConfig, old)
                    }
                }
            }
        }
    }

    /**
     * The positive button saves and finishes; the negative button cancels the dialog and finishes
     * without saving.
     */
    private fun initDialog() {
        val dialog = DialogBuilder(this@SortTopServiceActivity, -2)
            .setTitle(com.vivo.common.R.string.sort_top_service_dialog_title)
            .setPositiveButton(com.vivo.common.R.string.sort_top_service_dialog_ok) { dialog: DialogInterface?, _ ->
                saveSortResult()
            }
            .setNegativeButton(com.vivo.common.R.string.trans_setting_dialog_btn_cancel) { dialog: DialogInterface, _ ->
                dialog.cancel()
                finish()
            }
        confirmDialog = DialogUtils.createDialog(dialog, this)
    }

    /**
     * On ACTION_CLOSE_SYSTEM_DIALOGS, unsaved edits are stashed: the current pinned ids go into
     * savedSortList and originSortList is copied. If the next initData rebuilds, it shows the
     * stashed order and keeps the old baseline.
     */
    private fun registerHomeReceiver() {
        homeKeyReceiver = HomeKeyReceiver()
        homeKeyReceiver!!.listener = {
            LogUtils.d(logTag, "init HomeReceiver=")
            if(hasChanges()){
                val items = dataManager.getAll().filter {
                    it.type == SortDataType.GRID_PERSIST
                }.map { it as ShareGridData }
                savedSortList = mutableListOf<String>().apply {
                    addAll(items.map { it.id })
                }
                originSortList = mutableListOf<String>().apply {
                    originSortList?.let { addAll(it) }
                }
            }
        }
        // The overload that takes the RECEIVER_NOT_EXPORTED flag exists from API 33; older
        // versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(
                homeKeyReceiver,
                IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS),
                Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            registerReceiver(
                homeKeyReceiver,
                IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS),
            )
        }
    }

    /**
     * Recolours the "circle_bg" path of both badge icons, seeds the list with the two tips and the
     * hint before any service is loaded, then wires the listeners, layout manager, animator,
     * adapter and drag helper to the view.
     */
    private fun initViews() {
        val color = CommonUtils.getSystemColor(com.vivo.common.R.color.icon_sorttop_minus_color)
        minusIcon = SvgUtils.modifySvgPathColor(this, com.vivo.common.R.drawable.ic_delete_svg,"circle_bg",color)
        val addColor = CommonUtils.getSystemColor(com.vivo.common.R.color.icon_sorttop_add_color)
        addIcon = SvgUtils.modifySvgPathColor(this, com.vivo.common.R.drawable.ic_app_add,"circle_bg",addColor)
        dataManager.addData(ShareTipData(SortDataType.TIP_PERSIST))
        dataManager.addData(ShareTipData(SortDataType.TIP_UNPERSIST))
        dataManager.addData(hintData)
        recyclerView.also { view->
            adapter.setClickListener(GridItemClickListener())
            adapter.setLongClickListener(GridItemLongClickListener())
            // The guard keeps a second call from adding the same decoration twice.
            if (view.itemDecorationCount == 0) {
                view.addItemDecoration(itemDecoration)
            }
            view.layoutManager = layoutManager
            view.itemAnimator = EaseItemAnimator(view)
            view.adapter = adapter
            itemTouchHelper.attachToRecyclerView(view)
        }
    }

    /**
     * Cancel asks for confirmation only when the pinned list differs from the baseline.
     */
    private fun onLeftClick(view: View) {
        LogUtils.d(logTag, "left click")
        if(hasChanges()){
            confirmDialog?.show()
        }else{
            finish()
        }
    }

    /**
     * Save writes only when something changed; otherwise it just closes.
     */
    private fun onRightClick(view: View) {
        LogUtils.d(logTag, "right click")
        if(hasChanges()){saveSortResult()}else{finish()}
    }

    private fun onTitleClick(view: View) {
        scrollToTop()
    }

    /**
     * Stores the pinned items in order, publishes them, and reports a "3" trace for the first
     * pinned id missing from originSortList. For example, original [a,b] and now [b,c,a] reports
     * c, from lastSortKey to the current order. With no new id or no baseline, nothing is traced.
     */
    private fun saveSortResult() {
        persistedItems = dataManager.getAll().filter { it.type == SortDataType.GRID_PERSIST }
            .map { it as ShareGridData }.toMutableList()
        ResolverHelper.saveTopServices(this, persistedItems)
        // The island reads the top services from the manager's copy, so it takes the saved order.
        IntentionServiceManager.instance.reloadTopServices()
        publishResult()
        originSortList?.let { current ->
            persistedItems.firstOrNull { !current.contains(it.id) }?.apply{
                val toStr = ResolverHelper.buildSortReport(dataManager.getAll())
                TraceUtils.reportEvent_10012("3", id, activityName?:"", packageName?:"", lastSortKey, toStr)
            }?:let {
                IntentionServiceManager.instance.resetServices()
                finish()
                LogUtils.d(logTag, "save data")
                return
            }
        }
        IntentionServiceManager.instance.resetServices()
        finish()
        LogUtils.d(logTag, "save data")
    }

    /**
     * The caller reads the pinned list from the shared cache under "sortedresultInfo"; the result
     * intent itself carries no data.
     */
    private fun publishResult() {
        val cache = ResolverHelper.cache
        cache["sortedresultInfo"] = persistedItems
        setResult(RESULT_OK, Intent())
    }

    override fun shouldIgnoreOrientation(): Boolean {
        return true
    }

    /**
     * A new Configuration starts with an undefined density (0), so unless the base density is also
     * 0, the default display density replaces it whenever getDefaultDisplayDensity succeeds. A
     * throw gives -1 and keeps the undefined value. A null base context is passed on as null.
     */
    override fun attachBaseContext(newBase: Context?) {
        val newConfig = newBase?.let {
            val config = Configuration()
            val repllaceDpi = try {
                ScreenUtils.getDefaultDisplayDensity()
            }catch (e: Throwable){
                -1
            }
            config.densityDpi = if(repllaceDpi == -1 || (config.densityDpi == it.getResources().displayMetrics.densityDpi))
                config.densityDpi
            else
                repllaceDpi
            val newContext = it.createConfigurationContext(config)
            newContext
        }
        super.attachBaseContext(newConfig)
    }

    /**
     * Every path that closes the screen, saved or not, passes here, and the current pinned and
     * unpinned lists are reported before finishing.
     */
    override fun finish() {
        val tmp = dataManager.getAll().filter {
            it.type == SortDataType.GRID_PERSIST
        }.map { (it as ShareGridData) }
        val tmp2 = dataManager.getAll().filter {
            it.type == SortDataType.GRID_UNPERSIST
        }.map { (it as ShareGridData) }
        ResolverHelper.saveReportPoint(tmp.toMutableList(), tmp2.toMutableList())
        super.finish()
    }

    override fun onBackPressed() {
        if(hasChanges()){
            confirmDialog?.show()
        }else{
            super.onBackPressed()
        }
    }

    /**
     * Recomputes the columns and reinstalls the span lookup so the full-row tips and hint use the
     * new count.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val spanCount = computeSpanCount()
        LogUtils.d(logTag, "onConfigurationChanged spanCount:$spanCount")
        configSpanLayout(layoutManager, spanCount)
    }

    /**
     * setContentView must come before the first read of the lazy recyclerView, and initViews
     * before the restore, which may show confirmDialog. Restored lists feed the next initData, and
     * pendingSync forces that first load to rebuild.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_top_service)
        setToolbar(findViewById(R.id.vToolBar))
        setNestedLayout(findViewById(R.id.nestScroll))
        initToolbar()
        initViews()
        initDialog()
        savedInstanceState?.also {
            if(it.getBoolean(dialogStateKey,false)){
                confirmDialog?.show()
            }
            it.getStringArrayList(sortStateKey)?.also { sortList->
                savedSortList = sortList
            }
            it.getStringArrayList(originStateKey)?.also { originList ->
                originSortList = originList
            }
        }
        LogUtils.d(logTag, "oncreate=")
        registerHomeReceiver()
        pendingSync = true
        bindRecyclerView(recyclerView)
    }

    /**
     * Dismisses the dialog, unregisters the receiver registered in onCreate, cancels any load
     * still running and drops the client.
     */
    override fun onDestroy() {
        super.onDestroy()
        confirmDialog?.dismiss()
        if (homeKeyReceiver != null) unregisterReceiver(homeKeyReceiver)
        cancel()
        shareHelper = null
    }

    /**
     * Each resume reloads the services; initData skips the rebuild when the ids are unchanged and
     * no sync is pending.
     */
    override fun onResume() {
        super.onResume()
        LogUtils.d(logTag, "onResume=")
        initData()
        recyclerView.setFollowSystemBgRadius(0.0F, 12.0F)
    }

    /**
     * The dialog flag is always saved, but the two id lists only when there are unsaved edits;
     * mutableListOf yields an ArrayList on the JVM, which the casts rely on.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(dialogStateKey, confirmDialog?.isShowing?:false)
        if(hasChanges()){
            val items = dataManager.getAll().filter {
                it.type == SortDataType.GRID_PERSIST
            }.map { it as ShareGridData }
            val list1 = mutableListOf<String>().apply {
                addAll(items.map { it.id })
            }
            val list2 = mutableListOf<String>().apply {
                originSortList?.let { addAll(it) }
            }
            outState.putStringArrayList(sortStateKey, list1 as ArrayList<String>)
            outState.putStringArrayList(originStateKey, list2 as ArrayList<String>)
        }
    }

    /**
     * Puts the toolbar in edit mode with cancel and save buttons and a title that scrolls the list
     * to the top.
     */
    override fun initToolbar() {
        getToolbar()?.setEditMode(true)
        getToolbar()?.bringToFront()
        getToolbar()?.setCenterTitleText(ResourceUtils.getString(com.vivo.common.R.string.settings_top_service_title))
        getToolbar()?.setLeftButtonText(ResourceUtils.getString(com.vivo.common.R.string.trans_setting_dialog_btn_cancel))
        getToolbar()?.setRightButtonText(ResourceUtils.getString(com.vivo.common.R.string.sort_top_service_title_right))
        getToolbar()?.setLeftButtonClickListener { view: View ->
            onLeftClick(view)
        }
        getToolbar()?.setRightButtonClickListener { view: View ->
            onRightClick(view)
        }
        getToolbar()?.setCenterTitleClickListener { view: View ->
            onTitleClick(view)
        }
    }

}
