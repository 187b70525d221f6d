/*
 * Banner row entry that carries currentItem, typed BANNER by default.
 */
package com.vivo.transisland.ui.settings.drag

data class SuperDragBannerBean(
    var currentItem : Int,
    override val type: SuperDragItemType = SuperDragItemType.BANNER
) : SuperDragBean(type)
