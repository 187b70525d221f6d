package com.vivo.transisland.ui.settings.topservice

/**
 * Tip row with left and right texts, both fixed at null. equals and hashCode use only type, so two
 * tips of the same type are interchangeable in collections.
 */
class ShareTipData constructor(
    type: SortDataType
) : ShareDataBean(type) {
    override var type: SortDataType = type
        get() = field

    val leftTipText: String? = null
    val rightTipText: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShareTipData) return false

        return type == other.type
    }

    override fun hashCode(): Int {
        return type.hashCode()
    }

    override fun toString(): String {
        return "ShareTipData[type:$type id:$id leftTipText:$leftTipText rightTipText:$rightTipText"
    }
}
