package com.vivo.ai.gpt.kit.websocket.bean

import com.vivo.ai.gpt.kit.websocket.bean.base.BaseGptParams

/**
 * A chat request: a chat message (BaseMessageExtents) as the data of a client message.
 */
open class BaseRequestParams : BaseGptParams()
