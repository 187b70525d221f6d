package com.vivo.ai.gpt.kit.memory.bean

/**
 * One turn of a chat, posted to the agent's memory.
 */
data class ChatHistory(var role: String = "", var content: String = "", var timestamp: Long = 0)
