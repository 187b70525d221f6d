/*
 * Caches TransIslandInfo objects by request id and tracks the most recent request, so callers can
 * fetch a cached info by its id later.
 */
package com.vivo.intentservice

import com.vivo.common.dragdrop.data.bean.TransIslandInfo
import com.vivo.common.dragdrop.utils.LogUtils

class TransIslandModel {
    private val tag = "TransIslandModel"
    /** 用来缓存入参的info 的Map，以 reqId 为键 */
    val infoMap: LinkedHashMap<String, TransIslandInfo> = linkedMapOf()
    var currentInfo: TransIslandInfo? = null
    private var currentReqId: String = ""

    fun addNewInfo(info: TransIslandInfo?, reqId: String) {
        LogUtils.d(tag, "TransIsland-addNewInfo")
        // Set even when info is null, which clears the current info while earlier map entries
        // stay.
        currentInfo = info
        currentReqId = reqId
        info?.let {
            infoMap.put(reqId, it)
        }
    }

    fun clearInfo() {
        LogUtils.d(tag, "TransIsland-clearInfo")
        // Empties only the map; the current info and request id keep their values.
        infoMap.clear()
    }

    fun getInfoFromReqId(reqId: String): TransIslandInfo? {
        LogUtils.d(tag, "TransIsland-getInfoFromReqId")
        return infoMap.get(reqId)
    }
}
