/*
 * Fills a package-drop request. fillParams copies the dropped text and file info into the params
 * bean as new mutable lists. customizeDataBean sets the data bean's serviceId to the configured
 * package name.
 */
package com.vivo.intentservice.skill.general

import com.vivo.common.dragdrop.data.bean.DataBean
import com.vivo.common.dragdrop.data.bean.DropContentInfoBean
import com.vivo.common.dragdrop.data.bean.ParamsBean
import com.vivo.common.dragdrop.data.bean.TransIslandInfo
import com.vivo.intentservice.bean.IntentionServiceBaseConfig

class PackageDropSkill : AbstractGeneralIntentionServiceSkill() {

    override fun fillParams(
        paramsBean: ParamsBean,
        contentInfoBean: DropContentInfoBean?,
        resourceApp: String,
        dataBean: TransIslandInfo
    )  {
        // A null bean or null list leaves the field null rather than empty.
        paramsBean.text = contentInfoBean?.text?.toMutableList()
        paramsBean.fileInfo = contentInfoBean?.fileInfo?.toMutableList()
    }

    override fun customizeDataBean(
        dataBean: DataBean,
        contentInfoBean: DropContentInfoBean?,
        config: IntentionServiceBaseConfig
    ) {
        dataBean.serviceId = config.packageName
    }
}
