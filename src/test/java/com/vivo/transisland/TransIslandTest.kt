package com.vivo.transisland

import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.os.Looper
import android.view.WindowManagerGlobal
import com.android.systemui.SystemUIIslandService
import com.vivo.assistant.DataBusServerProvider
import androidx.recyclerview.widget.RecyclerView
import com.vivo.transisland.ui.IslandAppsAdapter
import com.vivo.transisland.ui.TransIslandView
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import start.Hosts
import start.IntentServiceStart
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TransIslandTest {
    private val app = RuntimeEnvironment.getApplication()
    private val drops = ArrayList<String>()
    private val listener = object : IslandListener {
        override fun onItemDrop(x: Int, y: Int, state: Int, windowTitle: String) {
            drops.add("$x,$y,$state")
        }
        override fun dismiss() {}
        override fun setDismissAction(action: () -> Unit) {}
    }

    @Before
    fun setUp() {
        ShadowLog.stream = System.out
        Hosts.install(app)
        SystemUIIslandService.states.clear()
    }

    private fun islands() = WindowManagerGlobal.getInstance().windowViews.filterIsInstance<TransIslandView>()

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** A text drag starts the island session, as IslandStrategy does. */
    private fun startSession(answer: String?): TransIslandManager {
        val manager = TransIslandManager()
        manager.init()
        manager.addCallBack(listener)
        manager.start(IntentServiceStart.drag(app, "text", "No. 1 Xinhua Road, Beijing"), Point(540, 900))
        if (answer != null) {
            // The assistant got the AIE's recommendation and tells its listeners.
            IntentServiceStart.waitFor { idle(50); islands().isNotEmpty() }
            DataBusServerProvider.data[IntentServiceStart.SCHEMA] = answer
            DataBusServerProvider.publish(app, IntentServiceStart.SCHEMA)
        }
        IntentServiceStart.waitFor { idle(50); islands().isNotEmpty() }
        return manager
    }

    /** The service ids of the island's list, as its adapter holds them. */
    private fun services(): List<String> {
        val list = islands().singleOrNull()?.findViewById<RecyclerView>(R.id.app_list_view) ?: return emptyList()
        val items = (list.adapter as? IslandAppsAdapter)?.getAppItems() ?: return emptyList()
        return items.map { it?.intentionServiceInfo?.aieAppInfo?.serviceId ?: "" }
    }

    @Test
    fun sessionAddsTheWindowShowsTheServicesAndTimesOut() {
        val manager = startSession(null)
        // The island window is attached and SystemUI told (attach state 7).
        assertTrue(islands().single().isAttachedToWindow)
        IntentServiceStart.waitFor { SystemUIIslandService.states.contains(IslandStateCodes.attachState()) }
        // Without an answer the 3 s recommendation timeout gives the general services of a text.
        IntentServiceStart.waitFor { idle(100); services().isNotEmpty() && "" !in services() }
        assertEquals(listOf("100407", "100046", "100522"), services())
        // One move, then 6 s without one: the island is removed.
        manager.onDragMove(Point(540, 1500))
        idle(5000)
        assertEquals(1, islands().size)
        idle(1500)
        assertTrue(islands().isEmpty())
        manager.release()
    }
}
