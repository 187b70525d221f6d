/*
 * Entry with no data, typed EMPTY by default.
 */
package com.vivo.transisland.ui.settings.drag

data class SuperDragEmptyBean(
    override val type: SuperDragItemType = SuperDragItemType.EMPTY
) : SuperDragBean(type)
