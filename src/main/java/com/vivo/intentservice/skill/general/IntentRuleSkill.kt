/*
 * Rewrites the serialized JSON request for a general skill according to a named rule. fillParams
 * only copies the drop content info into the params bean. applyDiffRule parses the JSON, edits it
 * in place for the matched rule and re-serializes it. Any exception during parsing or editing
 * returns the input string unchanged.
 */
package com.vivo.intentservice.skill.general

import com.vivo.common.dragdrop.config.ServiceConstant.SkillDataBeanRule
import com.vivo.common.dragdrop.data.bean.DropContentInfoBean
import com.vivo.common.dragdrop.data.bean.ParamsBean
import com.vivo.common.dragdrop.data.bean.TransIslandInfo
import com.vivo.common.dragdrop.utils.LogUtils
import org.json.JSONObject

open class IntentRuleSkill : AbstractGeneralIntentionServiceSkill() {

    override fun fillParams(
        paramsBean: ParamsBean,
        contentInfoBean: DropContentInfoBean?,
        resourceApp: String,
        dataBean: TransIslandInfo
    ) {
        paramsBean.contentInfo = contentInfoBean
    }

    override fun applyDiffRule(originJson: String, rule: String?, dataBean: TransIslandInfo): String {
        return try {
            val rootJO = JSONObject(originJson)
            // A null or unmatched rule changes nothing, and the root is re-serialized as parsed.
            when (rule) {
                SkillDataBeanRule.RULE_INTENT_FLAG -> {
                    // getJSONObject throws when "params" is absent, so the catch block returns
                    // originJson.
                    rootJO.getJSONObject("params").put("__flag", 0x10000001)
                }
                // Google搜索
                SkillDataBeanRule.RULE_WEB_SEARCH -> {
                    var text = ""
                    // With no clip data or zero items, text stays empty and query is set to "".
                    if ((dataBean.clipdata?.itemCount ?: 0) > 0) {
                        text = dataBean.clipdata?.getItemAt(0)?.text?.toString()?.trim().orEmpty()
                    }
                    // If "params" is missing this is null, so the next line throws and the
                    // original JSON is returned.
                    val optJSONObject = rootJO.optJSONObject("params")
                    if (optJSONObject.optJSONObject("contentInfo") != null) {
                        optJSONObject.remove("contentInfo")
                    }
                    if (optJSONObject.optString("targetPkgName") != null) {
                        optJSONObject.remove("targetPkgName")
                    }
                    if (optJSONObject.optString("rid") != null) {
                        optJSONObject.remove("rid")
                    }
                    optJSONObject.put("query", text)
                    rootJO.put("pkgName", "com.google.android.googlequicksearchbox")
                }
            }
            rootJO.toString()
        } catch (e: Exception) {
            LogUtils.e("skillDataBeanDiffRule", "rule:${rule} format error")
            originJson
        }
    }
}
