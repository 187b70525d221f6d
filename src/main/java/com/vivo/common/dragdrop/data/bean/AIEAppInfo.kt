/*
 * Models one app or service entry as a data class whose properties are all mutable and have
 * defaults, so an entry can start empty and be filled in later.
 */
package com.vivo.common.dragdrop.data.bean

import android.graphics.drawable.Drawable

/**
 * equals and hashCode use every property, so changing a field after putting an entry in a
 * hash-based set or map can make it unfindable there.
 */
data class AIEAppInfo(
    var pkgName: String = "",
    var appName: String = "",
    var serviceId: String = "",
    var iconRes: Drawable? = null,
    var isTypeSupport: Boolean = true,
    var isGeneralService: Boolean = true,
    var isMirror: Boolean = false,
    var className: String? = "",
    var isTopService: Boolean = false,
    var context: ContextBean? = null,
    var contentInfo: ContentInfoBean? = null,
    var rid: String = "",
    var extra: ExtraBean? = null,
    var intentId: String = "",
    var iconLink: String = "",
    var carId: String = "",
    var contentType: Int? = null,
    var exposed: Boolean = false, //是否已经发送过曝光
    var uniqueId: String = "",
    var applicationName: String = "",
    var appNameReport: String = "",
    var openMode: Int = 0,
    var intentParams: List<IntentParamsBean>? = null,


    )
