/*
 * Drives ClickIslandService with link intents and watches two effects: the SkillClient call log,
 * filtered to entries mentioning atomicPassword, and posted notifications. Setup registers a
 * browser activity for https links and clears the shared call log under its lock. Cases: one link
 * reaches the skill with from "click" and operation "query" and adds a notification, while a
 * second within 300 ms is dropped. A share link is unwrapped to its url parameter, and a switch
 * set to "0" stops everything. The config provider serves its asset and its support check.
 */
package com.vivo.clickisland

import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Looper
import com.vivo.assistant.SwitchStateProvider
import com.vivo.common.dragdrop.utils.FilesUtils
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import skill.SkillClient
import start.Hosts

@RunWith(RobolectricTestRunner::class)
class ClickIslandTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Hosts.install(app)
        // The browser opens web links.
        val view = IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("https")
        }
        shadowOf(app.packageManager).addIntentFilterForActivity(
            ComponentName("com.vivo.browser", "com.vivo.browser.MainActivity"), view)
        // SkillClient.calls is shared across tests and written from worker threads, so it is
        // cleared, and later read, while holding its lock.
        synchronized(SkillClient.calls) { SkillClient.calls.clear() }
    }

    private fun start(vararg urls: Pair<String, String>): List<String> {
        val service = Robolectric.buildService(ClickIslandService::class.java).create().get()
        urls.forEach { (url, source) ->
            service.onStartCommand(Intent().putExtra("url", url).putExtra("sourceApp", source), 0, 1)
        }
        // The service hands the link on from worker threads: wait (up to 5 s) for the
        // skill call, then a little longer for a second one and the island.
        val end = System.currentTimeMillis() + 5000
        // Polls every 50 ms until a password call shows up or 5 s pass; a timeout does not fail
        // here but shows up as an empty list.
        while (passwordCalls().isEmpty() && System.currentTimeMillis() < end) Thread.sleep(50)
        Thread.sleep(1000)
        // Idling the main looper lets any notification posted through it be recorded before the
        // count is taken.
        shadowOf(Looper.getMainLooper()).idle()
        return passwordCalls()
    }

    /**
     * Copies the matching entries under the lock so that the list returned is not changed by later
     * writes.
     */
    private fun passwordCalls() = synchronized(SkillClient.calls) { SkillClient.calls.filter { it.contains("atomicPassword") } }

    private fun islands() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    @Test
    fun aLinkIsSentToThePasswordSkillAndShownAsAnIsland() {
        // Counted beforehand, so the check below looks only at the notification this run adds.
        val before = islands().size
        val calls = start("https://m.example.com/item/1" to "com.tencent.mm", "https://m.example.com/item/2" to "com.tencent.mm")
        // The second link came within 300 ms and is dropped.
        assertEquals(1, calls.size)
        val params = JSONObject(calls[0]).getJSONObject("params")
        assertEquals("click", params.getString("from"))
        assertEquals("query", params.getString("operation"))
        assertEquals(before + 1, islands().size)
    }

    @Test
    fun aQqShareLinkIsUnwrapped() {
        // The url query parameter is percent-decoded, giving the plain https link as the content
        // sent to the skill.
        val calls = start("https://www.urlshare.cn/umirror_url_check?url=https%3A%2F%2Fm.example.com%2Fa" to "com.tencent.mobileqq")
        assertEquals("https://m.example.com/a", JSONObject(calls.single()).getJSONObject("params").getString("content"))
    }

    @Test
    fun aSwitchOffMeansNothingIsSent() {
        // Setting this switch to "0" means no skill call and no new notification.
        SwitchStateProvider.switches["copy_command_switch"] = "0"
        val before = islands().size
        assertTrue(start("https://m.example.com/item/1" to "com.tencent.mm").isEmpty())
        assertEquals(before, islands().size)
    }

    @Test
    fun theConfigProviderServesTheAssetAndTheSupportCheck() {
        // Registers the provider under its authority so that contentResolver.call reaches it.
        val provider = Robolectric.setupContentProvider(ClickIslandConfigProvider::class.java, "com.vivo.clickisland.config")
        val uri = android.net.Uri.parse("content://com.vivo.clickisland.config")
        // getConfig returns the asset file's text unchanged under "result".
        assertEquals(FilesUtils.getFromAssets(app, "click_island_config.json"),
            app.contentResolver.call(uri, "getConfig", null, null)!!.getString("result"))
        assertTrue(app.contentResolver.call(uri, "isSupport", null, null)!!.getBoolean("result"))
        // An unknown method name gives an empty Bundle rather than null.
        assertTrue(provider.call("other", null, null)!!.isEmpty)
    }
}
