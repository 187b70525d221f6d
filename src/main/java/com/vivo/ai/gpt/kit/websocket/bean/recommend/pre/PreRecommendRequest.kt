package com.vivo.ai.gpt.kit.websocket.bean.recommend.pre

/**
 * What a pre-recommendation is asked for: the scene and the content seen.
 */
data class PreRecommendRequest(var scene: String = "", var content: String = "")
