/*
 * Immutable description of a dragged widget, read by the whitelist matching above.
 */
package com.vivo.common.dragdrop.data.bean

data class WidgetBean(
    val widgetType: String,
    val packageName: String,
    val activityName: String,
    val id: String,
    val widgetName: String
)
