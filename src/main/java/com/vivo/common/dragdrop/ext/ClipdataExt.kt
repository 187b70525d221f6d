/*
 * Reads a package string from the ClipData description extras, or returns empty if any part is
 * missing.
 */
package com.vivo.common.dragdrop.ext

import android.content.ClipData

/**
 * @Description: 描述扩展信息
 */

private const val  SMART_SHOT_SOURCE_PACKAGE = "vivo.smartshot.extra.package"
fun ClipData.getSmartShotSourcePackage(): String {
    return this.description?.extras?.getString(SMART_SHOT_SOURCE_PACKAGE) ?: ""
}
