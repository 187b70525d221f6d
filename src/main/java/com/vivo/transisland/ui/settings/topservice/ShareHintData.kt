/*
 * Hint row of the sort list, with hintText fixed at null. Equality and hash depend only on type,
 * so all hints of the same type compare equal.
 */
package com.vivo.transisland.ui.settings.topservice

class ShareHintData constructor(
    type: SortDataType
) : ShareDataBean(type) {
    override var type: SortDataType = type
        get() = field

    val hintText: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShareHintData) return false

        return type == other.type
    }

    override fun hashCode(): Int {
        return type.hashCode()
    }

    override fun toString(): String {
        return "ShareHintData[type:$type id:$id hintText:$hintText"
    }
}
