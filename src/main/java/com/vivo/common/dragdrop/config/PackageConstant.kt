/*
 * Gathers Android package names as string constants, grouped by the existing comments, so code can
 * test a package against a named value instead of repeating the literal.
 */
package com.vivo.common.dragdrop.config

object PackageConstant {

    /*多设备协同*/
    const val PACKAGE_VIVO_SHARE = "com.vivo.share"
    const val PACKAGE_VIVO_EASY_SHARE = "com.vivo.easyshare"

    /*系统*/
    const val LAUNCHER2 = "com.bbk.launcher2"
    const val VTOUCH = "com.vivo.vtouch"
    const val HIBOARD = "com.vivo.hiboard"
    const val SYSTEM_UI = "com.android.systemui"
    const val GLOBAL_DRAG_DROP = "com.vivo.globaldragdrop"


    //AOSP
    const val CONTACTS = "com.android.contacts"
    const val CAMERA = "com.android.camera"
    const val CALENDAR = "com.bbk.calendar"
    const val MMS = "com.android.mms"
    const val FILE_MANAGER = "com.android.filemanager"

    //PRIVACY LAUNCHER
    const val PRIVACY_LAUNCHER = "com.vivo.privacylauncher"

    //系统应用
    const val ASSISTANT = "com.vivo.assistant"
    const val COPILOT = "com.vivo.ai.copilot"
    const val GPT_AGENT = "com.vivo.ai.gptagent"

    const val GALLERY = "com.vivo.gallery"
    const val FAVORITE = "com.vivo.favorite"
    const val VCHAT = "com.sie.mp"
    const val SETUP_WIZARD = "com.vivo.setupwizard"

    //文档
    val VIVO_DOCUMENT_PACKAGE_NAME = "com.vivo.smartoffice"
    val VIVO_DOCUMENT_PACKAGE_NAME_YONGZHONG = "com.yozo.vivo.office"

    /*三方*/
    const val QQ = "com.tencent.mobileqq"
    const val WECHAT = "com.tencent.mm"
    const val IDLE_FISH = "com.taobao.idlefish"
    const val RED_NOTE = "com.xingin.xhs"
    const val TAOBAO_TRIP="com.taobao.trip"
}
