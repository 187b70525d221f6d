/*
 * Robolectric tests of the recommendation path: a dragged text goes to the assistant, and its JSON
 * answer is fed back through IntentServiceStart.recommend and merged with the local general
 * services. setUp streams logs to standard output, installs the hosts, clears the recording
 * providers and pins nothing, so each list depends only on the answer. The tests cover the merge
 * and its feedback events, a car item's bundled icon, the fallback when no answer arrives and the
 * privacy switch that stops anything being sent. AwareEventProvider.calls records each outgoing
 * event, which the tests parse.
 */
package com.vivo.intentservice

import com.vivo.assistant.DataBusServerProvider
import com.vivo.awarecontext.AwareEventProvider
import com.vivo.common.dragdrop.utils.PrefsUtils
import com.vivo.intentservice.manager.IntentionServiceManager
import org.json.JSONArray
import org.json.JSONObject
import android.provider.Settings
import com.vivo.common.dragdrop.config.ServiceConstant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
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
        // No pinned services.
        PrefsUtils.putString("top_services", "[]")
        // Reloads so the empty pinned list takes effect for this test.
        IntentionServiceManager.reloadTopServices()
    }

    /**
     * Service ids of the merged result in display order.
     */
    private fun ids(result: IntentServiceStart.Result) = result.bean.mServiceInfo.map { it.getAieAppInfo().serviceId }

    @Test
    fun assistantAnswerIsMergedWithTheLocalServices() {
        // The assistant's ResponseBean: its data (and the beans inside) travel as JSON strings.
        val items = JSONArray()
            .put(JSONObject().put("uniqueId", "100028|a1").put("intentId", "nav").put("packageName", "com.autonavi.minimap"))
            .put(JSONObject().put("uniqueId", "100031|a2").put("intentId", "taxi").put("packageName", "com.sdu.didi.psnger"))
        val data = JSONObject().put("itemInfoList", items)
            .put("skillParamsCommon", JSONObject().put("contentType", 1).toString())
        // The data object is nested as a string, not as an object, in the same way the item beans
        // are.
        val answer = JSONObject().put("code", 0).put("requestId", "r1").put("data", data.toString()).toString()
        val info = IntentServiceStart.drag(app, "text", "No. 1 Xinhua Road, Beijing")
        val result = IntentServiceStart.recommend(app, info, answer)

        assertEquals(0, result.code)
        assertEquals("r1", result.reqId)
        // The recommended skills first, then the general services that take a text.
        assertEquals(listOf("100028", "100031", "100407", "100043", "100044", "100046", "100049", "100522"), ids(result))
        val navigate = result.bean.mServiceInfo[0].getAieAppInfo()
        assertEquals("100028|a1", navigate.uniqueId)
        // contentType 1 is taken from the skillParamsCommon string in the data and set on the
        // item.
        assertEquals(1, navigate.contentType)
        // Exactly one outgoing event, the action notification, was sent for the request.
        assertTrue(AwareEventProvider.calls.single().contains("rec-drag-island-actionNotify"))

        // Feedback: 0 display, 1 click, 2 abandon, 3 UI received.
        val events = listOf("display", "click", "abandon", "ui-received")
        for (type in 0..3) {
            AwareEventProvider.calls.clear()
            result.manager.feedback(result.bean, type, result.bean.mServiceInfo.size, 1)
            IntentServiceStart.waitFor { AwareEventProvider.calls.isNotEmpty() }
            // Each recorded call is a prefix, a space, then the JSON payload, so only the text
            // after the first space is parsed.
            val sent = JSONObject(AwareEventProvider.calls.single().substringAfter(' '))
            assertEquals("rec-drag-island-" + events[type], sent.getString("businessId"))
            // Only a click, type 1, reports the clicked position 1; the other feedback types send
            // -1.
            assertEquals(if (type == 1) 1 else -1, sent.getJSONObject("data").getInt("index"))
        }
    }

    @Test
    fun aCarWithAnIconGetsTheBundledCarIcon() {
        // skillParams and uiParams are themselves JSON strings inside the item.
        val car = JSONObject().put("uniqueId", "100036|a1").put("packageName", "com.example.car")
            .put("skillParams", JSONObject().put("carId", "car-1").toString())
            .put("uiParams", JSONObject().put("icon", "https://example.com/car.png").put("title", "My car").toString())
        val data = JSONObject().put("itemInfoList", JSONArray().put(car))
        val answer = JSONObject().put("code", 0).put("requestId", "r1").put("data", data.toString()).toString()
        val result = IntentServiceStart.recommend(app, IntentServiceStart.drag(app, "text", "Tianhe Road 208"), answer)

        val info = result.bean.mServiceInfo[0].getAieAppInfo()
        assertEquals("My car", info.appName)
        assertEquals("https://example.com/car.png", info.iconLink)
        // The remote icon link is kept, and a bundled icon resource is set as well.
        assertNotNull(info.iconRes)
    }

    @Test
    fun withoutAnAnswerTheTimeoutGivesTheGeneralServices() {
        val result = IntentServiceStart.recommend(app, IntentServiceStart.drag(app, "text", "hello"), null)
        // A null answer is treated as the assistant timing out, and only the six general text
        // services remain.
        assertEquals(ServiceConstant.AIE_RESULT_CODE.AIE_TIMEOUT, result.code)
        assertEquals(listOf("100407", "100043", "100044", "100046", "100049", "100522"), ids(result))
    }

    @Test
    fun withThePrivacySwitchOffNothingIsSent() {
        Settings.Secure.putInt(app.contentResolver, "vivo_aie_privacy_switch", 0)
        val result = IntentServiceStart.recommend(app, IntentServiceStart.drag(app, "text", "hello"), null)
        // With the switch at 0 the code is 500 and no event is sent, yet the same general services
        // are still offered.
        assertEquals(500, result.code)
        assertTrue(AwareEventProvider.calls.isEmpty())
        assertEquals(listOf("100407", "100043", "100044", "100046", "100049", "100522"), ids(result))
    }
}
