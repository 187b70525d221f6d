/*
 * Extracts the leading service id from a string split on "#" or "|".
 */
@file:JvmName("ResponseBeanKt")

package com.vivo.common.dragdrop.data.bean

//含有"#"时取"#"前的部分，否则取"|"前的部分
fun String.getServiceId(): String {
    return if (this.contains("#")) {
        split("#").getOrNull(0) ?: ""
    } else {
        // With no "|", the whole string is returned, because split always yields at least one
        // element.
        split("|").getOrNull(0) ?: ""
    }
}
