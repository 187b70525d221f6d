/*
 * Turns the sort list into JSON records and writes them to preferences. buildSortReport picks the
 * GRID_PERSIST and GRID_UNPERSIST entries out of the mixed list, and toReportJson turns them into
 * numbered BuriedBean records. saveReportPoint stores that JSON under "point_top_services", and
 * saveTopServices stores the items' ids under "top_services". If building or writing throws, both
 * save methods write an empty string to their key instead.
 */
package com.vivo.transisland.ui.settings.topservice

import android.content.Context
import com.vivo.common.dragdrop.data.bean.BuriedBean
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.PrefsUtils
import com.vivo.common.dragdrop.utils.toJson

internal abstract class ResolverHelper {

    companion object {
        val cache = mutableMapOf<Any, Any>()

        fun buildSortReport(dataList: List<ShareDataBean>): String {
            // filter keeps the list's order, and the cast throws if an entry of a grid type is not
            // a ShareGridData.
            val topServices = dataList
                .filter { it.type == SortDataType.GRID_PERSIST }
                .map { it as ShareGridData }
                .toList()

            val smallIconServices = dataList
                .filter { it.type == SortDataType.GRID_UNPERSIST }
                .map { it as ShareGridData }
                .toList()

            return toReportJson(topServices, smallIconServices)
        }

        // Sorted entries come first and are flagged as top; positions continue across both lists.
        fun toReportJson(
            sort: List<ShareGridData>,
            unSort: List<ShareGridData>
        ): String {
            val beans = mutableListOf<BuriedBean>()
            // Example: with 2 sorted and 3 unsorted entries, serverSite becomes 0 and 1, then 2, 3
            // and 4.
            var index = 0
            for (data in sort) {
                val bean = BuriedBean()
                bean.serverSite = index++
                bean.serverApp = data.packageName ?: ""
                // A null name or package becomes "" in the record.
                bean.serverName = data.serverName ?: ""
                bean.server_id = data.id
                // Unsorted beans never set isTop and keep whatever default BuriedBean gives it.
                bean.isTop = "1"
                beans.add(bean)
            }

            for (data in unSort) {
                val bean = BuriedBean()
                bean.serverSite = index++
                bean.serverApp = data.packageName ?: ""
                bean.serverName = data.serverName ?: ""
                bean.server_id = data.id
                beans.add(bean)
            }
            return beans.toJson()
        }

        fun saveReportPoint(sort: MutableList<ShareGridData>, unSort: MutableList<ShareGridData>) {
            try {
                val gsonString = toReportJson(sort, unSort)
                LogUtils.d(
                    "ResolverHelper",
                    "save report Point Data: $gsonString"
                )
                PrefsUtils.putString("point_top_services", gsonString)
            } catch (e: Exception) {
                LogUtils.e(
                    "ResolverHelper",
                    "save report Point Data: ${e.message}"
                )
                // The key is cleared on failure, so an earlier valid value does not survive.
                PrefsUtils.putString("point_top_services", "")
            }
        }

        fun saveTopServices(context: Context?, infos: MutableList<ShareGridData>) {
            // With a null context nothing is written; the context is not used otherwise.
            context ?: return
            try {
                // The stored values are each item's id, in list order, not package names.
                val topPackageNames = infos.map { it.id }
                val gsonString = topPackageNames.toJson()
                PrefsUtils.putString("top_services", gsonString)
                LogUtils.d(
                    "ResolverHelper",
                    "save top Services gsonString: $gsonString"
                )
            } catch (e: Exception) {
                LogUtils.e(
                    "ResolverHelper",
                    "save top Services gsonString: ${e.message}"
                )
                PrefsUtils.putString("top_services", "")
            }
        }
    }
}
