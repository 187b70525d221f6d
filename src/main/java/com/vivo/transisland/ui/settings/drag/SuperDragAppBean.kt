/*
 * Holds one app row's icon, label, package name, pinyin, on/off flag and card type, typed
 * APP_SWITCH by default.
 */
package com.vivo.transisland.ui.settings.drag

import android.graphics.drawable.Drawable

data class SuperDragAppBean(
    var appIcon : Drawable? = null,
    var appLabel : String? = null,
    var packageName : String? = null,
    var pinYin : String? = null,
    var isOpen : Boolean = true,
    var cardType : Int = 1,
    override val type: SuperDragItemType = SuperDragItemType.APP_SWITCH
) : SuperDragBean(type)
