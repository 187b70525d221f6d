/*
 * Base entry of the sort list: a row type and an id that starts as a random UUID and can be
 * reassigned.
 */
package com.vivo.transisland.ui.settings.topservice

import java.util.UUID

open class ShareDataBean constructor(
    open var type: SortDataType
) {
    var id: String = UUID.randomUUID().toString()

    override fun toString(): String {
        return "ShareDataBean[type:$type id:$id]"
    }
}
