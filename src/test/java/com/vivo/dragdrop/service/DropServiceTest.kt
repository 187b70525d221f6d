/*
 * Drives DropService through DropHosts.Client, which binds the service and sends Messenger
 * messages whose what codes and bundles stand in for the phone's drag code, then reads the reply
 * codes. setUp installs the hosts, turns the global switch on, marks the device provisioned and
 * starts the sender's config before creating the client. tearDown drops the cached prefs and
 * clears the controller's sessions so state does not carry into the next test. drop builds the
 * target and clip bundle, and send waits for exactly one new reply. The tests cover the drop list,
 * support checks, shopping search, URI grants, share sheets, download updates, the setting prompt,
 * copilot events and the island.
 */
package com.vivo.dragdrop.service

import android.content.ClipData
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.vivo.ai.copilot.DragAgentService
import com.vivo.common.dragdrop.data.bean.GlobalDragData
import com.vivo.dragdrop.controller.DownloadController
import com.vivo.dragdrop.controller.GlobalDragDataController
import com.vivo.transisland.ui.settings.SuperDraggingSettingActivity
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.PersistableBundle
import android.provider.Settings
import android.view.WindowManagerGlobal
import com.vivo.common.dragdrop.data.session.BaseSession
import com.vivo.common.dragdrop.data.session.DragAndDropSession
import com.vivo.common.dragdrop.utils.PrefsUtils
import com.vivo.dragdrop.controller.GlobalDragDropController
import com.vivo.transisland.TransIslandUtils
import com.vivo.transisland.ui.TransIslandView
import android.view.DragEvent
import org.robolectric.shadows.ShadowLog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.util.ReflectionHelpers
import start.DragHosts
import start.DropHosts
import start.Hosts
import start.IntentServiceStart
import start.ShadowUriGrants
import java.time.Duration

/** The phone's drag code binds DropService and sends it Messenger messages; the replies are read. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DropServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * await(n) returns the reply what codes seen so far. It can return fewer than n, and send
     * turns that into -1.
     */
    private lateinit var client: DropHosts.Client

    @Before
    fun setUp() {
        Hosts.install(app)
        PrefsUtils.setGlobalSwitchStatus(true)
        // Both settings are written before the client exists, so the service sees them from its
        // first message.
        Settings.Global.putInt(app.contentResolver, Settings.Global.DEVICE_PROVISIONED, 1)
        DragHosts.startConfig(app)
        client = DropHosts.Client(app)
    }

    @After
    fun tearDown() {
        // Nulls the static prefs cache, so the next test's PrefsUtils calls do not read values
        // this test wrote.
        ReflectionHelpers.setStaticField(PrefsUtils::class.java, "sPrefs", null)
        // Sessions set through setSession live in static state.
        GlobalDragDropController.clearSessions()
    }

    /**
     * Carries the target package and activity, the fixed sender as trigger package, and the
     * dragged item as ClipData built by DropHosts.clip from mime, value and extras. Extras carry
     * per-drag keys such as the request id.
     */
    private fun drop(pkg: String, activity: String, mime: String, value: String, extras: PersistableBundle = PersistableBundle()) = Bundle().apply {
        putString("widget_package_key", pkg)
        putString("widget_activity_name_key", activity)
        putString("widget_trigger_package_key", DragHosts.SENDER)
        putParcelable("item_id_key", DropHosts.clip(mime, value, extras))
    }

    private fun send(what: Int, data: Bundle): Int {
        // Counts replies before sending, so the index before points at this message's answer; when
        // no answer arrives, getOrElse yields -1.
        val before = client.replies.size
        client.send(what, data)
        return client.await(before + 1).getOrElse(before) { -1 }
    }

    @Test
    fun dropListIsLoadedAndTheClientToldWhenReady() {
        assertEquals(10000, send(100, Bundle()))
    }

    @Test
    fun supportCheckAnswersShoppingOrShareForTheDraggedItem() {
        send(100, Bundle())
        // The shopping app's search page takes a text; WeChat has three share pages, notes one.
        assertEquals(10100, send(101102, drop("com.taobao.taobao", "com.etao.feimagesearch.IrpActivity", "text/plain", "shoes")))
        assertEquals(10200, send(101102, drop(DropHosts.WECHAT, "com.tencent.mm.ui.LauncherUI", "text/plain", "Hello")))
        assertEquals(10203, send(101102, drop(DropHosts.NOTES, "Main", "image/png", "content://media/external/images/1")))
        assertEquals(10201, send(101102, drop("com.android.settings", "Main", "text/plain", "Hello")))
    }

    @Test
    fun dropOnAnAppThatIsNotInstalledIsAnswered() {
        // The app under the finger was just uninstalled: its package lookup fails.
        assertEquals(10101, send(101102, drop("com.example.gone", "Main", "text/plain", "Hello")))
        // The share message for the same missing package answers 10401, so the failed lookup is
        // answered on both paths.
        assertEquals(10401, send(104, drop("com.example.gone", "Main", "text/plain", "Hello")))
    }

    @Test
    fun shoppingDropOpensTheShoppingSearch() {
        send(100, Bundle())
        assertEquals(10300, send(103, drop("com.taobao.taobao", "com.etao.feimagesearch.IrpActivity", "text/plain", "shoes")))
        val started = shadowOf(app).nextStartedActivity
        // The search activity gets the dragged text as the q parameter. A drop on another activity
        // of the same app answers 10301 instead.
        assertTrue(started.dataString!!.startsWith("taobao://s.taobao.com/search?q=shoes"))
        assertEquals(10301, send(103, drop("com.taobao.taobao", "com.taobao.tao.welcome.Welcome", "text/plain", "shoes")))
    }

    @Test
    fun dropUpGrantsTheTargetTheSessionUris() {
        val uri = Uri.parse("content://com.vivo.globaldragdrop.fileprovider/tempImage/a.png")
        // Puts a drag session holding one generated URI in place, so message 106 has a URI to
        // grant to the target.
        GlobalDragDropController.setSession(BaseSession.DRAG_TYPE_SESSION, DragAndDropSession().apply { generateUris.add(uri) })
        assertEquals(10600, send(106, drop(DropHosts.NOTES, "Main", "image/png", uri.toString())))
        // ShadowUriGrants records each grant as package, URI and flags joined by spaces; both read
        // and write flags are expected.
        assertTrue(ShadowUriGrants.grants.contains("${DropHosts.NOTES} $uri " +
            (Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)))
        // The drag framework's start action tells DragService's clients that the drop is up.
        assertEquals(true, shadowOf(app).nextStartedService.getBooleanExtra("dropUp", false))
    }

    @Test
    fun shareOpensTheSheetOfTheTargetsAndATapSendsTheItem() {
        val data = drop(DropHosts.WECHAT, "com.tencent.mm.ui.LauncherUI", "text/plain", "Hello")
        // The task id goes with the share request. The reply's drop_start_intent then carries the
        // SHAREDROP action for the drag code to start.
        data.putInt("widget_task_id", 7)
        assertEquals(10400, send(104, data))
        val intent = client.replies.last().data.getParcelable<Intent>("drop_start_intent")!!
        assertEquals("com.vivo.intent.action.SHAREDROP", intent.action)
        // Starting that intent opens a dialog listing WeChat's three share pages.
        val activity = DropHosts.openShare(app, intent).get()
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(com.vivo.dragdrop.R.id.app_list_view)
        assertEquals(3, list.adapter!!.itemCount)
        DropHosts.sheetRow(1).performClick()
        // Idling the main looper lets the click's activity start run. The sent intent is
        // ACTION_SEND with the dragged text, aimed at one of the three pages.
        shadowOf(Looper.getMainLooper()).idle()
        val sent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals("Hello", sent.getStringExtra(Intent.EXTRA_TEXT))
        assertTrue(sent.component!!.className in listOf("com.tencent.mm.ui.tools.ShareImgUI",
            "com.tencent.mm.ui.tools.ShareToTimeLineUI", "com.tencent.mm.ui.tools.AddFavoriteUI"))
        // The sheet closes and takes its activity with it.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun shareToAnAppWithOneTargetStartsItDirectly() {
        // Notes has a single share page, so no sheet opens and the send intent goes straight to
        // its ShareActivity.
        assertEquals(10400, send(104, drop(DropHosts.NOTES, "Main", "text/plain", "Hello")))
        val sent = shadowOf(app).nextStartedActivity
        assertEquals("${DropHosts.NOTES}.ShareActivity", sent.component!!.className)
        assertEquals("Hello", sent.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun downloadUpdateSwapsTheClipUriForTheDownloadedFile() {
        val extras = PersistableBundle().apply {
            // reqid ties the drop to the download state set through DownloadController; the
            // enhanced flag travels as a string.
            putString("vivo.dragdrop.reqid", "r5")
            putString("vivo.dragdrop.extra.isDownloadDragEnhanced", "true")
        }
        val data = drop(DropHosts.NOTES, "Main", "image/png", "https://example.com/photo.png", extras)
        // Still loading: the answer waits for the download.
        DownloadController.setStateAsync(1, null, null, "r5")
        // The state is given time to land before 105 is sent.
        Thread.sleep(200)
        client.send(105, data)
        Thread.sleep(300)
        assertTrue(client.replies.isEmpty())
        val file = Uri.parse("content://com.vivo.globaldragdrop.fileprovider/tempImage/photo.png")
        // State 3 with the file URI releases the held answer, 10500, whose uri extra is the file.
        // The ClipData inside the bundle the test sent now holds that URI too.
        DownloadController.setStateAsync(3, null, file, "r5")
        assertEquals(listOf(10500), client.await(1))
        assertEquals(file, client.replies[0].data.getParcelable<Uri>("uri"))
        assertEquals(file, data.getParcelable<ClipData>("item_id_key")!!.getItemAt(0).uri)
    }

    @Test
    fun thirdSameDragEndOffersToTurnDraggingOffForTheApp() {
        // No run of drags from an earlier test.
        GlobalDragDataController.shouldShowSettingTips(true, false)
        for (id in listOf("r1", "r2", "r3")) {
            // Each round queues pending data under a new request id with the same sender, activity
            // and text. It then sends 110 and 108 with that id.
            GlobalDragDataController.pendingData.add(Pair(id, GlobalDragData().apply {
                appName = DragHosts.SENDER; activityName = "Main"; type = "text"; text = "Hello"
            }))
            val data = drop(DropHosts.NOTES, "Main", "text/plain", "Hello", PersistableBundle().apply { putString("vivo.dragdrop.reqid", id) })
            assertEquals(11002, send(110, data))
            client.send(108, data)
            // Not after the first two.
            if (id != "r3") assertEquals(-1, send(109, Bundle()))
        }
        // The prompt shows up asynchronously, so the test polls for up to 3000 ms for a dialog.
        IntentServiceStart.waitFor(3000) { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog()
        val buttons = ArrayList<Button>()
        // Walks the decor view tree depth first and gathers every Button; the last one found opens
        // the setting.
        fun collect(view: View) {
            if (view is Button) buttons.add(view)
            if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
        }
        collect(dialog.window!!.decorView)
        buttons.last().performClick()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(SuperDraggingSettingActivity::class.java.name, started.component!!.className)
        // The settings page receives the sender's package as its fragment argument.
        assertEquals(DragHosts.SENDER, started.getStringExtra(":settings:fragment_args_key"))
        // The prompt leaves the service's handler thread serving the next drag.
        assertEquals(10000, send(100, Bundle()))
    }

    @Test
    fun copilotGetsStartMoveAndEndAndItsAnswersAnimateTheDrop() {
        Settings.Global.putInt(app.contentResolver, "system_navigation_wake_up_switch", 1)
        val data = drop(DropHosts.NOTES, "Main", "text/plain", "Hello")
        client.send(105, data)
        // The reply to the drag start is awaited before any move is sent.
        client.await(1)
        for (y in listOf(900f, 1000f)) {
            // Each 107 copies the drop bundle with a new finger position, y 900 and then 1000, and
            // waits for one more reply.
            client.send(107, Bundle(data).apply { putFloat("widget_location_x", 540f); putFloat("widget_location_y", y) })
            Thread.sleep(300)
            client.await(client.replies.size + 1)
        }
        client.send(108, data)
        // Idles the main looper on each poll until the agent has received three events.
        IntentServiceStart.waitFor { shadowOf(Looper.getMainLooper()).idle(); DragAgentService.received.size == 3 }
        assertEquals(listOf(20001, 21001, 20501), DragAgentService.received)
        // The agent's 20201 and 20301 come back to the drag code as drop animations (109).
        val animations = client.replies.filter { it.what == 109 }
            .map { it.data.getBundle("drop_animation_bundle")!! }
        assertEquals(2, animations.size)
        assertEquals(DragAgentService.WINDOW_TITLE, animations[1].getString("drop_animation_title"))
        // The second animation carries the agent's window title and y 1000, the last move's y.
        assertEquals(1000, animations[1].getInt("drop_animation_y"))
    }

    /**
     * Every TransIslandView currently attached through WindowManagerGlobal.
     */
    private fun islands() = WindowManagerGlobal.getInstance().windowViews.filterIsInstance<TransIslandView>()

    @Test
    fun dragStartOpensTheIslandWhereADropRunsAService() {
        val data = drop(DropHosts.NOTES, "Main", "text/plain", "No. 1 Xinhua Road, Beijing")
        data.putFloat("widget_location_x", 540f)
        data.putFloat("widget_location_y", 900f)
        // This text, with a start point of (540, 900), answers 10502 to 105 and 11002 to 110.
        assertEquals(10502, send(105, data))
        assertEquals(11002, send(110, data))
        // The island is added asynchronously. Each poll idles the main looper 50 ms until a
        // TransIslandView appears, then 100 ms per step until its service list has children.
        IntentServiceStart.waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); islands().isNotEmpty() }
        val island = islands().single()
        val list = island.findViewById<RecyclerView>(com.vivo.transisland.R.id.app_list_view)!!
        IntentServiceStart.waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); list.childCount > 0 }
        // The finger moves up to the island, which opens under it.
        data.putFloat("widget_location_x", TransIslandUtils.getIslandCenter(island).x.toFloat())
        // An x at the island's centre and y 10 place the finger over it.
        data.putFloat("widget_location_y", 10f)
        client.send(107, data)
        Thread.sleep(300)
        // Gives the move and the island's opening 2.5 seconds of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))
        // The drop on the first service: it runs, and the drag code is asked for the drop animation.
        val icon = list.getChildAt(0)
        // The icon's position in window coordinates; each event is aimed at its centre.
        val where = IntArray(2).also { icon.getLocationInWindow(it) }
        // Clearing the log lets the count below see only what this drop logs.
        ShadowLog.clear()
        for (action in listOf(DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_ENTERED, DragEvent.ACTION_DRAG_LOCATION, DragEvent.ACTION_DROP)) {
            // DragEvent has no public setters, so each obtained event gets its action and
            // coordinates by reflection. The events are dispatched in start, enter, location, drop
            // order.
            val event = ReflectionHelpers.callStaticMethod<DragEvent>(DragEvent::class.java, "obtain")
            ReflectionHelpers.setField(event, "mAction", action)
            ReflectionHelpers.setField(event, "mX", where[0] + icon.width / 2f)
            ReflectionHelpers.setField(event, "mY", where[1] + icon.height / 2f)
            island.dispatchDragEvent(event)
        }
        assertTrue(client.await(3).contains(109))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        // Exactly one doSkillOperate log shows the service ran once for the drop.
        assertEquals(1, ShadowLog.getLogs().count { it.msg.startsWith("TransIsland-doSkillOperate") })
        client.service.destroy()
    }
}
