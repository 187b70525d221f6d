/*
 * Calendar event value with optional begin and end times and a title that defaults to empty.
 */
package com.vivo.common.dragdrop.data.bean

data class GoogleCalendarBean(val beginTime: Long? = null,
                              val endTime: Long? = null,
                              val title: String = "")
