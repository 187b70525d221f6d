/*
 * Groups three filter flags, target strings and paths, an integer feature type and a nested
 * ParseRegularBean into one mutable record.
 */
package com.vivo.common.dragdrop.data.bean

/**
 * The flags default to null rather than false, so an unset flag stays distinct from false; strings
 * default to empty and targetFeatureType to 0.
 */
data class RegularBean(
    var needFilterAndroidFieldFold: Boolean? = null,
    var needFilterAndroidField: Boolean? = null,
    var needFilterAndroidSuperClass: Boolean? = null,

    var targetFieldType: String = "",
    var targetFieldValue: String = "",
    /**
     * 对于有嵌套数据的业务字段
     */
    var targetBeanFieldType: String = "",
    var targetBeanFieldValue: String = "",
    /**
     * 业务音视频缓存的路径
     */
    var targetVideoCachePath: String = "",
    var targetFieldNamePath: String = "",
    var targetFieldValuePath: String = "",
    var targetFeatureType: Int = 0,
    var parseRegularBean: ParseRegularBean? = null
)
