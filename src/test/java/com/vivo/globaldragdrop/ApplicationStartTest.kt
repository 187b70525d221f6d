/*
 * Robolectric tests of the application object that the manifest creates: start-up links the shared
 * CommonApplication singleton to it, installs the crash handler as the default, fills the drag and
 * drop white lists, stamps the settings report time and fills the tips helper's package info. A
 * second test calls onCreate again with preset report times to show the report is skipped within a
 * week and rerun after it. The third installs the test hosts, binds the island proxy and crashes a
 * worker thread to check what the crash handler undoes before passing the throwable on.
 */
package com.vivo.globaldragdrop

import android.os.Looper
import android.provider.Settings
import org.robolectric.RuntimeEnvironment
import com.android.systemui.SystemUIIslandService
import com.vivo.common.dragdrop.CommonApplication
import com.vivo.common.dragdrop.data.session.ConfigListController
import com.vivo.common.dragdrop.utils.PrefsUtils
import com.vivo.intentservice.proxy.SystemUiIslandProxy
import com.vivo.tipshelper.TipsHelperSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.Hosts

/** The manifest's application, as Robolectric creates it before each test. */
@RunWith(RobolectricTestRunner::class)
class ApplicationStartTest {
    private val app: GlobalDragDropApplication = RuntimeEnvironment.getApplication() as GlobalDragDropApplication
    private val reportKey = "drag_drop_settings_point_report_time_key"

    /**
     * Polls up to 100 times, draining the main looper and sleeping 50 ms between checks, which
     * gives asynchronous start-up work about five seconds; a last check fails the test with "timed
     * out" if the condition still does not hold.
     */
    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 100) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertTrue("timed out", done())
    }

    @Test
    fun theApplicationAttachesCommonApplicationAndStartsItsParts() {
        assertSame(app.baseContext, CommonApplication.getInstance().baseContext)
        assertSame(CommonApplication.getInstance(), CommonApplication.context)
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler())
        // The white lists are not yet filled when start-up returns, so the test polls instead of
        // asserting at once.
        waitFor { ConfigListController.dragWhiteList != null && ConfigListController.dropWhiteList != null }
        assertTrue(PrefsUtils.getLong(reportKey, 0L) > 0L)
        assertNotNull(TipsHelperSdk.getInstance().curPackageInfo)
    }

    @Test
    fun theSettingsReportRunsAtMostOnceAWeek() {
        val day = 24 * 3600 * 1000L
        val recent = System.currentTimeMillis() - day
        PrefsUtils.putLong(reportKey, recent)
        // With the stored time one day old, a second onCreate leaves it as it was, so the report
        // did not run again.
        app.onCreate()
        assertEquals(recent, PrefsUtils.getLong(reportKey, 0L))

        val old = System.currentTimeMillis() - 8 * day
        PrefsUtils.putLong(reportKey, old)
        // At eight days old the report runs and overwrites the time with a later one.
        app.onCreate()
        assertTrue(PrefsUtils.getLong(reportKey, 0L) > old)
    }

    @Test
    fun anUncaughtExceptionCancelsTheIslandClearsTheDragStateAndIsHandedOn() {
        Hosts.install(app)
        // The island proxy connected to SystemUI, as during a drag.
        val proxy = SystemUiIslandProxy()
        proxy.bindIsland()
        shadowOf(Looper.getMainLooper()).idle()
        // Clears the recorded island states under the list's own lock, so the later assertion sees
        // only what the crash produced.
        synchronized(SystemUIIslandService.states) { SystemUIIslandService.states.clear() }
        Settings.Secure.putInt(app.contentResolver, "global_drag_state", 1)
        val handedOn = mutableListOf<Throwable>()
        // The recording handler is set before CrashHandler.init, so it is the one the crash
        // handler hands the throwable on to.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> handedOn.add(e) }
        CrashHandler.getInstance().init(app)

        val crash = IllegalStateException("worker failed")
        val worker = Thread { throw crash }
        worker.start()
        // join waits for the worker to die, so the uncaught exception path has finished by the
        // assertions.
        worker.join()

        assertEquals(listOf(crash), handedOn)
        assertEquals(0, Settings.Secure.getInt(app.contentResolver, "global_drag_state"))
        // The crash resets the drag state setting from 1 to 0 and sends exactly one island state,
        // 11, to SystemUI.
        assertEquals(listOf(11), synchronized(SystemUIIslandService.states) { SystemUIIslandService.states.toList() })
    }
}
