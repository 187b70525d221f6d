/*
 * Declares the contract of the cloud chat kit. It is set up by init with the kit params, a task
 * client and an optional callback, and a ChatListener is registered for answers. Chat, intention,
 * recommendation and pre-recommendation requests and client events are then sent through it, and
 * cancel, reset and unInit stop or tear down the work.
 */
package com.vivo.ai.gpt.kit.websocket

import agent.ChatListener
import callback.KitCallback
import com.vivo.ai.gpt.kit.websocket.bean.BaseRequestParams
import com.vivo.ai.gpt.kit.websocket.bean.base.BaseGptParams
import com.vivo.ai.gpt.kit.websocket.bean.base.BaseMessageExtents
import com.vivo.ai.gpt.kit.websocket.bean.constant.EventConstant
import com.vivo.ai.gpt.kit.websocket.bean.intention.BaseIntentionRequest
import com.vivo.ai.gpt.kit.websocket.bean.recommend.BaseRecommendRequest
import com.vivo.ai.gpt.kit.websocket.bean.recommend.pre.PreRecommendRequest
import com.vivo.ai.gptagent.taskmanager.client.ITaskClient

/**
 * The cloud chat kit: chat, intention and recommendation requests over a websocket to the chat
 * server, with the answers given to a ChatListener.
 */
interface IWebSocket {
    fun init(kitParams: HashMap<String, String?>, taskClient: ITaskClient, initListener: KitCallback?)

    fun isInit(): Boolean

    /**
     * resetConfig and unInit have empty default bodies, so an implementation need not override
     * them.
     */
    fun resetConfig(map: HashMap<String, String>) {}

    fun unInit() {}

    fun getRegisteredListener(): ChatListener?

    fun registerListener(chatListener: ChatListener)

    fun unregisterListener()

    fun sendChat(requestJson: String)

    /**
     * The three sendChat overloads take a chat request as raw JSON text, as a chat message, or as
     * a whole client message. BaseRequestParams already carries its own types and request id.
     */
    fun sendChat(messageExtents: BaseMessageExtents)

    fun sendChat(gptParams: BaseRequestParams)

    fun sendIntention(intentionRequest: BaseIntentionRequest)

    /**
     * Each request kind has a second overload that also takes a BaseGptParams, the client message
     * with a main type, a sub type and a request id.
     */
    fun sendIntention(intentionRequest: BaseIntentionRequest, gptParams: BaseGptParams)

    fun sendRecommend(recommendRequest: BaseRecommendRequest)

    fun sendRecommend(recommendRequest: BaseRecommendRequest, gptParams: BaseGptParams)

    fun requestPreRecommend(recRequest: PreRecommendRequest)

    fun requestPreRecommend(recRequest: PreRecommendRequest, gptParams: BaseGptParams)

    /**
     * The event names one of the ClientToServer events, and jsonStr carries its JSON text.
     */
    fun sendEvent(event: EventConstant.ClientToServer, jsonStr: String)

    fun cancelChat()

    fun resetChat()

    fun resetConnect()

    fun addFlowSubTypes(subTypes: ArrayList<String>)
}
