/*
 * Checks that SuperDraggingAdapter drops rows it no longer needs when its app list shrinks and
 * then grows. The list is laid out by hand at 1080 by 20000 pixels, tall enough that every row is
 * attached, so the child count matches the rows the adapter shows.
 */
package com.vivo.transisland.ui.settings.drag

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vivo.common.dragdrop.utils.PrefsUtils
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.Hosts

@RunWith(RobolectricTestRunner::class)
class SuperDraggingAdapterTest {
    private lateinit var list: RecyclerView
    private lateinit var adapter: SuperDraggingAdapter

    @Before
    fun setUp() {
        Hosts.install(RuntimeEnvironment.getApplication())
        PrefsUtils.setGlobalSwitchStatus(true)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        adapter = SuperDraggingAdapter(activity)
        list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = this@SuperDraggingAdapterTest.adapter
        }
        activity.setContentView(list, ViewGroup.LayoutParams(1080, 20000))
        adapter.initItems(0)
        layout()
    }

    /**
     * Measuring and laying out at exact sizes, then draining the looper, applies adapter changes
     * without a real window.
     */
    private fun layout() {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun apps(vararg pkgs: String) = pkgs.map { SuperDragAppBean(appLabel = it, packageName = it) }

    @Test
    fun aShorterAppListReplacesTheRowsWithoutStaleOnes() {
        adapter.setAppItems(apps("com.a", "com.b", "com.c"))
        layout()
        adapter.setAppItems(apps("com.d"))
        layout()
        // With one app the count is 3, so two rows are not apps; a stale row left from the
        // three-app list would raise the child count above 3.
        assertEquals(3, adapter.itemCount)
        assertEquals(3, list.childCount)
        adapter.setAppItems(apps("com.e", "com.f"))
        layout()
        // Two apps add one row over the one-app list, giving 4.
        assertEquals(4, list.childCount)
    }
}
