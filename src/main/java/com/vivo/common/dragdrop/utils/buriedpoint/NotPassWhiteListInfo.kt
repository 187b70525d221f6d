/*
 * Holds the white-list check result for the current drag.
 */
package com.vivo.common.dragdrop.utils.buriedpoint

data class NotPassWhiteListInfo(
    var notPassType: Int = 0,
    var passOptionInfo: String? = null
)
