/*
 * Robolectric tests of IntentionServiceHelper's per-service checks, using service configs read
 * from the manager's allServiceMap after setUp has loaded every service. isServiceUsable depends
 * on the package being installed and new enough. canDesignTop is checked for a refused pin that
 * must leave no URI grants behind. updateCanSupportShare depends on the target declaring a
 * matching SEND activity and on the config's main type rule.
 */
package com.vivo.intentservice

import android.content.ClipData
import android.net.Uri
import com.vivo.intentservice.bean.IntentionService
import com.vivo.intentservice.helper.IntentionServiceHelper
import com.vivo.intentservice.manager.IntentionServiceManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.Hosts
import start.IntentServiceHosts
import start.IntentServiceStart
import start.ShadowUriGrants

@RunWith(RobolectricTestRunner::class)
class ServiceChecksTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Hosts.install(app)
        // Loading the services fills allServiceMap, which config reads.
        runBlocking { IntentionServiceManager.getServices().await() }
    }

    /**
     * Reads the private map by name and takes copy() of the config, which the pin test then
     * changes.
     */
    private fun config(id: String) = IntentServiceStart.manager<Map<String, IntentionService>>("allServiceMap")[id]!!.configs.copy()

    @Test
    fun usabilityFollowsTheConfigsChecksAndTheInstall() {
        val notes = config("100046")
        assertTrue(IntentionServiceHelper.isServiceUsable(app, notes.packageName, notes))
        // checkVersion 100: an older notes app fails it.
        IntentServiceHosts.installApp(app, "com.android.notes", "Notes", 50, null, null)
        assertFalse(IntentionServiceHelper.isServiceUsable(app, notes.packageName, notes))
        val browser = config("100062")
        shadowOf(app.packageManager).deletePackage(browser.packageName)
        // Deleting the browser's package makes its service unusable.
        assertFalse(IntentionServiceHelper.isServiceUsable(app, browser.packageName, browser))
    }

    @Test
    fun aRefusedLivePhotoPinGrantsTheTargetNothing() {
        val xhs = config("100046").apply { design = true; designMethod = "xhsDesignLivePhoto" }
        val photo = ClipData("photo", arrayOf("image/jpeg"), ClipData.Item(Uri.parse("content://media/external/images/media/7")))
        ShadowUriGrants.grants.clear()
        // Dragging a photo from another app into this design config is refused, and the grant list
        // stays empty, so no read access was handed out.
        assertFalse(IntentionServiceHelper.canDesignTop(photo, "com.android.chrome", xhs, app, emptyList()))
        assertTrue(ShadowUriGrants.grants.isEmpty())
    }

    @Test
    fun shareSupportFollowsSendResolutionAndTheMainTypeCheck() = runBlocking {
        val image = IntentServiceStart.drag(app, "image", "photo.png")
        val text = IntentServiceStart.drag(app, "text", "hello")
        // The album takes image|video main types only (singleTypeMain) and declares SEND image/*.
        assertTrue(IntentionServiceHelper.updateCanSupportShare(image, image.resourceApp, IntentionService(config("100082"))))
        // A text drag fails the album's main type rule even though the album has a share activity.
        assertFalse(IntentionServiceHelper.updateCanSupportShare(text, text.resourceApp, IntentionService(config("100082"))))
        // Notes declares SEND text/plain; the taxi app has no share activity.
        assertTrue(IntentionServiceHelper.updateCanSupportShare(text, text.resourceApp, IntentionService(config("100046"))))
        // Without a matching share activity the service is not offered for sharing.
        assertFalse(IntentionServiceHelper.updateCanSupportShare(text, text.resourceApp, IntentionService(config("100031"))))
    }
}
