package view.pooling

import androidx.customview.poolingcontainer.PoolingContainerListener

/** The pooling-container listeners of one view; dispose() tells each of them, last added first. */
internal class PoolingContainerListenerHolder {
    private val listeners = ArrayList<PoolingContainerListener>()

    fun addListener(listener: PoolingContainerListener) {
        listeners.add(listener)
    }

    fun dispose() {
        for (i in listeners.indices.reversed()) {
            listeners[i].onRelease()
        }
    }
}
