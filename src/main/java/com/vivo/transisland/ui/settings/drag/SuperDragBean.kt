/*
 * Common base of all list entries; each subclass passes its type here.
 */
package com.vivo.transisland.ui.settings.drag

abstract class SuperDragBean(
    open val type: SuperDragItemType
)
