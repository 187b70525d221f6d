package com.vivo.common.dragdrop.data.session

import com.vivo.common.dragdrop.data.bean.DataInfo

/**
 * @Description: 拖拽分享session
 */
interface ISession {
    /**
     * In BaseSession, after this call getInfo returns null for every reqId and getInfoSize returns
     * zero.
     */
    fun clearSessionResource()

    /**
     * 根据reqId获取传输信息
     * @param reqId 传输id
     * @return 传输信息
     */
    fun getInfo(reqId: String): DataInfo?

    /**
     * 获取信息数量
     * @return 数量
     */
    fun getInfoSize(): Int

    /**
     * 获取应答id
     * @return 回传id
     */
    fun getReqId(): String


    /**
     * 设置传输信息
     * @param dataInfo 传输信息
     * @param type 会话类型，主要分为拖起会话，放置会话
     * @param reqId 应答id
     */
    fun setInfo(dataInfo: DataInfo, type: Int, reqId: String)
}
