/*
 * Holds one intention-service configuration as a mostly mutable data class of strings, flags,
 * lists and nullable rule lists. Two computed properties resolve fallbacks on every read: the icon
 * component falls back to activityName, and the label key falls back to a key built from
 * serviceId. equals and hashCode are written by hand over every constructor property, private ones
 * included, so a new property must be added to both to keep equal objects hashing alike. toString
 * prints only a subset of the properties.
 */
package com.vivo.intentservice.bean

import android.text.TextUtils

/**
 * Desc: 意图服务配置
 */
data class IntentionServiceBaseConfig (

    /**
     * 意图Id
     */
    var serviceId: String = "",

    /**
     * 目标应用Id
     */
    var targetType: Int = 0,

    /**
     * 目标应用包名
     */
    var packageName: String = "",

    /**
     * 目标应用组件名
     */
    var activityName: String = "",

    /**
     * 服务展示名
     */
    var label: String = "",

    /**
     * 意图服务上报展示名
     */
    var labelReport: String? = "",

    /**
     * 意图服务展示名绑定的应用名
     */
    var applicationName: String = "",

    /**
     * 服务是否开启
     */
    var enable: Boolean = true,

    /**
     * 是否通用
     */
    var general: Boolean = false,

    /**
     * 是否为分身通用
     */
    var fenshen: Boolean = false,

    /**
     * intent id
     */
    var intentId: String = "",

    var operationId: String ="",

    var operationPkgName: String ="",

    /**
     * 目标端app通用编码，通用时取值
     */
    var targetGeneralCode: String ="",

    /**
     * 支持的数据类型
     */
    var supportType: List<String> = emptyList(),

    /**
     * 是否是旧版素材数据
     */
    var design: Boolean = false,
    var designMethod: String = "",

    var iconResType : String = "default",  // 选取获取资源的方式
    var iconResKey : String = "default", // 获取资源的key

    /**
     * 增加标志：是否为special Generals.
     */
    var isSpecialGeneral : Boolean = false,
    //store Other ServiceId for special config
    var exServiceId : List<String>? = emptyList(),
    var drawIconMethod: String = "",
    var forceEnable: Boolean = false,

    /**
     * 是否支持多 Intent，默认支持
     */
    var supportMulti: Boolean = true,

    /**
     * 是否支持自定义 Share.
     */
    var customShare : Boolean = false,

    var containsMatchShare : String? = null,
    var dynamicLabel : Boolean = false,
    var getAppName : Boolean = false,
    var labelEqualAppName: Boolean = false,

    var timeout : Long? = null,

    /**
     * 服务可用性检查规则
     * */
    var checkUsableList: List<IntentionServiceCheck>? = null,

    var expandSceneList: List<ExpandScene>? = null,

    /**
     * 服务可共享性检查规则
     */
    var checkShareList: List<IntentionServiceCheck>? = null,

    /**
     * ---------------------拓展Data Bean相关配置----------------------
     */
    var deepLinkUri: String? = null,
    var skillCheck: String? = null,
    var skillOperation: String? = null,
    var skillDataBeanDiffRule: String? = null,
    private val iconResActivityName: String = "",   //若不为空，则展示icon资源为关联的组件，否则为本组件。
    private val labelStringId : String = "", // 如果为空，则用 name_+serviceId 作为对应Key
    val checkInstall: Boolean = true,
    val openMode: Int = 0,
) {

    private var iconResActivityNameRealValue = ""
    var iconResActivityNameReal : String
        get() {
            // TextUtils.isEmpty is true for null or zero length, so an empty iconResActivityName
            // yields activityName. For example, with iconResActivityName "" and activityName
            // ".Main" the result is ".Main", while iconResActivityName "X" gives "X". The value is
            // recomputed on each read, so later writes to activityName show up here.
            return if (TextUtils.isEmpty(iconResActivityName)) {
                activityName
            } else {
                iconResActivityName
            }
        }
        set(value) {
            iconResActivityNameRealValue = value
        }

    private var labelStringIdRealValue = ""
    var labelStringIdReal : String
        get() {
            // An empty labelStringId builds the key from the current serviceId, so serviceId
            // "share" yields "name_share". A non-empty labelStringId is returned unchanged. The
            // value is recomputed on each read, so it follows later writes to serviceId.
            return if (TextUtils.isEmpty(labelStringId)) {
                "name_$serviceId"
            } else {
                labelStringId
            }
        }
        set(value) {
            labelStringIdRealValue = value
        }

    // Splits on every comma with no trimming or filtering of empty parts. Null gives null and
    // "a,b" gives ["a","b"]. "a, b" keeps the leading space in " b", and an empty string gives a
    // one-element list holding "".
    fun getSkillOperations() = skillOperation?.split(",")

    // Uses the same splitting rules as getSkillOperations, applied to skillCheck, so null stays
    // null and spaces around commas are kept.
    fun getSkills() = skillCheck?.split(",")

    // Replaces the generated data-class equals. The identity check short-circuits, any other type
    // (or null) returns false, then each constructor property is compared in declaration order and
    // the first mismatch returns false.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IntentionServiceBaseConfig) return false

        if (serviceId != other.serviceId) return false
        if (targetType != other.targetType) return false
        if (packageName != other.packageName) return false
        if (activityName != other.activityName) return false
        if (label != other.label) return false
        if (labelReport != other.labelReport) return false
        if (applicationName != other.applicationName) return false
        if (enable != other.enable) return false
        if (general != other.general) return false
        if (fenshen != other.fenshen) return false
        if (intentId != other.intentId) return false
        if (operationId != other.operationId) return false
        if (operationPkgName != other.operationPkgName) return false
        if (targetGeneralCode != other.targetGeneralCode) return false
        // List properties compare with List.equals, so both order and elements matter: ["a","b"]
        // differs from ["b","a"]. For the check and scene lists, the element types' own equals
        // decide the result.
        if (supportType != other.supportType) return false
        if (design != other.design) return false
        if (designMethod != other.designMethod) return false
        if (iconResType != other.iconResType) return false
        if (iconResKey != other.iconResKey) return false
        if (isSpecialGeneral != other.isSpecialGeneral) return false
        if (exServiceId != other.exServiceId) return false
        if (drawIconMethod != other.drawIconMethod) return false
        if (forceEnable != other.forceEnable) return false
        if (supportMulti != other.supportMulti) return false
        if (customShare != other.customShare) return false
        if (containsMatchShare != other.containsMatchShare) return false
        if (dynamicLabel != other.dynamicLabel) return false
        if (getAppName != other.getAppName) return false
        if (labelEqualAppName != other.labelEqualAppName) return false
        if (timeout != other.timeout) return false
        if (checkUsableList != other.checkUsableList) return false
        if (expandSceneList != other.expandSceneList) return false
        if (checkShareList != other.checkShareList) return false
        if (deepLinkUri != other.deepLinkUri) return false
        if (skillCheck != other.skillCheck) return false
        if (skillOperation != other.skillOperation) return false
        if (skillDataBeanDiffRule != other.skillDataBeanDiffRule) return false
        // The private constructor properties take part in the comparison. Two configs that resolve
        // to the same iconResActivityNameReal still differ if one sets iconResActivityName to the
        // activityName value and the other leaves it empty and relies on the fallback.
        if (iconResActivityName != other.iconResActivityName) return false
        if (labelStringId != other.labelStringId) return false
        if (checkInstall != other.checkInstall) return false
        if (openMode != other.openMode) return false

        return true
    }

    // Folds each property into result with the multiplier 31, in the same order as equals, so
    // equal configs hash alike; Int arithmetic wraps silently on overflow. Most properties are
    // var, so changing one after the object is stored as a HashMap key or HashSet element changes
    // its hash, and the entry can no longer be found.
    override fun hashCode(): Int {
        var result = serviceId.hashCode()
        result = 31 * result + targetType.hashCode()
        result = 31 * result + packageName.hashCode()
        result = 31 * result + activityName.hashCode()
        result = 31 * result + label.hashCode()
        // Nullable properties contribute 0 when null, which matches equals, where two nulls
        // compare equal.
        result = 31 * result + (labelReport?.hashCode() ?: 0)
        result = 31 * result + applicationName.hashCode()
        result = 31 * result + enable.hashCode()
        result = 31 * result + general.hashCode()
        result = 31 * result + fenshen.hashCode()
        result = 31 * result + intentId.hashCode()
        result = 31 * result + operationId.hashCode()
        result = 31 * result + operationPkgName.hashCode()
        result = 31 * result + targetGeneralCode.hashCode()
        result = 31 * result + supportType.hashCode()
        result = 31 * result + design.hashCode()
        result = 31 * result + designMethod.hashCode()
        result = 31 * result + iconResType.hashCode()
        result = 31 * result + iconResKey.hashCode()
        result = 31 * result + isSpecialGeneral.hashCode()
        result = 31 * result + (exServiceId?.hashCode() ?: 0)
        result = 31 * result + drawIconMethod.hashCode()
        result = 31 * result + forceEnable.hashCode()
        result = 31 * result + supportMulti.hashCode()
        result = 31 * result + customShare.hashCode()
        result = 31 * result + (containsMatchShare?.hashCode() ?: 0)
        result = 31 * result + dynamicLabel.hashCode()
        result = 31 * result + getAppName.hashCode()
        result = 31 * result + labelEqualAppName.hashCode()
        result = 31 * result + (timeout?.hashCode() ?: 0)
        result = 31 * result + (checkUsableList?.hashCode() ?: 0)
        result = 31 * result + (expandSceneList?.hashCode() ?: 0)
        result = 31 * result + (checkShareList?.hashCode() ?: 0)
        result = 31 * result + (deepLinkUri?.hashCode() ?: 0)
        result = 31 * result + (skillCheck?.hashCode() ?: 0)
        result = 31 * result + (skillOperation?.hashCode() ?: 0)
        result = 31 * result + (skillDataBeanDiffRule?.hashCode() ?: 0)
        result = 31 * result + iconResActivityName.hashCode()
        result = 31 * result + labelStringId.hashCode()
        result = 31 * result + checkInstall.hashCode()
        result = 31 * result + openMode.hashCode()
        return result
    }


    // Prints only part of the state. labelReport, designMethod, drawIconMethod, timeout, the check
    // and scene lists, the skill strings, labelStringId, checkInstall, openMode and several flags
    // are left out, so two configs with identical output can still be unequal.
    override fun toString(): String {
        // iconResType, iconResKey and iconResActivityName appear under the keys infoType,
        // infoIconKey and infoActivityName. The raw iconResActivityName is printed rather than the
        // resolved iconResActivityNameReal, and label is the only string property not wrapped in
        // quotes.
        return "IntentionServiceBaseConfig(serviceId='$serviceId', targetType=$targetType, packageName='$packageName', activityName='$activityName', label=$label, applicationName='$applicationName', enable=$enable, " +
                "general=$general, fenshen=$fenshen, intentId='$intentId', operationId='$operationId', operationPkgName='$operationPkgName', targetGeneralCode='$targetGeneralCode', supportType=$supportType, " +
                "infoType='$iconResType', infoIconKey='$iconResKey', infoActivityName='$iconResActivityName', " +
                "design=$design, isSpecialGeneral=$isSpecialGeneral, exServiceId=$exServiceId)"
    }
}
