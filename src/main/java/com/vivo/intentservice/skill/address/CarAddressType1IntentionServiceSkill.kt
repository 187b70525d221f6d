/*
 * Same as CarAddressIntentionServiceSkill except that setCarData receives 1 instead of 2.
 */
package com.vivo.intentservice.skill.address

import android.content.ClipData
import com.vivo.common.R
import com.vivo.common.dragdrop.data.bean.AIEAppInfo
import com.vivo.common.dragdrop.data.bean.ParamsBean
import com.vivo.common.dragdrop.utils.getAddressText

class CarAddressType1IntentionServiceSkill : AbstractAddressIntentionServiceSkill() {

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
        // This last argument is the only value that differs from CarAddressIntentionServiceSkill.
        paramsBean.setCarData(aieAppInfo.carId, resourceApp, 1)
        val addressText = data?.getAddressText() ?: ""
        paramsBean.addressTxt = addressText
    }
}
