/*
 * Collects query parameters and renders them as a URL query string.
 */
package com.vivo.ai.gpt.kit.websocket

import java.util.HashMap

class WebSocketUrl {

    private var queryParams: MutableMap<String, String> = HashMap()

    fun setQueryParam(name: String, value: String): WebSocketUrl {
        queryParams[name] = value
        return this
    }

    /**
     * 获取请求参数拼接到URL参数中
     */
    fun getParams(): String {
        if (queryParams.isEmpty()) {
            return ""
        }
        // Example: a=1 and b=2 become "?a=1&b=2"; values are not encoded.
        return "?${queryParams.map { "${it.key}=${it.value}" }.joinToString("&")}"
    }
}
