/*
 * Checks that disposeDescendants on a parent calls the pooling-container listeners of a child
 * view. Two listeners go on the same child, and each one records its name when it is called.
 */
package view.pooling

import android.view.View
import android.widget.FrameLayout
import androidx.customview.poolingcontainer.PoolingContainerListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PoolingContainerTest {
    @Test
    fun disposingAContainerTellsTheListenersOfItsViews() {
        val context = RuntimeEnvironment.getApplication()
        val parent = FrameLayout(context)
        val child = View(context)
        parent.addView(child)
        val released = mutableListOf<String>()
        child.addPoolingContainerListener(PoolingContainerListener { released.add("first") })
        child.addPoolingContainerListener(PoolingContainerListener { released.add("second") })

        parent.disposeDescendants()

        // The listener added last runs first, so the order is the reverse of registration.
        assertEquals(listOf("second", "first"), released)
    }
}
