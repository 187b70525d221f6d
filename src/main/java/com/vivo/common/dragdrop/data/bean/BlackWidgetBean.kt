/*
 * Describes one blacklisted widget entry with a label, a view, a parent class and optional
 * generalize settings.
 */
package com.vivo.common.dragdrop.data.bean

data class BlackWidgetBean(
    var label: String = "",
    var widgetView: String = "",
    var parentClass: String = "",
    var generalizeAllowConfig:String? = null,
    var generalizeAllowId:String? = null
)
