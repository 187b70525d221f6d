/*
 * Robolectric test of the local service catalogue: for each kind of dragged item it asks
 * IntentServiceStart for the matching services and checks their ids and order, with a pinned
 * service saved in preferences placed first. It then loads every installed service as the sort
 * screen does and checks their labels and the saved pinned order. reloadTopServices has to run
 * after the preference is written, or the manager keeps its earlier pinned list.
 */
package com.vivo.intentservice

import com.vivo.common.dragdrop.utils.PrefsUtils
import com.vivo.intentservice.bean.TransIslandIntentionBean
import com.vivo.intentservice.manager.IntentionServiceManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.Hosts
import start.IntentServiceStart

@RunWith(RobolectricTestRunner::class)
class LocalCatalogueTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Hosts.install(app)
    }

    /**
     * Reduces a result to its service ids in display order.
     */
    private fun ids(bean: TransIslandIntentionBean) = bean.mServiceInfo.map { it.getAieAppInfo().serviceId }

    @Test
    fun eachDraggedItemGetsTheServicesThatTakeIt() {
        PrefsUtils.putString("top_services", "[\"100082\"]")
        IntentionServiceManager.reloadTopServices()

        val address = IntentServiceStart.servicesFor(IntentServiceStart.drag(app, "text", "No. 1 Xinhua Road, Beijing"))
        // The pinned album comes first but cannot take a text; the translator passed the skill check.
        assertEquals(listOf("100082", "100407", "100043", "100044", "100046", "100049", "100522"), ids(address))
        val album = address.mServiceInfo[0].getAieAppInfo()
        assertEquals("Save to album", album.appName)
        // The pinned entry stays in the list, marked as not supporting the dragged type, and still
        // carries an icon resource.
        assertTrue(album.isTopService && !album.isTypeSupport && album.iconRes != null)
        assertEquals("Notes", address.mServiceInfo[4].getAieAppInfo().appName)

        val link = IntentServiceStart.servicesFor(IntentServiceStart.drag(app, "text", "https://www.vivo.com.cn/"))
        // A link is offered exactly the same services, in the same order, as an address.
        assertEquals(ids(address), ids(link))
        val image = IntentServiceStart.servicesFor(IntentServiceStart.drag(app, "image", "photo.jpg"))
        assertEquals(listOf("100082", "100407", "100043", "100045", "100046", "100522", "100090"), ids(image))
        // For an image the pinned entry does support the type.
        assertTrue(image.mServiceInfo[0].getAieAppInfo().isTypeSupport)
        val file = IntentServiceStart.servicesFor(IntentServiceStart.drag(app, "file", "report.pdf"))
        // A file gets a shorter list, still led by the pinned entry.
        assertEquals(listOf("100082", "100045", "100522"), ids(file))

        // The sort screen: every installed service, labelled, and the saved order.
        val all = runBlocking { IntentionServiceManager.getServices().await() }
        // All 28 services come back, pinned or not.
        assertEquals(28, all.size)
        assertEquals("Take a taxi", all.first { it.configs.serviceId == "100031" }.configs.label)
        // Each service reads its own label, not its app's name.
        assertEquals("Route", all.first { it.configs.serviceId == "100033" }.configs.label)
        assertEquals(listOf("100082"), IntentionServiceManager.getSavedTopServices())
    }
}
