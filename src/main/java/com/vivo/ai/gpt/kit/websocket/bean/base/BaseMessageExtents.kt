package com.vivo.ai.gpt.kit.websocket.bean.base

/**
 * The user's chat message.
 */
open class BaseMessageExtents(var text: String = "")
