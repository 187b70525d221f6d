/*
 * Keeps sortable top-service entries in one list per SortDataType and presents them as one merged
 * list, which is rebuilt only after a change marks it dirty. Index-based calls such as getItem,
 * removeAt and swap take positions in that merged list and map them back to a typed list by id.
 * Separately, fetchTopServices orders a list of IntentionService objects by service ids. The ids
 * come from a copy stored in preferences or from a recommendation request, and the result, or null
 * on failure, goes to a callback.
 */
package com.vivo.transisland.ui.settings.topservice

import app.intent.RecRequest
import app.intent.RecResponse
import app.recommend.RecommendClient
import com.google.gson.reflect.TypeToken
import com.vivo.common.dragdrop.utils.GsonUtils
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.PrefsUtils
import com.vivo.common.dragdrop.utils.toJson
import com.vivo.intentservice.bean.IntentionService
import java.util.Collections
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class SortDataManagerImpl : SortDataManager {
    private val tag = "SortDataManagerImpl"

    /**
     * One backing list per SortDataType value, chosen through selectList, so an item's type
     * decides where it is stored.
     */
    private var tipPersistList = mutableListOf<ShareDataBean>()
    private var hintPersistList = mutableListOf<ShareDataBean>()
    private var gridPersistList = mutableListOf<ShareDataBean>()
    private var tipUnpersistList = mutableListOf<ShareDataBean>()
    private var gridUnpersistList = mutableListOf<ShareDataBean>()
    /**
     * Cached concatenation of the five typed lists, valid only while dirty is false.
     */
    private var mergedList: List<ShareDataBean> = mutableListOf()
    private var flag = false

    // set whenever one of the typed lists changes, so the merged list is rebuilt lazily
    private var dirty = false

    /**
     * The merged order is tip persist, hint persist, grid persist, tip unpersist, grid unpersist.
     * A new list is built each time, so a list returned earlier by getAll keeps its old contents.
     */
    private fun mergeLists() {
        dirty = false
        mergedList = (tipPersistList + hintPersistList + gridPersistList +
                tipUnpersistList + gridUnpersistList).toList()
    }

    override fun getAll(): List<ShareDataBean> {
        if (dirty) mergeLists()
        return mergedList
    }

    override fun getItem(index: Int): ShareDataBean {
        // An out-of-range index does not throw; it yields a new HINT_PERSIST bean instead.
        return getAll().getOrNull(index) ?: ShareDataBean(SortDataType.HINT_PERSIST)
    }

    fun addData(item: ShareDataBean) {
        // The item is appended to the end of its type's list, so its merged position depends on
        // its type as well as on insertion order.
        selectList(item.type).add(item)
        dirty = true
    }

    fun addAll(items: List<ShareDataBean>) {
        items.forEach(::addData)
    }

    fun clearData(type: SortDataType) {
        selectList(type).clear()
        dirty = true
    }

    fun getListByType(type: SortDataType): List<ShareGridData> {
        if (dirty) mergeLists()
        // Every item of the requested type is cast to ShareGridData, and a new list is returned
        // rather than a view of the backing list.
        return getAll().filter { it.type == type }.map { it as ShareGridData }.toMutableList()
    }

    fun indexOfId(id: String): Int {
        // Returns -1 when no merged entry has this id.
        return getAll().indexOfFirst { it.id == id }
    }

    fun removeAt(index: Int): ShareDataBean {
        val item = getItem(index)
        removeData(item)
        return item
    }

    fun removeData(item: ShareDataBean) {
        // Removes every entry of that type whose id matches, so duplicates of one id all go.
        selectList(item.type).removeIf { it.id == item.id }
        dirty = true
    }

    fun setFlag(value: Boolean) {
        this.flag = value
    }

    fun getGridPersistList(): List<ShareDataBean> = gridPersistList

    /**
     * i and j are merged positions, and the swap happens only when both are GRID_PERSIST. For
     * example, with merged [tip, hint, g0, g1], swap(2, 3) finds g0 and g1 at 0 and 1 in
     * gridPersistList and swaps them there.
     */
    fun swap(i: Int, j: Int) {
        if (isGridPersist(getItem(i).type) and isGridPersist(getItem(j).type)) {
            val item = selectList(getItem(i).type)
            val indexI = item.indexOfFirst { it.id == getItem(i).id }
            val indexJ = item.indexOfFirst { it.id == getItem(j).id }
            Collections.swap(item, indexI, indexJ)
            dirty = true
        }
    }

    /**
     * Reports null to the caller first, then raises the stored failure count by one.
     */
    private fun recordFailure(callback: (CopyOnWriteArrayList<IntentionService>?) -> Unit) {
        callback(null)
        PrefsUtils.putInt(
            key = "topservices_fail_count",
            value = PrefsUtils.getInt(key = "topservices_fail_count", def = 0) + 1
        )
    }

    /**
     * The when covers every SortDataType value, so each type maps to exactly one list.
     */
    private fun selectList(type: SortDataType): MutableList<ShareDataBean> = when (type) {
        SortDataType.TIP_PERSIST -> tipPersistList
        SortDataType.HINT_PERSIST -> hintPersistList
        SortDataType.GRID_PERSIST -> gridPersistList
        SortDataType.TIP_UNPERSIST -> tipUnpersistList
        SortDataType.GRID_UNPERSIST -> gridUnpersistList
    }

    private fun isGridPersist(type: SortDataType) =
        type == SortDataType.GRID_PERSIST

    /**
     * A stored order inside the time window is reused without a request. Otherwise, the request is
     * skipped and null returned when the window is open and more than three failures are recorded.
     * In all other cases a request is sent.
     */
    fun fetchTopServices(
        recommendClient: RecommendClient?,
        topServiceList: CopyOnWriteArrayList<IntentionService>,
        callback: (CopyOnWriteArrayList<IntentionService>?) -> Unit
    ) {
        try {
            val currentTime = System.currentTimeMillis()
            // a stored order is reused for two days after the last request
            if (currentTime - PrefsUtils.getLong("topservices_time", 0L) <= 2L * 24 * 60 * 60 * 1000) {
                // The window is 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms after the stored request
                // time.
                val settingsServiceListStr = PrefsUtils.getString("topservices_list", "")
                if (settingsServiceListStr.isNotEmpty()) {
                    val type = object : TypeToken<List<String>>() {}.type
                    val sysncList = GsonUtils.fromJson<List<String>>(settingsServiceListStr, type) ?: emptyList()
                    LogUtils.d(tag, "reuse sysncList is $settingsServiceListStr")
                    // Services whose id is in the stored list sort by that list's index. The rest
                    // follow, ordered by their position in topServiceList.
                    topServiceList.sortWith(Comparator { typeA, typeB ->
                        val indexA = if (sysncList.contains(typeA.configs?.serviceId)) {
                            sysncList.indexOf(typeA.configs?.serviceId)
                        } else {
                            // With sysncList ["a", "b"], a service with id "c" at position 0 gets
                            // key 2 + 0 = 2, placing it after "a" (0) and "b" (1).
                            sysncList.size + topServiceList.indexOf(typeA)
                        }
                        val indexB = if (sysncList.contains(typeB.configs?.serviceId)) {
                            sysncList.indexOf(typeB.configs?.serviceId)
                        } else {
                            sysncList.size + topServiceList.indexOf(typeB)
                        }
                        indexA.compareTo(indexB)
                    })
                    callback(topServiceList)
                    // Returning here skips the timestamp write at the end, so reuse does not
                    // extend the window.
                    return
                }
                // Reached only inside the window with no stored order; outside the window, a
                // request is made whatever the count.
                if (PrefsUtils.getInt(key = "topservices_fail_count", def = 0) > 3) {
                    LogUtils.d(tag, "fail and count>3")
                    callback(null)
                    return
                }
            }
            val request = RecRequest()
            // A random UUID plus the current time in milliseconds gives each request its own id.
            request.requestId = UUID.randomUUID().toString() + "-" + System.currentTimeMillis()
            request.requestTime = System.currentTimeMillis()
            request.businessId = "rec-drag-island-getSettingsServiceList"
            request.requestPkg = "com.vivo.globaldragdrop"
            LogUtils.d(tag, "TransIsland-request:requestId is ${request.requestId}")
            // With a null client, sendRequest is never called and sp stays null, which counts as a
            // failure below.
            val sp = recommendClient?.sendRequest(request)
                ?.subscribe { subscription ->
                    try {
                        val response = subscription.getResult() as RecResponse?
                        LogUtils.d(
                            tag,
                            Thread.currentThread().name +
                                    ",complete result=" +
                                    response?.code + " " + response?.data?.toString() +
                                    ",exception:" + subscription.getException()
                        )
                        // Only code 200 with a settingsServiceList array is accepted; any other
                        // outcome, including an exception while parsing, goes through
                        // recordFailure.
                        if (response != null && response.code == 200) {
                            val sysncList = mutableListOf<String>()
                            val dataJson = response.data
                            if (dataJson != null) {
                                val serviceListJson = dataJson.getJSONArray("settingsServiceList")
                                if (serviceListJson != null) {
                                    for (i in 0 until serviceListJson.length()) {
                                        // Entries without a serviceId are skipped, so sysncList
                                        // holds only the ids present.
                                        serviceListJson.getJSONObject(i)["serviceId"]?.let {
                                            sysncList.add(it.toString())
                                        }
                                    }
                                    topServiceList.sortWith(Comparator { typeA, typeB ->
                                        val indexA = if (sysncList.contains(typeA.configs?.serviceId)) {
                                            sysncList.indexOf(typeA.configs?.serviceId)
                                        } else {
                                            sysncList.size + topServiceList.indexOf(typeA)
                                        }
                                        val indexB = if (sysncList.contains(typeB.configs?.serviceId)) {
                                            sysncList.indexOf(typeB.configs?.serviceId)
                                        } else {
                                            sysncList.size + topServiceList.indexOf(typeB)
                                        }
                                        indexA.compareTo(indexB)
                                    })
                                    // The callback runs before the new order is saved and the
                                    // failure count is reset to zero.
                                    callback(topServiceList)
                                    LogUtils.d(tag, "${topServiceList.size} request and sort,sysncList is $sysncList")
                                    PrefsUtils.putString("topservices_list", sysncList.toJson())
                                    PrefsUtils.putInt(key = "topservices_fail_count", value = 0)
                                } else {
                                    recordFailure(callback)
                                }
                            } else {
                                recordFailure(callback)
                            }
                        } else {
                            recordFailure(callback)
                        }
                    } catch (e: Exception) {
                        recordFailure(callback)
                    }
                }
            if (sp == null) {
                recordFailure(callback)
            }
        } catch (e: Exception) {
            LogUtils.d(tag, " ${Thread.currentThread().name},TransIsland-callback.onResult:${e.message}")
            recordFailure(callback)
        }
        // Written once a request has been started or has failed, even before any response arrives,
        // so it opens a new reuse window.
        PrefsUtils.putLong("topservices_time", System.currentTimeMillis())
    }
}
