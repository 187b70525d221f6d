/*
 * Global switch row entry with an isEmpty flag, typed GLOBAL_SWITCH by default.
 */
package com.vivo.transisland.ui.settings.drag

data class SuperDragGlobalSwitchBean(
    var isEmpty : Boolean = false,
    override val type: SuperDragItemType = SuperDragItemType.GLOBAL_SWITCH
) : SuperDragBean(type)
