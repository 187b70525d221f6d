/*
 * Drives TransIslandManager sessions under Robolectric with native graphics. startSession starts a
 * text drag at a point, publishes the assistant's answer on the data bus when one is given, and
 * waits for a TransIslandView window. The tests then move the drag with onDragMove and advance the
 * main looper with idle. They check the window's lifetime, the adapter's service list, the spring
 * view's motion kind, vibrations, SystemUI state codes, a drop on an icon, and broadcasts that end
 * the island. Each test ends with manager.release().
 */
package com.vivo.transisland

import android.app.NotificationManager
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.os.Looper
import android.view.DragEvent
import android.view.WindowManagerGlobal
import com.vivo.common.dragdrop.utils.ScreenUtils
import com.vivo.intentservice.manager.IslandResultManager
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import start.Hosts
import vivo.app.vibrator.LraVibrator
import start.IntentServiceStart
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TransIslandTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Each onItemDrop is recorded as "x,y,state"; only the number of drops is asserted.
     */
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

    /**
     * The TransIslandView windows currently held by WindowManagerGlobal; an empty list means the
     * island was removed.
     */
    private fun islands() = WindowManagerGlobal.getInstance().windowViews.filterIsInstance<TransIslandView>()

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** A text drag starts the island session, as IslandStrategy does. */
    private fun startSession(answer: String?): TransIslandManager {
        val manager = TransIslandManager()
        manager.init()
        manager.addCallBack(listener)
        manager.start(IntentServiceStart.drag(app, "text", "No. 1 Xinhua Road, Beijing"), Point(540, 900))
        // The answer is published only after an island window exists.
        if (answer != null) {
            // The assistant got the AIE's recommendation and tells its listeners.
            IntentServiceStart.waitFor { idle(50); islands().isNotEmpty() }
            DataBusServerProvider.data[IntentServiceStart.SCHEMA] = answer
            DataBusServerProvider.publish(app, IntentServiceStart.SCHEMA)
        }
        // Without an answer this is the only wait; with one, it returns as soon as the window is
        // seen.
        IntentServiceStart.waitFor { idle(50); islands().isNotEmpty() }
        return manager
    }

    /** The service ids of the island's list, as its adapter holds them. */
    private fun services(): List<String> {
        // Returns an empty list unless there is exactly one island whose list has an
        // IslandAppsAdapter. An item without a service id maps to "".
        val list = islands().singleOrNull()?.findViewById<RecyclerView>(R.id.app_list_view) ?: return emptyList()
        val items = (list.adapter as? IslandAppsAdapter)?.getAppItems() ?: return emptyList()
        return items.map { it?.intentionServiceInfo?.aieAppInfo?.serviceId ?: "" }
    }

    @Test
    fun sessionAddsTheWindowMergesTheRecommendationAndTimesOut() {
        // The assistant recommends navigation and a taxi for the address.
        val items = JSONArray()
            .put(JSONObject().put("uniqueId", "100028|a1").put("packageName", "com.autonavi.minimap"))
            .put(JSONObject().put("uniqueId", "100031|a2").put("packageName", "com.sdu.didi.psnger"))
        // The data field holds itemInfoList as a JSON string, not as a nested object.
        val answer = JSONObject().put("code", 0).put("requestId", "r1")
            .put("data", JSONObject().put("itemInfoList", items).toString()).toString()
        val manager = startSession(answer)
        // The island window is attached and SystemUI told (attach state 7).
        assertTrue(islands().single().isAttachedToWindow)
        IntentServiceStart.waitFor { SystemUIIslandService.states.contains(IslandStateCodes.attachState()) }
        // The answer reaches the controller; the list shows it once the island opens: the
        // recommended services first, then the general services of a text.
        IntentServiceStart.waitFor { ShadowLog.getLogs().any { it.msg.startsWith("TransIsland-server-onLitteVSuccess code:0") } }
        idle(2000)
        manager.onDragMove(TransIslandUtils.getIslandCenter(islands().single()))
        // Eight entries are expected: the two recommended ids in answer order, then six general
        // services for a text drop.
        IntentServiceStart.waitFor { idle(100); services().size == 8 }
        assertEquals(listOf("100028", "100031", "100407", "100043", "100044", "100046", "100049", "100522"), services())
        // One more move, then 6 s without one: the island is removed.
        manager.onDragMove(Point(540, 1500))
        // Counted from the last move, the window is still there after 5 s and gone after 6.5 s,
        // which fits the 6 s timeout in the comment above.
        idle(5000)
        assertEquals(1, islands().size)
        idle(1500)
        assertTrue(islands().isEmpty())
        manager.release()
    }

    private fun spring() = islands().single().mSpringTransIslandView!!

    @Test
    fun touchZonesExpandSettleScrollAndShrinkTheIsland() {
        val manager = startSession(null)
        idle(3000)
        val center = TransIslandUtils.getIslandCenter(islands().single())
        val height = ScreenUtils.getCurrentScreenHeight()
        // Far from the island it only follows the distance; near it, it vibrates and expands.
        manager.onDragMove(Point(center.x, height - 5))
        idle(50)
        assertEquals(KineticKind.appear, spring().mKineticKind)
        // States and vibrations are cleared so the next asserts see only what the near move
        // caused: exactly one vibration, with the value 4.
        SystemUIIslandService.states.clear()
        synchronized(LraVibrator.played) { LraVibrator.played.clear() }
        manager.onDragMove(Point(center.x, center.y + 10))
        idle(50)
        assertEquals(KineticKind.expand, spring().mKineticKind)
        assertEquals(listOf(4), synchronized(LraVibrator.played) { LraVibrator.played.toList() })
        IntentServiceStart.waitFor { SystemUIIslandService.states.contains(IslandStateCodes.expand()) }
        idle(2000)
        // Once open, the middle strip settles the selection and the side strips scroll the list.
        ShadowLog.clear()
        manager.onDragMove(Point(center.x, center.y + 10))
        idle(50)
        // The points at x 2 and at the screen width minus 2, both near the top, fall in the left
        // and right strips.
        manager.onDragMove(Point(2, 5))
        idle(50)
        manager.onDragMove(Point(ScreenUtils.getCurrentScreenWidth() - 2, 5))
        idle(50)
        val areas = ShadowLog.getLogs().map { it.msg }
        assertTrue(areas.containsAll(listOf("mid area", "left area", "right area")))
        // Far away it shrinks back.
        manager.onDragMove(Point(center.x, height - 5))
        idle(50)
        assertEquals(KineticKind.shrink, spring().mKineticKind)
        manager.release()
    }

    /**
     * DragEvent is obtained through its static obtain method by reflection, and its action and
     * coordinates are then written into its fields by name.
     */
    private fun dragEvent(action: Int, x: Float, y: Float): DragEvent {
        val event = ReflectionHelpers.callStaticMethod<DragEvent>(DragEvent::class.java, "obtain")
        ReflectionHelpers.setField(event, "mAction", action)
        ReflectionHelpers.setField(event, "mX", x)
        ReflectionHelpers.setField(event, "mY", y)
        return event
    }

    @Test
    fun aDropOnAServiceRunsItAndTellsTheStrategy() {
        val manager = startSession(null)
        // Waits until the list is filled and every item has a service id.
        IntentServiceStart.waitFor { idle(100); services().isNotEmpty() && "" !in services() }
        val island = islands().single()
        manager.onDragMove(Point(TransIslandUtils.getIslandCenter(island).x, 10))
        idle(2500)
        // The finger over the first icon, then the drop.
        val list = island.findViewById<RecyclerView>(R.id.app_list_view)!!
        val icon = list.getChildAt(0)
        // The icon's center in window coordinates is its location plus half its size; for example,
        // an icon at (100, 40) of size 80x80 gives (140, 80).
        val where = IntArray(2).also { icon.getLocationInWindow(it) }
        val x = where[0] + icon.width / 2f
        val y = where[1] + icon.height / 2f
        // Started, entered and location events are all sent at the same point before the drop.
        island.dispatchDragEvent(dragEvent(DragEvent.ACTION_DRAG_STARTED, x, y))
        island.dispatchDragEvent(dragEvent(DragEvent.ACTION_DRAG_ENTERED, x, y))
        island.dispatchDragEvent(dragEvent(DragEvent.ACTION_DRAG_LOCATION, x, y))
        val shown = services()
        ShadowLog.clear()
        drops.clear()
        island.dispatchDragEvent(dragEvent(DragEvent.ACTION_DROP, x, y))
        // By the time dispatch returns, the drop has reached onItemDrop exactly once.
        assertEquals(1, drops.size)
        idle(1000)
        val ran = ShadowLog.getLogs().map { it.msg }.filter { it.startsWith("TransIsland-doSkillOperate") }
        // The service under the finger ran through ServiceExecuteManager, once.
        assertEquals(1, ran.size)
        // The logged line ends with "serviceId:<id>", and that id must be the first item shown
        // before the drop.
        assertEquals(shown[0], ran[0].substringAfter("serviceId:"))
        manager.release()
    }

    @Test
    fun systemUiCancelAndScreenOffEndTheIsland() {
        val manager = startSession(null)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // SystemUI's state 6 cancels the island card.
        IslandResultManager.showLoading(null, "100407", "com.android.notes", "Notes")
        idle(100)
        assertEquals(1, notifications.allNotifications.size)
        app.sendBroadcast(Intent("vivo.intent.action.ISLAND_STATE_CHANGED")
            .putExtra("islandInfo", Bundle().apply { putInt("island.superx.state", 6) }))
        idle(100)
        assertTrue(notifications.allNotifications.isEmpty())
        // Screen off removes the island window.
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        idle(100)
        assertTrue(islands().isEmpty())
        manager.release()
    }
}
