/*
 * Constants shared by the drag-and-drop code: string keys, method names and IDs used as lookup and
 * comparison values, numeric result codes and flags, and two file-extension patterns. Nothing here
 * holds state or runs logic, so changing a value changes what every reader of it compares against.
 */
package com.vivo.common.dragdrop.config

object ServiceConstant {
    /**
     * Three of the four entries equal DOCUMENT_OPEN_SERVICE_ID, DOCUMENT_OTHER_TO_PDF_SERVICE_ID
     * and DOCUMENT_PDF_TO_OTHER_SERVICE_ID below, so the list and those constants must be kept in
     * step by hand.
     */
    val BEFORECHECKFail = listOf("500028", "100289", "100290", "100291")

    /**
     * Milliseconds in one day: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    const val TIME_ONE_DAY: Long = 86400000L

    /**
     * Nested objects use plain val rather than const val, so their values are read through getters
     * and cannot appear where Kotlin requires a compile-time constant, such as annotation
     * arguments.
     */
    object AIE_RESULT_CODE {
        val AIE_SUCCESS = 200
        /**
         * Timeout is -400 and REQUEST_EXCEPTION is 400; only the sign tells them apart, so callers
         * must compare exact values.
         */
        val AIE_TIMEOUT = -400

        //公共异常 400
        val REQUEST_EXCEPTION = 400

        // aie未安装
        val AIE_NOT_INTSTALL = 551
    }

    object PackageName {
        val GOOGLE_MESSAGE = "com.google.android.apps.messaging"
    }

    object ExpandSceneType {
        val NORMAL = "normal"
        val IS_MULTI = "isMulti"
        val BEFORE_CHECK_FAIL = "beforeCheckFail"
        val TYPE_MATCH = "typeMatch"
    }

    object OpenModeValue {
        /**
         * Each flag takes its own bit (1, 2, 4), so they combine with or and are tested with and;
         * for example FLAG_FULL_SCREEN or FLAG_FOLD_ONLY gives 5.
         */
        val FLAG_FULL_SCREEN = 1
        val FLAG_SHOW_TOAST = 1 shl 1
        val FLAG_FOLD_ONLY = 1 shl 2
    }

    object WinShowType {
        val FULL_SCREEN = 1
        val MINI_WINDOW = 2
    }

    //检查分享类型的方法，(skillDataBeanList转换成skillList时使用)
    object CheckShareMethod {
        val CHECK_DRAG_TYPE = "checkDragType"
        val CHECK_DOCUMENT_FORMAT = "checkDocumentFormat"
        val CHECK_PRINT_TYPE = "checkPrintType"
    }

    //检查可用性的方法，(skillDataBeanList转换成skillList时使用，修改 skillData 中的不可用，如版本判断不过时在 metaData 中写入)
    object CheckUsableMethod {
        val CHECK_META_DATA_BOOLEAN = "checkMetaDataBoolean"
        val CHECK_META_DATA_INT = "checkMetaDataInt"
        val CHECK_VERSION = "checkVersion"
        val CHECK_OS_VERSION = "checkOSVersion"
        val CHECK_ACTIVITY_EXPORT = "checkActivityExport"
    }

    //自定义配置value对应的key
    object ConfigValueName{
        /**
         * Same strings as CONFIG_KEYS.CHECKUSABLELIST and CONFIG_KEYS.CHECKSHARELIST, so either
         * constant matches the same key.
         */
        val CHECK_USE_LIST = "checkUsableList"
        val CHECK_SHARE_LIST = "checkShareList"
    }

    //drawIconResIcon时的方法
    object DrawIconMethod {
        val DRAW_WHITE_BG = "draw_white_bg"
    }

    //DefaultDragResViewManager使用的key、type
    object IconResKey {
        val GET_BROWSER_ICON = "getBrowserIcon"
        val GET_CALENDAR_ICON = "getCalendarIcon"
        val GET_DIALER_ICON = "getDialerIcon"
        val GET_MMS_ICON = "getMmsIcon"
        val CROP_ICON = "cropIcon"
    }

    //DefaultDragResViewManager使用的type
    object IconResType {
        val DEFAULT = "default"
        val LOCAL = "local"
        val SPECIAL = "special"   //只有有用到的时候，才用special获取id再获取icon，获取的id和key中也会返回icon
        val TRANS_BITMAPT = "trans_bitmap"
        val APP_ICON = "app_icon"
    }

    object CheckScene {
        val DEFAULT = "default"
        val IS_PAD = "is_pad"
    }

    //默认控制flag开启的方式
    object DragTypeValue {
        val TEXT_NEITHER = 0
        val TEXT_ONLY = 1
        val TEXT_FILE_ONLY = 2
    }

    // 根据skillDataBean获取内容形态的key
    object SkillDataBeanRule {
        val RULE_INTENT_FLAG = "intentFlag"
        val RULE_WEB_SEARCH = "webSearch"
    }

    object ContentType {
        /**
         * TEXT, IMAGE and VIDEO are the powers of two 1, 2 and 4; ELSE is 100, which is not a
         * power of two.
         */
        val TEXT = 1
        val IMAGE = 2
        val VIDEO = 4
        val ELSE = 100
    }

    object CONFIG_KEYS {
        val PACKAGENAME = "packageName"
        val ACTIVITYNAME = "activityName"
        val TARGETGENERALCODE = "targetGeneralCode"
        val CHECKUSABLELIST = "checkUsableList"
        val CHECKSHARELIST = "checkShareList"
        val SKILLDATABEANDIFFRULE = "skillDataBeanDiffRule"
        val OPERATIONID = "operationId"
        val FROMTYPE = "fromType"
    }

    object DragType {
        val IMAGE = "image"
        val TEXT_PLAIN = "text/plain"
        val PDF = "application/pdf"
    }

    object CheckDragType {
        val SINGLE_TYPE = "singleType" //只接受单一类型
        val SINGLE_TYPE_MAIN = "singleTypeMain" //多类型，但主类型单一
        val SHIELD_TYPE= "shieldType" //屏蔽该种类型
        val CONFLICT_PLAIN_TEXT = "conflictPlainText"
        val REGEX_MATCH = "regexMatch"
        val MASKING_TEXT = "maskingText"
    }

    object SupportShareStatus {
        val NOT_SUPPORT_SHARE = 0
        /**
         * NOT_INIT is -1, separate from the 0 and 1 answers, so a check for 0 alone does not treat
         * an unset status as unsupported.
         */
        val NOT_INIT = -1
        val SUPPORT_SHARE = 1
    }

    const val SEND_TO_OFFICE_KIT = "100089"
    const val STOCK_SKILL: String = "stockIntentionService"
    const val DEFAULT_MIME_TYPE = "application/octet-stream"
    const val DIRECTORY_MIME_TYPE: String = "vnd.android.document/directory"

    //超级小V Key
    const val OPEN_URL = "100062"
    const val VTOUCH_SUPPORT_SCAN = 27
    const val VTOUCH_SUPPORT = "vivo.vtouch.launcher.support.vision"
    const val VTOUCH_SCAN_SERVICE =
        "com.vivo.vtouch.scan_livetext"

    //全局窗口
    const val SCAN_QR_CODE = "scanQRCode"

    const val AIE_RETRY_TIME = 3
    const val NEW_AIE_MEAT_DATA = "aie_island_support_version"
    const val COPILOT_SUMMARY = "100166"
    const val COPILOT_SEND_TO_COPILOT = "100078"

    const val RECOMMEND_SKILL = "recommendSkill"
    const val DEEPLINK_SKILL = "deepLink"
    /**
     * Same string as CONFIG_KEYS.ACTIVITYNAME.
     */
    const val ACTIVITY_NAME = "activityName"
    const val HYBRID_PACKAGE_NAME = "com.vivo.hybrid"
    const val SUPPORT_TYPE = "supportType"
    const val BATCH_CHECK_SKILL_AVAIL = "batchCheckSkillAvail"

    const val SCAN_QR_CODE_SERVICE_ID = "100311"
    /**
     * Holds the same ID as DOCUMENT_OPEN_SERVICE_ID, so comparing against either one gives the
     * same result.
     */
    const val VIVO_DOCUMENT_OPEN = "100289"
    const val DOCUMENT_OPEN_SERVICE_ID = "100289"
    const val DOCUMENT_OTHER_TO_PDF_SERVICE_ID = "100290"
    const val DOCUMENT_PDF_TO_OTHER_SERVICE_ID = "100291"

    //vivo资料分享技能
    const val VIVO_RED_BOOK_METHOD = "xhsDesignLivePhoto"
    const val VIVO_SHARE_DESIGN_METHOD = "groupShare"
    const val VIVO_GROUP_SHARE = "groupShareSkill"

    /**
     * The pattern is case-insensitive, starts at the dot and is anchored to the end with $. A
     * search such as containsMatchIn therefore finds it in "Report.PDF" but not in "a.pdf.zip".
     * Matching the whole name with matches fails, because the pattern covers only the dot and
     * extension.
     */
    val WPS_SUPPORT_EX =
        "(?i)\\.(log|lrc|c|cpp|h|asm|s|java|asp|bat|bas|prg|cmd|txt|text|wps|wpt|doc|dot|docx|dotx|docm|dotm|rtf|uot3|wpss|epub|et|ett|xls|xlsx|xlt|xltx|csv|xlsm|xltm|xlsb|ets|xlam|ppt|pot|pps|dps|dpt|pptx|potx|ppsx|pptm|potm|ppsm|dpss|pdf|ofd)\$".toRegex()

    /**
     * Same form as WPS_SUPPORT_EX but without text, wpt, uot3, wpss, epub and ofd, so files with
     * those extensions match only the WPS pattern.
     */
    val VIVO_DOCUMENT_SUPPORT_EX =
        "(?i)\\.(pdf|doc|docx|dot|wps|dotx|docm|dotm|rtf|xls|xlsx|csv|et|ett|xlt|xltx|xlsm|xltm|xlsb|ets|xlam|ppt|pot|pps|dps|dpt|pptx|potx|ppsx|pptm|potm|ppsm|dpss|txt|log|lrc|c|cpp|h|asm|s|java|asp|bat|bas|prg|cmd)\$".toRegex()

    const val ADDRESS_CAR = "addressCar"
    const val NAVIGATION_SHARE = "navigationShareSkill"
    const val RECOMMEND_BAIDU_NAVIGATION = "addressBaiDu"
    const val RECOMMEND_GAODE_NAVIGATION = "navigationGaoDe"
    const val JOVI_SCAN_SMART_RECOGNITION = "100090"
    const val JOVI_SCAN_SMART_RECOGNITION_SKILL = "generalJoviSkill"
    const val DIDI_TAXI = "adddressDiDiTaxi"
    const val EXPRESS_MEETING = "atomicPassword"
    const val BAIDU_TRAVEL_PLAN = "addressBaiDuTaxi"
    const val BAIDU_MAP_TAXI = "navigationBaiDu"
    const val ATOMIC_PASSWORD_INTENT_ID = "010807010000"

    const val GAODE_TRAVEL_PLAN = "generalTravelSkill"
    const val GAODE_MAP_NAVIGATION = "addressGaoDe"
    const val CAR_SEND_TO_SMART_CAR = "addressSmartCar"
    const val CAR_KEY_SEND_TO_CAR ="recommendCar"
    const val CAR_KEY_SMART_SEND_TO_CAR = "recommendSmartCar"

    const val NOTES = "noteService"
    const val GPT_QR_CODE_OPTIMIZATION_SUPPORT = "gpt_agent_qr_code_recognition_optimization"

    const val XIAOV_ADD_TO_COLLECTION = "generalCollectionSkill"

    const val GALLEY_SAVE = "generalGalleySkill"
    const val TRANSLATE_SKILL = "translateSkill"

    const val GENERAL_OTHER_SKILL = "generalOtherSkill"

    /**
     * The picture pair differs, since the operation adds a Uri suffix to the skill name.
     */
    const val TRANSLATE_PIC_OPERATION = "dlOpenPictureTranslateUri"
    const val TRANSLATE_BASE_IMAGE_SKILL = "dlOpenPictureTranslate"
    /**
     * Unlike the picture pair, TRANSLATE_TEXT_OPERATION and TRANSLATE_BASE_TEXT_SKILL hold the
     * identical string.
     */
    const val TRANSLATE_TEXT_OPERATION = "dlOpenFloatTextTranslate"
    const val TRANSLATE_BASE_TEXT_SKILL = "dlOpenFloatTextTranslate"
    const val TRANSLATE_SERVICE_ID = "100407"

    const val PRINT_SHARE = "generalPrintSkill"

    /**
     * These three IDs pair with the three skill names below, in the same order: meeting, calendar,
     * map.
     */
    const val GOOGLE_MEETING = "500075"
    const val GOOGLE_CALENDAR = "500073"
    const val GOOGLE_MAP = "500061"
    const val GOOGLE_MEETING_SKILL = "googleMeetingSkill"
    const val GOOGLE_CALENDAR_SKILL = "googleCalendarSkill"
    const val GOOGLE_MAP_SKILL = "googleMapSkill"
}
