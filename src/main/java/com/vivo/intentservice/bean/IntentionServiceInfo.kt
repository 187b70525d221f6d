/*
 * Holds one intention service entry: its info type, app info, special-general flag and optional
 * extra service ids.
 */
package com.vivo.intentservice.bean

import com.vivo.common.dragdrop.data.bean.AIEAppInfo

data class IntentionServiceInfo(
    var infoType: String = "",
    var aieAppInfo: AIEAppInfo = AIEAppInfo(),
    var isSpecialGeneral: Boolean = false,
    var exServiceIds: MutableList<String>? = null //扩展的服务id
) {
    /**
     * Copies aieAppInfo through its own copy(), but the new object shares the same exServiceIds
     * list instance.
     */
    fun copy(): IntentionServiceInfo {
        return IntentionServiceInfo(infoType, aieAppInfo.copy(), isSpecialGeneral, exServiceIds)
    }
}
