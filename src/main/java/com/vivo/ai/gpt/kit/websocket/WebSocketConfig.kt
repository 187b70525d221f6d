/*
 * Builds the URL and the signed auth headers for the sync WebSocket. createWebSocketUrl joins
 * HttpApi.wsUrl(), a fixed path and a query string made from app params, device info and
 * HttpConfig values, plus any extra parameters from the sys.copilot_params system property. heads
 * signs a GET on the same path over a map of the same fields using the app id and key, and turns
 * whatever entries the signer writes into headers. Both take the same systemTime so the URL and
 * the signature match.
 */
package com.vivo.ai.gpt.kit.websocket

import android.text.TextUtils
import app.AppParams
import device.DeviceInfo
import systemproperty.SystemPropertyReader
import com.vivo.ai.gpt.kit.sse.auth.AuthSigException
import auth.AuthSigHelper
import app.util.VivoGptLog
import okhttp3.Headers

object WebSocketConfig {

    private const val HTTP_METHOD_GET_NAME = "GET"
    private const val HTTP_METHOD_POST_NAME = "POST"

    /**
     * Read once when the object is first used; the empty default adds nothing to the URL.
     */
    val testParams = SystemPropertyReader.get("sys.copilot_params", "")

    /**
     * Runs the block on the receiver and returns the receiver, so wsParams can chain getParams().
     */
    private fun WebSocketUrl.build(block: WebSocketUrl.() -> Unit): WebSocketUrl {
        this.block()
        return this
    }

    private fun wsParams(systemTime: String): String {
        return WebSocketUrl()
            .build {
                setQueryParam("appid", AppParams.instance.params()["appId"] as String? ?: "")
                setQueryParam("openid", AppParams.instance.params()["openId"] as String? ?: "")
                setQueryParam("system_version", HttpConfig.getSystemVersion())
                setQueryParam(
                    "business_name",
                    AppParams.instance.params()["businessName"] as String? ?: ""
                )
                setQueryParam("system_time", systemTime)
                setQueryParam("model", HttpConfig.getModel())
                setQueryParam("product", HttpConfig.getProduct())
                setQueryParam("client_version", HttpConfig.getBusinessVersion())
                setQueryParam("agent_version", HttpConfig.getGptAgentVersion())
                setQueryParam("net_type", HttpConfig.getNetType())
                setQueryParam("vaid", DeviceInfo.instance.vaid())
                setQueryParam("rom_ver", HttpConfig.getRomVersion())
                // protocol_version is left out of the URL when the param is missing or empty.
                AppParams.instance.params()["protocolVersion"].let {
                    var protocolVersion = it as String? ?: ""
                    if (!TextUtils.isEmpty(protocolVersion)) {
                        setQueryParam("protocol_version", protocolVersion)
                    }
                }
            }.getParams()
    }
    private fun wsMethod(): String = "/smartjovi/ws/sync"

    /**
     * Same fields as wsParams as a map for signing; here protocol_version falls back to "2.0" when
     * missing.
     */
    private fun wsMap(systemTime: String):HashMap<String,String> {
        val map = HashMap<String, String>()
        map.apply {
            put("appid", AppParams.instance.params()["appId"] as String? ?: "")
            put("openid", AppParams.instance.params()["openId"] as String? ?: "")
            put("system_version", HttpConfig.getSystemVersion())
            put("business_name", AppParams.instance.params()["businessName"] as String? ?: "")
            put("system_time", systemTime)
            put("model", HttpConfig.getModel())
            put("product", HttpConfig.getProduct())
            put("client_version", HttpConfig.getBusinessVersion())
            put("agent_version", HttpConfig.getGptAgentVersion())
            put("net_type", HttpConfig.getNetType())
            put("vaid", DeviceInfo.instance.vaid())
            put("rom_ver", HttpConfig.getRomVersion())
            put("protocol_version",AppParams.instance.params()["protocolVersion"] as String? ?: "2.0")
        }
        return map
    }
    /**
     * With testParams "a=1", the result is the base URL, path and query followed by "&a=1".
     */
    fun createWebSocketUrl(systemTime: String): String {
        return if (testParams.isNotEmpty() == true) {
            HttpApi.wsUrl() + wsMethod() + wsParams(systemTime) + "&$testParams"
        } else {
            HttpApi.wsUrl() + wsMethod() + wsParams(systemTime)
        }
    }
    /**
     * On AuthSigException the error is logged and the map's current entries are still used, so a
     * request is built either way.
     */
    fun heads(systemTime: String): Headers {
        val headerBuilder = Headers.Builder()
        val authSigHeadersParams: MutableMap<String, String> =
            HashMap()
        try {
            AuthSigHelper.signRequest(
                AppParams.instance.params()["appId"] as String? ?: "",
                AppParams.instance.params()["appKey"] as String? ?: "",
                HTTP_METHOD_GET_NAME,
                wsMethod(),
                wsMap(systemTime),
                authSigHeadersParams
            )
        } catch (e: AuthSigException) {
            VivoGptLog.error("WebSocketConfig","heads AuthSigHelper getSignature error e=$e")
        }
        for ((key, value) in authSigHeadersParams) {
            // Only the key is logged, never its value.
            VivoGptLog.debug("AuthSigHelper","key:" + key)
            headerBuilder.add(key, value)
        }
        return headerBuilder.build()
    }
}
