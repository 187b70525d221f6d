/*
 * Holds constants for the help-guide library: a package name, several metadata key strings and one
 * integer threshold. The private constructor keeps the class from being instantiated.
 */
package com.vivo.helpguide.constants;

public final class HelpGuideLibCons {

    private HelpGuideLibCons() {}

    public static final int MIN_SUPPORT_NOTI_TIPS_VER = 11700;

    public static final String PKG_NAME_TIPS = "com.vivo.Tips";

    public static final String META_MODULE_ID = "tips_sdk_module_id";

    public static final String META_MODULE_SDK_SUPPORT_GUIDE_NOTI = "sdk_support_guide_noti";

    public static final String META_MODULE_SDK_SUPPORT_GUIDE_NOTI_PAD = "sdk_support_guide_noti";

    public static final String META_TIPS_SUPPORT_EX = "tips_help_guide_sdk_support_ex";

}
