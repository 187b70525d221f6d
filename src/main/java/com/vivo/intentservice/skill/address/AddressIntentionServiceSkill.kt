/*
 * Sends the dropped address as the destination field of the shared request built by the base
 * class.
 */
package com.vivo.intentservice.skill.address

import android.content.ClipData
import com.vivo.common.dragdrop.data.bean.AIEAppInfo
import com.vivo.common.dragdrop.data.bean.ParamsBean
import com.vivo.common.dragdrop.utils.getAddressText

class AddressIntentionServiceSkill : AbstractAddressIntentionServiceSkill() {

    override fun fillParams(
        paramsBean: ParamsBean,
        resourceApp : String,
        data: ClipData?,
        aieAppInfo: AIEAppInfo
    ) {
        // A null clip gives an empty destination.
        val addressText = data?.getAddressText() ?: ""
        paramsBean.destination = addressText
    }
}
