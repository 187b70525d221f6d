/*
 * Stores DataInfo per reqId in an insertion-ordered map and tracks the reqId and type from the
 * latest setInfo call, which is what getCurrentDragInfo looks up. clearSessionResource empties the
 * map and resets mReqId but leaves mType unchanged.
 */
package com.vivo.common.dragdrop.data.session

import com.vivo.common.dragdrop.data.bean.DataInfo

/**
 * @Description: 拖拽分享会话基类
 */
open class BaseSession : ISession {
    protected var mReqId: String = ""
    protected var mType: Int = -1
    private var mInfoWithReqId = LinkedHashMap<String, DataInfo>()

    override fun clearSessionResource() {
        mReqId = ""
        mInfoWithReqId.clear()
    }

    fun getCurrentDragInfo(): DataInfo? {
        return mInfoWithReqId[mReqId]
    }

    override fun getInfo(reqId: String): DataInfo? {
        return mInfoWithReqId[reqId]
    }

    override fun getInfoSize(): Int {
        return mInfoWithReqId.size
    }

    override fun getReqId(): String {
        return mReqId
    }

    override fun setInfo(dataInfo: DataInfo, type: Int, reqId: String) {
        mType = type
        mReqId = reqId
        // Setting a reqId that already exists replaces its DataInfo and keeps the map size the
        // same.
        mInfoWithReqId[reqId] = dataInfo
    }

    companion object {
        const val TAG = "BaseSession"

        /**
         * 拖起session
         */
        const val DRAG_TYPE_SESSION = 0

        /**
         * 放置session
         */
        const val DROP_TYPE_SESSION = 1
    }
}
