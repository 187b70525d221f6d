package com.vivo.ai.gpt.kit.websocket.bean.intention

import com.google.gson.annotations.SerializedName

/**
 * An intention request: the first intention and its extra data (JSON text).
 */
open class BaseIntentionRequest {
    @SerializedName("first_intention")
    private var firstIntention: String? = null

    @SerializedName("extra_data")
    private var extraData: String? = null

    fun setFirstIntention(firstIntention: String) {
        this.firstIntention = firstIntention
    }

    fun setExtraData(extraData: String) {
        this.extraData = extraData
    }
}
