package com.vivo.ai.gpt.kit.memory.bean

/**
 * The agent's index of one album item: its id, its uri and the description indexed.
 */
data class MmIndex(var id: String = "", var uri: String = "", var description: String = "")
