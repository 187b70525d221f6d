/*
 * Wraps the dropped address in a BaiDuTaxiBean and stores it in the generic param field of the
 * shared request.
 */
package com.vivo.intentservice.skill.address

import android.content.ClipData
import com.vivo.common.dragdrop.data.bean.AIEAppInfo
import com.vivo.common.dragdrop.data.bean.BaiDuTaxiBean
import com.vivo.common.dragdrop.data.bean.ParamsBean
import com.vivo.common.dragdrop.utils.getAddressText

class BaiduTaxiIntentionServiceSkill : AbstractAddressIntentionServiceSkill() {

    override fun fillParams(
        paramsBean: ParamsBean,
        resourceApp: String,
        data: ClipData?,
        aieAppInfo: AIEAppInfo
    ) {
        val addressText = data?.getAddressText() ?: ""
        // A null clip still produces a bean, holding an empty string.
        paramsBean.param = BaiDuTaxiBean(addressText)
    }
}
