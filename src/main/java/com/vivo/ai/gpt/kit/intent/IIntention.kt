/*
 * Declares the intention module contract: a task client is supplied through init, and skill
 * optimisation, skill recall and intention extraction each take a JSON string and an optional
 * Bundle and report through a callback.
 */
package com.vivo.ai.gpt.kit.intent

import agent.IntentionModule
import android.os.Bundle
import com.vivo.ai.gpt.kit.intent.callback.IIntentCallback
import com.vivo.ai.gpt.kit.intent.callback.ISkillCallback
import com.vivo.ai.gptagent.taskmanager.client.ITaskClient

/**
 * <p> 意图模块接口 </p>
 */
interface IIntention : IntentionModule {
    fun init(taskClient: ITaskClient)
    /**
     * 技能优化
     */
    fun intentionSkillOpt(requestJson: String, extra: Bundle?, callback: ISkillCallback)

    /**
     * 技能召回
     */
    @Throws(InterruptedException::class)
    fun recallIntention(recallJson: String, extra: Bundle?, callback: IIntentCallback)
    /**
     * 意图识别/槽位校验
     */
    fun extractIntention(requestJson: String, extra: Bundle?, callback: IIntentCallback)

    /**
     * 是否已初始化
     */
    override fun isInit(): Boolean

    /**
     * unInit and resetConfig only defer to the IntentionModule defaults, so implementers need not
     * override them.
     */
    override fun unInit() = super.unInit()

    override fun resetConfig(map: HashMap<String, String>) = super.resetConfig(map)
}
