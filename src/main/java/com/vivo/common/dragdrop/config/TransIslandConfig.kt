/*
 * Holds three Float constants in a companion object, read without any instance.
 */
package com.vivo.common.dragdrop.config

class TransIslandConfig {

    companion object {
        const val  ICON_APPINFO_CORNER: Float =15f
        const val  SMALL_ICON_APPINFO_CORNER: Float =6f

        const val  SMALL_UP_ICON: Float =20f
    }

}
