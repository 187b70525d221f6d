package com.vivo.transisland.ui.settings.drag

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torviria.widget.components.switches.VLoadingMoveBoolButton
import com.vivo.common.dragdrop.utils.PrefsUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import start.Hosts

@RunWith(RobolectricTestRunner::class)
class SuperDraggingAdapterTest {
    private lateinit var list: RecyclerView
    private lateinit var adapter: SuperDraggingAdapter
    private var reported: Boolean? = null

    @Before
    fun setUp() {
        Hosts.install(RuntimeEnvironment.getApplication())
        PrefsUtils.setGlobalSwitchStatus(true)
        PrefsUtils.putBoolean(key = "global_switch_dialog_no_remind", value = false)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        adapter = SuperDraggingAdapter(activity)
        adapter.setListener { reported = it }
        list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = this@SuperDraggingAdapterTest.adapter
        }
        activity.setContentView(list, ViewGroup.LayoutParams(1080, 20000))
        adapter.initItems(0)
        layout()
    }

    private fun layout() {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun apps(vararg pkgs: String) = pkgs.map { SuperDragAppBean(appLabel = it, packageName = it) }

    private fun switchAt(position: Int) =
        (list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(com.vivo.transisland.R.id.item_layout)
            as com.torviria.widget.listitem.VListContent).switchView as VLoadingMoveBoolButton

    @Test
    fun appSwitchIsStoredAndGlobalSwitchOffIsConfirmedFirst() {
        adapter.setAppItems(apps("com.a", "com.b", "com.c"))
        layout()
        assertEquals(5, list.childCount)

        switchAt(3).performClick()
        assertFalse(PrefsUtils.isAppSwitchOpen("com.b"))
        switchAt(3).performClick()
        assertTrue(PrefsUtils.isAppSwitchOpen("com.b"))

        // Turning the global switch off shows the dialog; only its positive button stores it.
        switchAt(1).performClick()
        assertTrue(PrefsUtils.isGlobalSwitchOpen())
        val dialog = ShadowDialog.getLatestDialog()
        assertNotNull(dialog)
        val buttons = mutableListOf<Button>()
        fun collect(v: View) {
            if (v is Button) buttons.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(dialog.window!!.decorView)
        buttons.last().performClick()
        assertFalse(PrefsUtils.isGlobalSwitchOpen())
        assertEquals(false, reported)
    }

    @Test
    fun aShorterAppListReplacesTheRowsWithoutStaleOnes() {
        adapter.setAppItems(apps("com.a", "com.b", "com.c"))
        layout()
        adapter.setAppItems(apps("com.d"))
        layout()
        assertEquals(3, adapter.itemCount)
        assertEquals(3, list.childCount)
        adapter.setAppItems(apps("com.e", "com.f"))
        layout()
        assertEquals(4, list.childCount)
    }
}
