package com.vivo.intentservice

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

@RunWith(RobolectricTestRunner::class)
class ServiceChecksTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Hosts.install(app)
        runBlocking { IntentionServiceManager.getServices().await() }
    }

    private fun config(id: String) = IntentionServiceManager.allServiceMap[id]!!.configs.copy()

    @Test
    fun usabilityFollowsTheConfigsChecksAndTheInstall() {
        val notes = config("100046")
        assertTrue(IntentionServiceHelper.isServiceUsable(app, notes.packageName, notes))
        // checkVersion 100: an older notes app fails it.
        IntentServiceHosts.installApp(app, "com.android.notes", "Notes", 50, null, null)
        assertFalse(IntentionServiceHelper.isServiceUsable(app, notes.packageName, notes))
        val browser = config("100062")
        shadowOf(app.packageManager).deletePackage(browser.packageName)
        assertFalse(IntentionServiceHelper.isServiceUsable(app, browser.packageName, browser))
    }

    @Test
    fun shareSupportFollowsSendResolutionAndTheMainTypeCheck() = runBlocking {
        val image = IntentServiceStart.drag(app, "image", "photo.png")
        val text = IntentServiceStart.drag(app, "text", "hello")
        // The album takes image|video main types only (singleTypeMain) and declares SEND image/*.
        assertTrue(IntentionServiceHelper.updateCanSupportShare(image, image.resourceApp, IntentionService(config("100082"))))
        assertFalse(IntentionServiceHelper.updateCanSupportShare(text, text.resourceApp, IntentionService(config("100082"))))
        // Notes declares SEND text/plain; the taxi app has no share activity.
        assertTrue(IntentionServiceHelper.updateCanSupportShare(text, text.resourceApp, IntentionService(config("100046"))))
        assertFalse(IntentionServiceHelper.updateCanSupportShare(text, text.resourceApp, IntentionService(config("100031"))))
    }
}
