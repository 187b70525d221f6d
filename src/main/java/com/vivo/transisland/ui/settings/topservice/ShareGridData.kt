/*
 * Grid entry carrying an app's names, activity, package and icons. equals and hashCode compare
 * only type, so any two entries of the same type count as equal. containsItem matches on package,
 * activity and id instead.
 */
package com.vivo.transisland.ui.settings.topservice

import android.graphics.drawable.Drawable

class ShareGridData constructor(
    type: SortDataType
) : ShareDataBean(type) {
    var name: String? = null
    var appName: String? = null
    var activityName: String? = null
    var packageName: String? = null
    var serverName: String? = null
    var icon: Drawable? = null
    var badgeIcon: Drawable? = null

    override var type: SortDataType = type
        get() = field

    private fun isSameItem(data: ShareGridData?): Boolean {
        // All three fields must match; two nulls count as a match.
        return data != null && packageName == data.packageName && activityName == data.activityName && id == data.id
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShareGridData) return false

        // Because only type is compared, list calls that rely on equals, such as indexOf, contains
        // or remove, match the first entry of the same type, whatever its app.
        return type == other.type
    }

    override fun hashCode(): Int {
        return type.hashCode()
    }

    fun containsItem(list: List<ShareGridData>): Boolean {
        for (dataSimple in list) {
            if (isSameItem(dataSimple)) {
                return true
            }
        }
        return false
    }

    override fun toString(): String {
        return "ShareGridData[type:$type id:$id name:$name mAppName:$appName activityName:$activityName packageName:$packageName }]"
    }
}
