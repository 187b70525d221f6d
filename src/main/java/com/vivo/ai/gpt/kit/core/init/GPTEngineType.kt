package com.vivo.ai.gpt.kit.core.init

/** Which back end AgentDispatcher.init sets up: the agent app (the intent kit). */
enum class GPTEngineType {
    ENGINE_AGENT
}
