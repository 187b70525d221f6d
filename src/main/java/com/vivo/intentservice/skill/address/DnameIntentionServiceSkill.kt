/*
 * Sends the dropped address as the dname field of the shared request built by the base class.
 */
package com.vivo.intentservice.skill.address

import android.content.ClipData
import com.vivo.common.dragdrop.data.bean.AIEAppInfo
import com.vivo.common.dragdrop.data.bean.ParamsBean
import com.vivo.common.dragdrop.utils.getAddressText

class DnameIntentionServiceSkill : AbstractAddressIntentionServiceSkill() {

    override fun fillParams(
        paramsBean: ParamsBean,
        resourceApp: String,
        data: ClipData?,
        aieAppInfo: AIEAppInfo
    ) {
        // A null clip leaves dname as an empty string.
        val addressText = data?.getAddressText() ?: ""
        paramsBean.dname = addressText
    }
}
