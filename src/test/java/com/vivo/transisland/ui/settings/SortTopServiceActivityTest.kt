/*
 * Drives the top-service sorting screen under Robolectric from opening to Done. setUp empties the
 * stored picks and the fetch time, loads the service catalogue, marks two of its entries general
 * and puts a server order in the provider's data map, which the screen reads to order the unpicked
 * grid. The test taps cells between the unpicked and picked sections and drags one picked cell to
 * the front with replayed touch events. It then checks the stored ids and the order of the
 * island's services.
 */
package com.vivo.transisland.ui.settings

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vivo.awarecontext.AwareEventProvider
import com.vivo.common.dragdrop.utils.PrefsUtils
import com.vivo.intentservice.bean.IntentionService
import com.vivo.intentservice.manager.IntentionServiceManager
import com.vivo.transisland.R
import com.vivo.transisland.ui.settings.topservice.GridTopServiceHolder
import com.vivo.transisland.ui.settings.topservice.SortDataType
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import start.Hosts
import start.IntentServiceStart
import start.StartRun

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp")
class SortTopServiceActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Navigate and Open link, general services in a newer catalogue than the bundled one. */
    private val madeGeneral = listOf("100028", "100062")

    /**
     * Reads the manager's private catalogue map by reflection; setUp and tearDown change entries
     * of this shared object in place, so each test undoes its change.
     */
    @Suppress("UNCHECKED_CAST")
    private fun catalogue() = IntentionServiceManager::class.java.getDeclaredField("allServiceMap")
        .apply { isAccessible = true }.get(IntentionServiceManager) as Map<String, IntentionService>

    @Before
    fun setUp() {
        Hosts.install(app)
        // Nothing on top yet and no server order fetched (the preferences outlive a test in this process).
        PrefsUtils.putString("top_services", "")
        PrefsUtils.putLong("topservices_time", 0L)
        // The reload takes in the emptied preferences, and the await loads the catalogue before
        // the two ids are looked up; the !! throws if either id is absent.
        IntentionServiceManager.reloadTopServices()
        runBlocking { IntentionServiceManager.getServices().await() }
        madeGeneral.forEach { catalogue()[it]!!.configs.general = true }
        AwareEventProvider.calls.clear()
        AwareEventProvider.data.clear()
        // The server's order of the services (recommendation provider, businessId below).
        AwareEventProvider.data["rec-drag-island-getSettingsServiceList"] = JSONObject().put(
            "settingsServiceList", JSONArray(listOf("100407", "100028").map { JSONObject().put("serviceId", it) }),
        )
    }

    @After
    fun tearDown() {
        madeGeneral.forEach { catalogue()[it]!!.configs.general = false }
    }

    /**
     * Each round drains the main looper, then sleeps 20 ms so work on other threads can post back;
     * ten rounds wait about 200 ms plus the queued work.
     */
    private fun idle() {
        for (i in 0 until 10) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The grid cells of one section, in screen order: service id to holder. */
    private fun cells(list: RecyclerView, type: SortDataType) = (0 until list.adapter!!.itemCount)
        .mapNotNull { list.findViewHolderForAdapterPosition(it) as? GridTopServiceHolder }
        .filter { it.dataType == type }

    /**
     * Positions without a bound holder are dropped, so a section's count stays short until its
     * cells are laid out.
     */
    private fun names(list: RecyclerView, type: SortDataType) =
        cells(list, type).map { it.textView!!.text.toString() }

    private fun tap(list: RecyclerView, type: SortDataType, name: String) {
        // first throws if no bound cell in that section shows the label.
        cells(list, type).first { it.textView!!.text == name }.contentLayout!!.performClick()
        // Taps wait for the move animations to end.
        idle()
        // Ending the animations before idling again lets the moved cell settle before the next
        // lookup.
        list.itemAnimator!!.endAnimations()
        idle()
    }

    /**
     * left and top are relative to the list, so the event lands at the view's centre in the list's
     * coordinates.
     */
    private fun touch(list: RecyclerView, action: Int, view: View) {
        val event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
            view.left + view.width / 2f, view.top + view.height / 2f, 0)
        list.dispatchTouchEvent(event)
        event.recycle()
    }

    @Test
    fun picksUpToFiveSortsThemAndTheIslandShowsThemFirst() {
        val intent = Intent(app, SortTopServiceActivity::class.java)
        val activity = StartRun.open(SortTopServiceActivity::class.java, intent, Hosts.SETTINGS).get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler)!!
        for (i in 0 until 100) {
            // Waits up to 100 rounds, about 20 seconds, until the provider has been asked for the
            // server order and all 11 unpicked cells are bound.
            if (AwareEventProvider.calls.isNotEmpty() && names(list, SortDataType.GRID_UNPERSIST).size == 11) break
            idle()
        }
        idle()
        // The server's services first, then the rest by label.
        assertEquals(listOf("Translate", "Navigate", "EasyShare", "Favorites", "Notes", "Open link", "Print", "Recognise",
            "Save to album", "Search", "Trip plan"), names(list, SortDataType.GRID_UNPERSIST))

        for (name in listOf("Notes", "Navigate", "Translate", "EasyShare", "Save to album")) {
            tap(list, SortDataType.GRID_UNPERSIST, name)
        }
        // A sixth is refused with the code's message.
        tap(list, SortDataType.GRID_UNPERSIST, "Open link")
        assertEquals(app.getString(com.vivo.common.R.string.sort_add_click_toast), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Notes", "Navigate", "Translate", "EasyShare", "Save to album"), names(list, SortDataType.GRID_PERSIST))
        // Taking Navigate out leaves Notes, Translate, EasyShare and Save to album, so the last
        // cell is Save to album and the first is Notes.
        tap(list, SortDataType.GRID_PERSIST, "Navigate")

        // A long press picks up Save to album, which is dragged onto Notes.
        val persisted = cells(list, SortDataType.GRID_PERSIST)
        val from = persisted.last().itemView
        val to = persisted.first().itemView
        touch(list, MotionEvent.ACTION_DOWN, from)
        persisted.last().contentLayout!!.performLongClick()
        // The finger ends a little above and left of Notes' centre, as a user lets go over it.
        val dx = to.left - from.left - to.width / 4f
        val dy = to.top - from.top - to.height / 4f
        // Ten moves of a tenth of the offset each, with idling between them, let the list follow
        // the finger step by step.
        for (step in 1..10) {
            val event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                from.left + from.width / 2f + dx * step / 10f, from.top + from.height / 2f + dy * step / 10f, 0)
            list.dispatchTouchEvent(event)
            event.recycle()
            idle()
        }
        touch(list, MotionEvent.ACTION_UP, to)
        idle()
        list.itemAnimator!!.endAnimations()
        idle()
        // Dropping over Notes puts Save to album in front and shifts the other three back by one.
        assertEquals(listOf("Save to album", "Notes", "Translate", "EasyShare"), names(list, SortDataType.GRID_PERSIST))

        activity.findViewById<ViewGroup>(R.id.vToolBar)!!.findViewWithText("Done").performClick()
        idle()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The stored value is a JSON array of the four picked ids in their final order.
        assertEquals("[\"100082\",\"100046\",\"100407\",\"100522\"]", PrefsUtils.getString("top_services", ""))

        // The island's services for a dragged text start with them, in that order.
        val island = IntentServiceStart.servicesFor(IntentServiceStart.drag(app, "text", "hello"))
        assertEquals(listOf("100082", "100046", "100407", "100522"),
            island.mServiceInfo.take(4).map { it.getAieAppInfo().serviceId })
    }

    private fun ViewGroup.findViewWithText(text: String): View {
        val found = ArrayList<View>()
        findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        return found.first()
    }
}
