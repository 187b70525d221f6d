package com.vivo.ai.gpt.kit.websocket.bean.recommend

import com.vivo.ai.gpt.kit.websocket.bean.intention.BaseIntentionRequest

/**
 * A recommendation request, sent as an intention request.
 */
open class BaseRecommendRequest : BaseIntentionRequest()
