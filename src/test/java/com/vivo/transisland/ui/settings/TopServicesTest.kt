/*
 * Checks how the top-service order from the recommendation provider is merged into a service list
 * and cached. Ids the server names come first, in the server's order, and the rest keep their
 * input order. A recent fetch time stops a second call to the provider.
 */
package com.vivo.transisland.ui.settings

import android.os.Looper
import app.recommend.RecommendClient
import com.vivo.awarecontext.AwareEventProvider
import com.vivo.common.dragdrop.utils.PrefsUtils
import com.vivo.intentservice.bean.IntentionService
import com.vivo.transisland.ui.settings.topservice.SortDataManagerImpl
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.Hosts
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class TopServicesTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Hosts.install(app)
        AwareEventProvider.calls.clear()
        AwareEventProvider.data.clear()
        // No order fetched yet (the preferences outlive a test in this process).
        PrefsUtils.putLong("topservices_time", 0L)
    }

    private fun services(vararg ids: String) = CopyOnWriteArrayList(ids.map { id ->
        IntentionService().apply { configs.serviceId = id }
    })

    private fun serverOrder(vararg ids: String) {
        AwareEventProvider.data["rec-drag-island-getSettingsServiceList"] = JSONObject().put(
            "settingsServiceList",
            JSONArray(ids.map { JSONObject().put("serviceId", it) }),
        )
    }

    /**
     * Polls up to 300 rounds, about 6 seconds, for the callback; the result stays null if the
     * callback never runs or receives null.
     */
    private fun fetch(list: CopyOnWriteArrayList<IntentionService>): List<String?>? {
        var result: List<String?>? = null
        var done = false
        SortDataManagerImpl().fetchTopServices(RecommendClient.create(app), list) {
            result = it?.map { s -> s.configs.serviceId }
            done = true
        }
        for (i in 0 until 300) {
            if (done) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return result
    }

    @Test
    fun serverOrderIsAppliedThenServedFromTheCacheForTwoDays() {
        serverOrder("c", "a")
        // Server order c, a puts those two first, then b and d keep their places: c, a, b, d.
        assertEquals(listOf("c", "a", "b", "d"), fetch(services("a", "b", "c", "d")))
        assertEquals(1, AwareEventProvider.calls.size)

        // Within two days the stored order is used and the provider is not asked again.
        serverOrder("d")
        assertEquals(listOf("c", "a", "b", "d"), fetch(services("a", "b", "c", "d")))
        assertEquals(1, AwareEventProvider.calls.size)

        // Once the window is over, the server's new order is fetched.
        PrefsUtils.putLong("topservices_time", System.currentTimeMillis() - 3L * 24 * 60 * 60 * 1000)
        assertEquals(listOf("d", "a", "b", "c"), fetch(services("a", "b", "c", "d")))
        assertEquals(2, AwareEventProvider.calls.size)
    }
}
