/*
 * Holds one rule record as a mutable data class whose properties all have defaults, so an instance
 * can be created empty and then filled in field by field.
 */
package com.vivo.common.dragdrop.data.bean

import java.util.ArrayList

/**
 * Because every parameter has a default, the JVM also gets a no-argument constructor. Equals,
 * hashCode and copy cover all properties, including the lists and regularBean. Defaults are zero,
 * false, empty strings or null, except targetHashEnable, which starts true. peekTopDecorView is a
 * nullable Boolean, so null stays distinct from false.
 */
data class FileRulesBean(
    var option: Int = 0,
    var level: Int = 0,
    var targetBundleKey: String = "",
    var pathFieldPrefix: String = "",
    var targetActivityField: String = "",
    var targetActivityMethod: String = "",
    var targetIntentKey: String = "",
    var targetViewMethod: String = "",
    var targetViewFilePath: String = "",
    var targetViewField: String = "",
    var targetViewDir: String = "",
    var targetViewSuffix: String = "",
    var targetFeatureType: Int = 0,
    var targetFeatureContent: String = "",
    var targetPathRegular: String = "",
    var targetFileNameRegular: String = "",
    var targetRepeatPathRegular: String = "",
    var imageFormat: String = "",
    var isFullPath: Boolean = false,
    var targetHashEnable: Boolean = true,
    var videoThnRegular: String = "",
    var videoThnUri: String = "",
    var outputUri: String? = null,
    var imageOrderFlag: String = "",
    var pageCategory: Int = 0,
    var targetActivityFieldValue: String = "",
    var searchType: String = "",
    var keyPath: ArrayList<String>? = null,
    var useWindowCatcher: Boolean = false,
    var peekTopDecorView: Boolean? = null,
    var targetClassNameList: ArrayList<String>? = null,
    var targetFileNameClassNameList: ArrayList<String>? = null,
    var regularBean: RegularBean? = null
)
