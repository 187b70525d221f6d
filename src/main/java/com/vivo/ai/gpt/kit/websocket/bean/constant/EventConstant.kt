package com.vivo.ai.gpt.kit.websocket.bean.constant

object EventConstant {
    /**
     * Events the client sends to the chat server.
     */
    enum class ClientToServer {
        INTENTION,
        STOP,
        GET_SESSION_CACHE
    }
}
