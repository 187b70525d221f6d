package com.vivo.intentservice

import com.vivo.assistant.DataBusServerProvider
import com.vivo.awarecontext.AwareEventProvider
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import start.Hosts
import start.IntentServiceStart

@RunWith(RobolectricTestRunner::class)
class RecommendationRoundTripTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ShadowLog.stream = System.out
        Hosts.install(app)
        AwareEventProvider.calls.clear()
        DataBusServerProvider.data.clear()
    }

    @Test
    fun assistantAnswerIsMergedWithTheLocalServices() {
        // The assistant's ResponseBean: its data (and the beans inside) travel as JSON strings.
        val items = JSONArray()
            .put(JSONObject().put("uniqueId", "100028|a1").put("intentId", "nav").put("packageName", "com.autonavi.minimap"))
            .put(JSONObject().put("uniqueId", "100031|a2").put("intentId", "taxi").put("packageName", "com.sdu.didi.psnger"))
        val data = JSONObject().put("itemInfoList", items)
            .put("skillParamsCommon", JSONObject().put("contentType", 1).toString())
        val answer = JSONObject().put("code", 0).put("requestId", "r1").put("data", data.toString()).toString()
        val info = IntentServiceStart.drag(app, "text", "No. 1 Xinhua Road, Beijing")
        val result = IntentServiceStart.recommend(app, info, answer)
        assertEquals(0, result.code)
    }
}
