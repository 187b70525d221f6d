package com.vivo.ai.gpt.kit.websocket.bean.base

import com.google.gson.annotations.SerializedName
import java.util.UUID

/**
 * A message from the client to the chat server: its main and sub type, its request id and its data.
 */
open class BaseGptParams {
    @SerializedName("main_type")
    private var mainType: String? = null

    @SerializedName("subs_type")
    private var subsType: String? = null

    @SerializedName("request_id")
    private var requestId: String = UUID.randomUUID().toString()

    private var data: Any? = null

    fun setMainType(mainType: String) {
        this.mainType = mainType
    }

    fun setSubsType(subsType: String) {
        this.subsType = subsType
    }

    fun setData(data: Any?) {
        this.data = data
    }
}
