/*
 * Mutable holder for a class name, rect, text and text size, all defaulting to empty or zero.
 */
package com.vivo.common.dragdrop.data.bean

data class ExtraContentBean(
    var classname: String = "",
    var rect: String = "",
    var text: String = "",
    var textSize: Double = 0.0
)
