/*
 * Holds a key with a mutable integer value that defaults to -1.
 */
package com.vivo.common.dragdrop.utils.pm

data class VersionValue(
    val key: String, var value: Int = -1, val metaKey: String = "",
    val packageName: String = ""
) {}
