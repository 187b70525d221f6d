/*
 * Adds car data to the shared request and sends the address as addressTxt, with its own send-fail
 * and car-success strings.
 */
package com.vivo.intentservice.skill.address

import android.content.ClipData
import com.vivo.common.R
import com.vivo.common.dragdrop.data.bean.AIEAppInfo
import com.vivo.common.dragdrop.data.bean.ParamsBean
import com.vivo.common.dragdrop.utils.getAddressText

class CarAddressIntentionServiceSkill : AbstractAddressIntentionServiceSkill() {

    override fun getFailResId(): Int {
        return R.string.send_fail
    }

    override fun getSuccessResId(): Int {
        return R.string.drop_result_car_ok
    }

    override fun fillParams(
        paramsBean: ParamsBean,
        resourceApp: String,
        data: ClipData?,
        aieAppInfo: AIEAppInfo
    ) {
        // Passes 2 as the last argument, where CarAddressType1IntentionServiceSkill passes 1.
        // Apart from that, the two classes are the same.
        paramsBean.setCarData(aieAppInfo.carId,resourceApp,2)
        val addressText = data?.getAddressText() ?: ""
        paramsBean.addressTxt = addressText
    }
}
