/*
 * Checks DragDropFilterManager's two gates. passesOverseasRules reads the provisioned setting and
 * compares the press point with getScreenSize. isAllowed follows DragPolicyProvider's blocked set.
 * Every press carries the same package and activity, so only the point changes between calls.
 */
package com.vivo.dragdrop.filter

import android.app.Application
import android.graphics.Point
import android.os.Bundle
import android.provider.Settings
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.Hosts
import com.vivo.accessibilityenhance.DragPolicyProvider

@RunWith(RobolectricTestRunner::class)
class DragDropFilterManagerTest {
    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        Hosts.install(app)
    }

    /**
     * Builds the extras the manager reads: package name, activity name and the press point as a
     * Point parcelable.
     */
    private fun press(x: Int, y: Int) = Bundle().apply {
        putString("currentPackageName", "com.example.notes")
        putString("currentActivityName", "com.example.notes.Main")
        putParcelable("pressPoint", Point(x, y))
    }

    @Test
    fun localRulesNeedProvisioningAndAPressAwayFromTheEdges() {
        val manager = DragDropFilterManager.getInstance()
        val screen = manager.getScreenSize()
        Settings.Global.putInt(app.contentResolver, Settings.Global.DEVICE_PROVISIONED, 1)
        assertTrue(manager.passesOverseasRules(press(screen.x / 2, screen.y / 2)))
        // A press at x=10 and one at screen.y-45 are refused, yet (45, 45) passes. So the band
        // refused at the bottom is wider than the ones at the top and left.
        assertFalse(manager.passesOverseasRules(press(10, screen.y / 2)))
        assertFalse(manager.passesOverseasRules(press(screen.x / 2, screen.y - 45)))
        assertTrue(manager.passesOverseasRules(press(45, 45)))

        Settings.Global.putInt(app.contentResolver, Settings.Global.DEVICE_PROVISIONED, 0)
        // Once the device is marked unprovisioned, even the centre press fails, so provisioning is
        // needed whatever the point.
        assertFalse(manager.passesOverseasRules(press(screen.x / 2, screen.y / 2)))
    }

    @Test
    fun elsewhereThePolicyProviderDecides() {
        val manager = DragDropFilterManager.getInstance()
        // (10, 10) passes here although it sits near the corner, so isAllowed does not apply the
        // edge rule that passesOverseasRules does.
        assertTrue(manager.isAllowed(press(10, 10)))
        DragPolicyProvider.blocked.add("com.example.notes")
        // blocked is static state shared by tests. With the press package in it, even a central
        // press is refused.
        assertFalse(manager.isAllowed(press(500, 500)))
    }
}
