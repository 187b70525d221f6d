/*
 * Decides whether a dragged widget is allowed by one whitelist entry and, when it is, fills the
 * result bean with that entry's image and generalization settings. executionStrategy first tests
 * the entry's compliance conditions against the device and rejects on any match. Otherwise it
 * hands the decision to the strict or the non-strict delegate, depending on the entry's strictMode
 * flag. The strict delegate can be swapped through the setter, which only affects calls made
 * afterwards. On an allow it copies the entry's fields into resultBean and resolves the
 * composition item through CommonUtils.
 */
package com.vivo.common.dragdrop.data.bean

import android.text.TextUtils
import com.vivo.common.dragdrop.utils.CommonUtils
import com.vivo.common.dragdrop.utils.FilesUtils
import com.vivo.common.dragdrop.utils.GsonUtils
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.SystemUtils

open class WhiteListStrategy : BaseConfigListStrategy() {

    private val TAG = "WhiteListStrategy"

    private val mUnStrictModeWhiteListStrategy: IConfigListStrategy =
        UnStrictModeWhiteListStrategy()
    /**
     * Declared var so that setStrictModeWhiteListStrategy can replace it, while the non-strict
     * delegate stays fixed for the object's life.
     */
    private var mStrictModeWhiteListStrategy: IConfigListStrategy = StrictModeWhiteListStrategy()

    fun setStrictModeWhiteListStrategy(strictModeWhiteListStrategy: IConfigListStrategy) {
        mStrictModeWhiteListStrategy = strictModeWhiteListStrategy
    }

    /**
     * 9是文本类型
     * 10是图片类型
     */
    fun executionLastDownTextOrImageStrategy(
        baseEnhancedWhiteListBean:
        BaseEnhancedWhiteListBean?, widgetBean: WidgetBean
    ): Boolean {
        // A null entry gives a null activityName, so TextUtils.equals fails and the method returns
        // false; the widget type is only checked after the activity matches.
        if (TextUtils.equals(widgetBean.activityName, baseEnhancedWhiteListBean?.activityName)
        ) {
            if (widgetBean.widgetType == "9") {
                return true
            }

            // With a matching activity, type "10" passes for every package except the one named
            // here; any other type, such as "11", falls through to false.
            if (widgetBean.widgetType == "10" && !TextUtils.equals(
                    widgetBean.packageName,
                    "com.vivo.hiboard"
                )
            ) {
                return true
            }
        }

        return false
    }

    override fun executionStrategy(
        baseEnhancedWhiteListBean:
        BaseEnhancedWhiteListBean?,
        widgetBean: WidgetBean,
        strictModeViewBean: StrictModeViewBean?,
        resultBean: WhiteListResultBean
    ): Boolean {
        // A null entry or a null or empty compliance string skips the device check, so
        // nonCompliance stays false and the delegates decide.
        val compliance = baseEnhancedWhiteListBean?.compliance

        var nonCompliance = false
        if (!TextUtils.isEmpty(compliance)) {
            nonCompliance = checkNonCompliance(compliance!!)
        }

        // 当前设备不在合规的范围内
        if (nonCompliance) {
            LogUtils.d(
                TAG, "executionStrategy-checkCompliance:$baseEnhancedWhiteListBean,compliance:" +
                    compliance
            )
            return false
        }

        // Only strictMode == true picks the strict delegate; false, null or a null entry go to the
        // non-strict one.
        val isAllow = if (baseEnhancedWhiteListBean?.strictMode == true) {
            mStrictModeWhiteListStrategy.executionStrategy(
                baseEnhancedWhiteListBean,
                widgetBean,
                strictModeViewBean,
                resultBean
            )
        } else {
            mUnStrictModeWhiteListStrategy.executionStrategy(
                baseEnhancedWhiteListBean, widgetBean,
                strictModeViewBean, resultBean
            )
        }

        // Result fields are written only on an allow; on a reject resultBean keeps whatever the
        // delegates left in it.
        if (isAllow) {
            // Every copied field falls back to false or an empty string when the entry or its
            // value is null.
            resultBean.isIgnorePureImageCheck =
                baseEnhancedWhiteListBean?.isIgnorePureImageCheck ?: false

            val imageFormat = baseEnhancedWhiteListBean?.imageFormat ?: ""
            resultBean.imageFormat = imageFormat
            resultBean.strictModel = baseEnhancedWhiteListBean?.strictMode ?: false
            resultBean.trimBitmap = baseEnhancedWhiteListBean?.trimBitmap ?: false
            val upgradeScenario = baseEnhancedWhiteListBean?.upgradeScenario ?: ""
            resultBean.upgradeScenario = upgradeScenario
            resultBean.ignoreAlphaFilter =
                baseEnhancedWhiteListBean?.ignoreAlphaFilter ?: false
            resultBean.trimBitmap = baseEnhancedWhiteListBean?.trimBitmap ?: false
            resultBean.filterImage = baseEnhancedWhiteListBean?.filterImage ?: false
            val type = baseEnhancedWhiteListBean?.type ?: ""
            resultBean.type = type
            val upgrade = baseEnhancedWhiteListBean?.upgradeScenario ?: ""
            resultBean.upgradeScenario = upgrade

            resultBean.generalizeConfigName =
                baseEnhancedWhiteListBean?.generalizeConfigName ?: ""
            resultBean.ignorePurePixel =
                baseEnhancedWhiteListBean?.ignorePurePixel ?: false

            // 处理降级组合化的问题
            baseEnhancedWhiteListBean?.apply {
                // The item is stored only when non-empty, so an unresolved composition leaves any
                // earlier values in resultBean untouched.
                val generalizeCompositionItem = CommonUtils.analysisGeneralizeCompositionConfig(
                    generalizeCompositionConfig,
                    generalizeCompositionId
                )

                if (!generalizeCompositionItem.isNullOrEmpty()) {
                    resultBean.generalizeCompositionItem = generalizeCompositionItem
                    resultBean.generalizeCompositionId = generalizeCompositionId
                    LogUtils.d(TAG, "generalizeCompositionItem:$generalizeCompositionItem")
                }
            }

            LogUtils.d(
                TAG, "executionStrategy-baseEnhancedWhiteListBean:" + baseEnhancedWhiteListBean
                    + ",strictModeViewBean:" + strictModeViewBean
            )
        }

        return isAllow
    }

    /**
     * 检查合规
     *
     */
    private fun checkNonCompliance(compliance: String): Boolean {
        // Conditions are OR-ed: "gdpr|tier:3" returns true when the device is in a GDPR region or
        // isSupportTierLevel(3) holds, and tokens not recognised below never match.
        val conditions = compliance.split("|")
        if (conditions.isNotEmpty()) {
            for (condition in conditions) {
                val checkCondition = when {
                    condition == "gdpr" -> {
                        SystemUtils.isGDPR()
                    }

                    condition.startsWith("tier:") -> {
                        // The text after the last colon is the tier, and a value that does not
                        // parse counts as 0, so "tier:abc" checks tier 0.
                        val tier = condition.split(":").last().toIntOrNull() ?: 0
                        SystemUtils.isSupportTierLevel(tier)
                    }

                    else -> {
                        false
                    }
                }

                // The first matching condition ends the loop, so the tokens after it are never
                // evaluated.
                if (checkCondition) {
                    return true
                }
            }
        }

        return false
    }

    /**
     * 解析降级组合化的配置
     *
     */
    private fun analysisGeneralizeCompositionConfig(
        baseEnhancedWhiteListBean: BaseEnhancedWhiteListBean
    ): String {
        // Stays empty when the config name is null or empty, the asset does not parse, or no
        // config has a matching id.
        var generalizeCompositionItem = ""

        baseEnhancedWhiteListBean.generalizeCompositionConfig?.run {
            if (isNotEmpty()) {
                // The asset name is the config name plus ".json", so "foo" reads "foo.json".
                val fileName = "$this.json"
                val content = FilesUtils.getFromAssets(fileName)
                val generalizeCompositionConfigBean = GsonUtils.fromJson(
                    content,
                    GeneralizeCompositionConfigBean::class.java
                )

                generalizeCompositionConfigBean?.run {
                    // find returns the first config whose id equals the entry's id, so later
                    // duplicates are ignored.
                    val generalizeCompositionItemConfig = configs?.find {
                        it.generalizeCompositionId == baseEnhancedWhiteListBean.generalizeCompositionId
                    }

                    generalizeCompositionItemConfig?.apply {
                        generalizeCompositionItem = generalizeCompositionConfig ?: ""
                    }
                }
            }
        }

        return generalizeCompositionItem
    }
}
