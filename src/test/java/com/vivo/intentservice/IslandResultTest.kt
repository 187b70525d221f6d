/*
 * Robolectric tests of IslandResultManager, which posts the drag result island as a tagged
 * notification whose extras carry the island bundle, forwards island states to SystemUI and to the
 * copilot as a sticky broadcast, and turns a tap on the island into a skill call or a file view.
 * setUp waits until the manager's service proxy holds an island callback, since every test needs
 * that connection. The helpers read the manager's private notification manager by reflection and
 * dig the island and right info bundles out of notification 0 under the tag. tap replays the
 * island's click PendingIntent as a broadcast and idles the main looper so the receiver runs.
 */
package com.vivo.intentservice

import android.app.Application
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.os.Bundle
import android.os.Looper
import com.android.providers.media.MediaProvider
import com.android.systemui.SystemUIIslandService
import com.vivo.common.R
import com.vivo.common.dragdrop.data.bean.AIEAppInfo
import com.vivo.common.dragdrop.data.bean.FileInfoBean
import com.vivo.intentservice.bean.KeyEntry
import com.vivo.intentservice.manager.IslandResultManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import skill.SkillClient
import start.Hosts
import start.IntentServiceStart.waitFor

/** The island results as SystemUI, the copilot and a tap on the island see them. */
@RunWith(RobolectricTestRunner::class)
class IslandResultTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val tag = "VIVO_SUPERX_TAG"

    @Before
    fun setUp() {
        Hosts.install(app)
        // The island callback is set only after the hosts connect, so the test waits for it before
        // calling the manager.
        waitFor { IslandResultManager.serviceProxy.islandCallback != null }
    }

    /** The manager posts through the notification manager it took when it started. */
    private fun notifications(): NotificationManager =
        IslandResultManager::class.java.getDeclaredField("notificationManager").apply { isAccessible = true }
            .get(IslandResultManager) as NotificationManager

    /**
     * The non-null assertions make a missing notification or bundle throw at once instead of
     * passing a null on.
     */
    private fun island(): Bundle = shadowOf(notifications()).getNotification(tag, 0)!!.extras.getBundle("notification.superx.island")!!

    private fun rightText(): String = island().getBundle("island.superx.rightInfo")!!.getCharSequence("island.superx.rightInfo.content").toString()

    @Test
    fun loadingResultNoSupportAndCancelPostAndRemoveTheIslandNotification() {
        // Identifies the notes service for the result updates that follow.
        val notes = AIEAppInfo(pkgName = "com.android.notes", serviceId = "100012")
        IslandResultManager.showLoading(null, "100012", "com.android.notes", "Notes")
        // Loading uses right template 3 with the loading colour from resources, on a high
        // importance channel.
        assertEquals(3, island().getInt("island.superx.rightTemplate"))
        assertEquals(app.getColor(R.color.island_right_info_loading_color),
            island().getBundle("island.superx.rightInfo")!!.getInt("island.superx.rightInfo.loadingColor"))
        assertEquals(NotificationManager.IMPORTANCE_HIGH, notifications().getNotificationChannel("com.vivo.globaldragdrop.HIGH").importance)

        IslandResultManager.notifyAppResult(notes, R.string.drop_result_fail)
        // A failure result switches to template 4, puts the resolved string in the right info and
        // records the notes package as landing info.
        assertEquals(4, island().getInt("island.superx.rightTemplate"))
        assertEquals("Failed", rightText())
        assertEquals("com.android.notes", island().getString("island.superx.landingInfo"))

        IslandResultManager.notifyNoSupport(notes)
        assertEquals("Not supported", rightText())

        IslandResultManager.cancelIsland()
        // Cancelling removes the notification under the same tag and id 0.
        assertNull(shadowOf(notifications()).getNotification(tag, 0))
    }

    @Test
    fun islandStateReachesSystemUiAndTheCopilotBroadcast() {
        synchronized(SystemUIIslandService.states) { SystemUIIslandService.states.clear() }
        IslandResultManager.updateIslandState(10, Rect(0, 0, 100, 40))
        waitFor { synchronized(SystemUIIslandService.states) { SystemUIIslandService.states.contains(10) } }
        val filter = IntentFilter("vivo.intent.action.dragdrop.transislandshow")
        // registerReceiver with a null receiver returns the current sticky broadcast for the
        // filter, so polling it waits until the copilot broadcast has been sent.
        waitFor { app.registerReceiver(null, filter) != null }
        val shown = app.registerReceiver(null, filter)!!
        assertEquals("com.vivo.ai.copilot", shown.`package`)
        // State 10 reaches the copilot as island_state 1.
        assertEquals(1, shown.getBundleExtra("islandShowState")!!.getInt("island_state"))

        // A repeated 10 is dropped; the end code 8 maps to the copilot's end state 3.
        IslandResultManager.updateIslandState(10, Rect())
        IslandResultManager.updateIslandState(8, Rect())
        waitFor { app.registerReceiver(null, filter)!!.getBundleExtra("islandShowState")!!.getInt("island_state") == 3 }
        waitFor { synchronized(SystemUIIslandService.states) { SystemUIIslandService.states.contains(8) } }
        // SystemUI received 10 only once and then 8, so the repeated 10 went no further.
        assertEquals(listOf(10, 8), SystemUIIslandService.states)
    }

    private fun tap(): Intent {
        // The saved intent of the click PendingIntent is what the island would fire, so sending it
        // directly reaches the same receiver.
        val intent = shadowOf(island().getParcelable<PendingIntent>("island.superx.clickResp")).savedIntent
        app.sendBroadcast(intent)
        shadowOf(Looper.getMainLooper()).idle()
        return intent
    }

    @Test
    fun tappingTheIslandSendsTheAtomicPasswordCallOrOpensTheFile() {
        synchronized(SkillClient.calls) { SkillClient.calls.clear() }
        // The key entry's target package and content become the skill parameters when the island
        // is tapped.
        val entry = KeyEntry(1, "code", "", "com.vivo.browser", true, "tb://item/42", "Open", "Open", null)
        IslandResultManager.showKeyEntryIsland(entry, "com.android.browser", "tb://item/42", "req-1")
        tap()
        // The skill call can arrive after the looper has idled, so it is polled for.
        waitFor { synchronized(SkillClient.calls) { SkillClient.calls.isNotEmpty() } }
        val command = JSONObject(SkillClient.calls.last())
        assertEquals("atomicPassword", command.getString("operationId"))
        assertEquals("tb://item/42", command.getJSONObject("params").getString("content"))
        assertEquals("com.vivo.browser", command.getJSONObject("params").getString("targetPkgName"))
        // Handling the tap also removes the island notification.
        assertNull(shadowOf(notifications()).getNotification(tag, 0))

        // Adds an image to the test media provider and uses its content URI as the saved gallery
        // result.
        val image = MediaProvider.add("image/a.png", "image/png").toString()
        IslandResultManager.saveGalleryResult(null, "com.vivo.gallery", "100020", listOf(FileInfoBean(image, "image/png")))
        tap()
        // With the gallery installed, the tap opens that URI through the gallery's own view
        // action.
        val gallery = shadowOf(app).nextStartedActivity
        assertEquals("com.vivo.gallery.camera.ACTION_VIEW", gallery.action)
        assertEquals(image, gallery.data.toString())

        shadowOf(app.packageManager).removePackage("com.vivo.gallery")
        IslandResultManager.saveGalleryResult(null, "com.vivo.gallery", "100020", listOf(FileInfoBean(image, "image/png")))
        tap()
        val viewer = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, viewer.action)
        // Once the gallery is removed, the same result falls back to a plain ACTION_VIEW with no
        // package set, leaving the choice of viewer to the system.
        assertNull(viewer.`package`)
    }
}
