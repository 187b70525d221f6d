/*
 * Describes a target widget and the names of the widgets around it, which the strict-mode
 * whitelist check compares against configured rules.
 */
package com.vivo.common.dragdrop.data.bean

data class StrictModeViewBean(
    var targetWidget:String? = "",
    var parentWidget:String? = "",
    var parentSiblingWidgets:List<String>? = null,
    var siblingWidgets:List<String>? = null,
    var siblingChildWidgets:List<String>? =null,
    var widgetNameList: List<String>? = null,
    var targetHash:Int = 0,
    var showTipsType:Int = 0,
)
