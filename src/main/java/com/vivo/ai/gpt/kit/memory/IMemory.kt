/*
 * Declares the memory kit's contract on top of IntentionModule: suspend calls that post chat
 * history and that create or fetch album indexes, and a callback-based call that sends any op with
 * a raw string body. Two init overloads are offered; the module-style one also takes a parameter
 * map and a listener.
 */
package com.vivo.ai.gpt.kit.memory

import agent.IntentionModule
import callback.KitCallback
import com.vivo.ai.gpt.kit.memory.bean.ChatHistory
import com.vivo.ai.gpt.kit.memory.bean.MmIndex
import com.vivo.ai.gptagent.taskmanager.api.ITaskClientCallback
import com.vivo.ai.gptagent.taskmanager.client.ITaskClient

interface IMemory : IntentionModule {

    /**
     * 用户事件上报
     */
    suspend fun postMemory(chatHistories: List<ChatHistory>): Boolean?

    /**
     * 创建相册索引
     */
    suspend fun createMmIndex(list: List<MmIndex>): List<MmIndex>

    /**
     * 获取相册索引
     */
    suspend fun getMmIndex(idList: List<String>): List<MmIndex>


    /**
     * Returns at once and reports through callback; the caller chooses op and supplies the body as
     * a string.
     */
    fun sendMemoryRequest(op: String, params: String?, callback: ITaskClientCallback)
    /**
     * @param paramsMap 传入的参数
     * @param taskClient TaskManager提供的client等参数
     * @param initListener 初始化的回调
     */
    override fun init(paramsMap: HashMap<String, String>, taskClient: ITaskClient, initListener: KitCallback?)
    /**
     * 是否初始化
     */
    override fun isInit(): Boolean
    /**
     * 重置配置
     */
    override fun resetConfig(map: HashMap<String, String>) {
        super.resetConfig(map)
    }

    /**
     * 销毁相关资源
     */
    override fun unInit() {
        super.unInit()
    }

    /**
     * Lighter init that takes only the client, with no parameter map or listener.
     */
    fun init(taskClient: ITaskClient)
}
