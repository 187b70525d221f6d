package com.vivo.ai.gpt.kit.core.init

/**
 * Which back end AgentDispatcher.init sets up: the agent app (intent and memory kits), the cloud
 * chat, or the local LLM.
 */
enum class GPTEngineType {
    ENGINE_AGENT,
    ENGINE_CLOUD,
    ENGINE_LOCAL_LM
}
