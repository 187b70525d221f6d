/*
 * Fills in a drop-to-translate request for the translator package. customizeDataBean picks the
 * text or the picture operation, and fillParams copies either the joined text or the first file's
 * URI into the parameters.
 */
package app.dragdrop.skill

import com.vivo.common.dragdrop.config.ServiceConstant
import com.vivo.common.dragdrop.data.bean.DataBean
import com.vivo.common.dragdrop.data.bean.DropContentInfoBean
import com.vivo.common.dragdrop.data.bean.ParamsBean
import com.vivo.common.dragdrop.data.bean.TransIslandInfo
import com.vivo.common.dragdrop.utils.pm.PackageUtils
import com.vivo.intentservice.bean.IntentionServiceBaseConfig
import com.vivo.intentservice.skill.general.AbstractGeneralIntentionServiceSkill

/**
 * Translate (service 100407, skill key "translateSkill"): opens the translator with the dropped
 * text, or with the dropped picture when there is no text.
 */
class DropTranslateSkill : AbstractGeneralIntentionServiceSkill() {

    override fun customizeDataBean(dataBean: DataBean, contentInfo: DropContentInfoBean?, configs: IntentionServiceBaseConfig) {
        dataBean.pkgName = PackageUtils.TRANSLATE_BASE_PKG
        // The picture operation needs no text and at least one file. A null contentInfo, or one
        // with neither text nor files, gets the text operation.
        dataBean.operationId = if (contentInfo?.text.isNullOrEmpty() && !contentInfo?.fileInfo.isNullOrEmpty()) {
            ServiceConstant.TRANSLATE_PIC_OPERATION
        } else {
            ServiceConstant.TRANSLATE_TEXT_OPERATION
        }
    }

    override fun fillParams(paramsBean: ParamsBean, contentInfo: DropContentInfoBean?, resourceApp: String, transIslandInfo: TransIslandInfo) {
        paramsBean.targetPkgName = PackageUtils.TRANSLATE_BASE_PKG
        paramsBean.sourcePkg = resourceApp
        val text = contentInfo?.text
        if (!text.isNullOrEmpty()) {
            // Each text piece becomes a line, so ["hi", "there"] gives "hi\nthere".
            paramsBean.content = text.joinToString("\n")
        } else {
            // With no text, the picture path is the first file's URI, or null when there are no
            // files.
            paramsBean.picturePath = contentInfo?.fileInfo?.firstOrNull()?.uri
        }
    }
}
