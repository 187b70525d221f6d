package view.pooling

import android.view.View
import android.view.ViewGroup

import androidx.core.view.allViews
import androidx.core.view.children
import androidx.customview.poolingcontainer.PoolingContainerListener
import androidx.customview.poolingcontainer.R

/**
 * Adds a listener that is told when this [View] is disposed as part of a pooling container.
 */
public fun View.addPoolingContainerListener(listener: PoolingContainerListener) {
    getPoolingContainerListenerHolder().addListener(listener)
}

/**
 * Disposes the listener holder of every view in this [View]'s hierarchy.
 */
public fun View.disposeDescendants() {
    // allViews yields this view itself and every nested descendant, unlike disposeChildren, which
    // stops at one level.
    allViews.forEach { view -> view.getPoolingContainerListenerHolder().dispose() }
}

/**
 * Disposes the listener holder of each direct child of this [ViewGroup].
 */
public fun ViewGroup.disposeChildren() {
    children
        .forEach { view -> view.getPoolingContainerListenerHolder().dispose() }
}

/**
 * Creates and stores a holder on first access, so every view can be disposed and later calls get
 * the same holder.
 */
private fun View.getPoolingContainerListenerHolder(): PoolingContainerListenerHolder {
    val holder = getTag(R.id.pooling_container_listener_holder_tag) as PoolingContainerListenerHolder?
    return if (holder == null) {
        val newHolder = PoolingContainerListenerHolder()
        setTag(R.id.pooling_container_listener_holder_tag, newHolder)
        newHolder
    } else {
        holder
    }
}

/**
 * Marks whether or not this [View] is a pooling container.
 */
public fun View.setPoolingContainer(value: Boolean) {
    setTag(R.id.is_pooling_container_tag, value)
}
