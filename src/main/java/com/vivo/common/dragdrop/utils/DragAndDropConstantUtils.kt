/*
 * Holds the key strings, default sizes, message and status codes and storage paths that the
 * drag-and-drop code passes between its parts, gathered in one Kotlin object. Most members are
 * compile-time constants, which are inlined into callers, so changing one needs every caller
 * rebuilt. A few values are computed once, when the object is initialized: a view scale chosen by
 * SystemUtils.isOverseas(), three sizes derived from it, and storage paths built from Environment.
 * The file-count limit and the path values can be replaced at runtime through the set functions.
 * The get functions give accessor-style reads of private and @JvmField members.
 */
package com.vivo.common.dragdrop.utils

import android.os.Environment

/**
 * Kotlin object property initializers run once, top to bottom, on first use of a member that is
 * not const. Reading a const does not trigger that initialization, because its value is inlined.
 */
object DragAndDropConstantUtils {

    @JvmField val BASE_VIEW_CLASS = arrayListOf(
        "android.widget.TextView",
        "android.widget.ImageView"
    )

    /**
     * Both parts are constants, so the concatenation is folded at compile time and the result can
     * itself be const. The suffix is the same literal as CONFIG_MODULE_NAME, but it is written out
     * separately, so editing one leaves the other unchanged.
     */
    const val ACTION_CONFIG_CHANGE = "com.vivo.daemonService.unifiedconfig.update_finish_broadcast_" + "GlobalDragDrop"
    /**
     * Appends "_simulate" to ACTION_CONFIG_CHANGE, so it always follows that constant. An
     * exact-match action filter for one string does not match the other.
     */
    const val ACTION_CONFIG_CHANGE_SIMULATE = ACTION_CONFIG_CHANGE + "_simulate"
    const val CONFIG_MODULE_NAME = "GlobalDragDrop"

    /**
     * shareKey
     */
    const val DRAG_TEXT_CARD_RADIUS_DP_KEY = "text_card_radius_dp"
    /**
     * Integer default for the value stored under DRAG_TEXT_CARD_RADIUS_DP_KEY; no unit conversion
     * is applied here.
     */
    const val DRAG_TEXT_CARD_RADIUS_DP_VALUE = 12
    /**
     * Evaluated once at initialization, so a later change in what SystemUtils.isOverseas() returns
     * updates neither this value nor the sizes derived from it. It must stay declared above those
     * sizes: initializers run in textual order, and a size declared earlier would read this field
     * while still 0f and come out 0.
     */
    private val DRAG_CLIP_DATA_VIEW_SCALE = if (SystemUtils.isOverseas()) 1.09f else 1f
    /**
     * toInt truncates toward zero. With scale 1.09f this is 40 * 1.09 = 43.6, giving 43; with
     * scale 1f it is 40.
     */
    private val DRAG_CLIP_DATA_TEXT_MIN_WIDTH_DEFAULT = (40 * DRAG_CLIP_DATA_VIEW_SCALE).toInt()
    /**
     * With scale 1.09f, 250 * 1.09 = 272.5 truncates to 272; otherwise the value is 250. The field
     * is private, so it is read through getDRAG_CLIP_DATA_TEXT_MAX_WIDTH_DEFAULT.
     */
    private val DRAG_CLIP_DATA_TEXT_MAX_WIDTH_DEFAULT = (250 * DRAG_CLIP_DATA_VIEW_SCALE).toInt()
    /**
     * With scale 1.09f, 108 * 1.09 = 117.72 truncates to 117; otherwise the value is 108.
     */
    @JvmField val DRAG_CLIP_DATA_IMAGE_SIZE_DEFAULT = (108 * DRAG_CLIP_DATA_VIEW_SCALE).toInt()
    const val DRAG_IMAGE_DOWNLOAD_PROGRESS_ICON_1 = "download_progress_icon_1"
    const val DRAG_IMAGE_DOWNLOAD_PROGRESS_ICON_2 = "download_progress_icon_2"
    const val DRAG_IMAGE_DOWNLOAD_PROGRESS_ICON_3 = "download_progress_icon_3"
    const val DRAG_IMAGE_DOWNLOAD_PROGRESS_ICON_ARROW = "download_progress_icon_arrow"
    /**
     * These are key strings, not sizes; the computed width defaults are the separate *_DEFAULT
     * values above.
     */
    const val DRAG_CLIP_DATA_TEXT_MIN_WIDTH = "text_shadow_view_min_width_dp"
    const val DRAG_CLIP_DATA_TEXT_MAX_WIDTH = "text_shadow_view_max_width_dp"
    const val DRAG_CLIP_DATA_IMAGE_SHADOW_VIEW_WIDTH = "image_shadow_view_width_dp"
    const val DRAG_CLIP_DATA_IMAGE_SHADOW_VIEW_HEIGHT = "image_shadow_view_height_dp"
    const val DRAG_CLIP_DATA_TEXT_MAX_LINES = "text_shadow_view_max_lines"
    const val DRAG_CLIP_DATA_IMAGE = "drag_clip_data_image"
    const val DRAG_CLIP_DATA_IS_FILE_KEY = "drag_clip_data_is_file_key"
    const val DRAG_CLIP_DATA_KEY = "drag_clip_data_key"
    const val DRAG_CLIP_DATA_LINE_HEIGHT = "drag_clip_data_line_height"
    const val DRAG_CLIP_DATA_SELECTION = "drag_clip_data_selection"
    const val DRAG_CLIP_DATA_TEXT_SIZE = "drag_clip_data_text_size"
    const val DRAG_DROP_CATCHER_FILTER_POLICY = "content://vivo.accessibilityenhance.config.policy"
    const val DRAG_DROP_DELAY_TIME_DEFAULT_VALUE = 700
    const val DRAG_DROP_DELAY_TIME_KEY = "vivo_global_drag_drop_delay_time"
    const val DRAG_DROP_INTERCEPT_TYPE_BOOT_STRAP = "dragdrop-boot-strap"
    const val DRAG_DROP_INTERCEPT_TYPE_CAMERA_APP = "dragdrop-camera-app"
    const val DRAG_DROP_INTERCEPT_TYPE_CURVED_POINT = "dragdrop-curved-point"
    const val DRAG_DROP_INTERCEPT_TYPE_RECORDING_APP = "dragdrop-recording-app"
    const val DRAG_DROP_MENU_TIPS_DEFAULT_VALUE = 0
    const val DRAG_DROP_MENU_TIPS_KEY = "vivo_global_drag_drop_menu_tips"
    const val DRAG_WHITE_LIST = "EnhancedDragWhiteList"
    const val DROP_WHITE_LIST = "DropWhiteList"
    const val DRAG_WHITE_LIST_SCENE_TYPE_TEXT = "text"
    const val DRAG_WHITE_LIST_SCENE_TYPE_IMAGE = "image"
    const val DRAG_WHITE_LIST_SCENE_TYPE_FILE = "file"
    const val DRAG_WHITE_LIST_SCENE_TYPE_VIDEO = "video"
    const val DRAG_WHITE_LIST_SCENE_TYPE_GENERALIZATION = "generalization"
    const val DRAG_WHITE_LIST_SCENE_TYPE_CARD = "card"
    const val ISLAND_SPEC_CASE = "vivo.dragdrop.iland.speccase"
    /**
     * Success is 200 and both other codes are negative. A negative value alone does not mean
     * failure, because -300 marks a request still in progress.
     */
    const val ISLAND_SUCC_CODE = 200
    const val ISLAND_FAIL_CODE = -200
    const val ISLAND_DATA_REQUESTING = -300
    const val TOP_SERVICES = "top_services"
    const val TOPSERVICES_SYNC_TIME = "topservices_time"
    const val TOPSERVICES_SYNC_FAIL_COUNT = "topservices_fail_count"
    const val TOPSERVICES_SYNC_LIST = "topservices_list"
    const val BURIED_REPORT_TIME = "point_report_time"
    const val BURIED_POINT_SORT_SERVICES = "point_top_services"
    const val XHS_TOP_TIME = "xhs_top_time"
    const val WIDGET_REQ_ID_KEY = "widget_req_id_key"
    const val WIDGET_TRIGGER_PACKAGE_KEY = "widget_trigger_package_key"
    const val WIDGET_TYPE_KEY = "widget_type_key"
    /**
     * The literal texts of the X and Y keys begin with widget_type, unlike their constant names,
     * so search the code by constant name rather than by literal.
     */
    const val TOUCH_POSITION_X_KEY = "widget_type_x_key"
    const val TOUCH_POSITION_Y_KEY = "widget_type_y_key"
    const val WIDGET_LOCATION_X = "widget_location_x"
    const val WIDGET_LOCATION_Y = "widget_location_y"
    const val WIDGET_ID_KEY = "widget_id_key"
    const val WIDGET_ITEM_KEY = "widget_item_key"
    const val WIDGET_PACKAGE_KEY = "widget_package_key"
    const val WIDGET_ACTIVITY_NAME_KEY = "widget_activity_name_key"
    const val WIDGET_COMPONENT_NAME_KEY = "widget_component_name_key"
    const val WIDGET_USER_ID = "widget_user_id"
    const val WIDGET_VISIBLE_VIEW_RECT = "widget_visible_view_rect"
    const val ITEM_ID_KEY = "item_id_key"
    const val ITEM_TASK_ID = "widget_task_id"
    /**
     * Tip codes run 0 to 10 without gaps, with DRAG_TIPS_NONE = 0 meaning no tip. Each value is
     * unique within this group, so a when-branch over them can use each value once.
     */
    const val DRAG_TIPS_NONE = 0
    const val DRAG_TIPS_BIG_PICTURE_SHOW = 1
    const val DRAG_TIPS_HIGH_PIXELS_SHOW = 2
    const val DRAG_TIPS_WX_FILE_REC_ING_SHOW = 3
    const val DRAG_TIPS_WX_FILE_NOT_REC_SHOW = 4
    const val DRAG_TIPS_WX_VIDEO_REC_ING_SHOW = 5
    const val DRAG_TIPS_WX_VIDEO_NOT_REC_SHOW = 6
    const val DRAG_TIPS_QQ_VIDEO_NOT_REC_SHOW = 7
    const val DRAG_TIPS_QQ_FILE_NOT_REC_SHOW = 8
    const val DRAG_TIPS_QQ_VIDEO_REC_ING_SHOW = 9
    const val DRAG_TIPS_QQ_IMAGE_REC_ING_SHOW = 10

    /**
     * Widget types are numeric Strings from "0" to "12", not Ints, so they must be compared as
     * strings. Compared as text, "10" sorts before "9", so ordering them needs toInt first.
     */
    const val WIDGET_TYPE_INVALID = "0" //无效类型，用于标准type识别
    const val WIDGET_TYPE_WEB_VIEW_IMAGE = "1"
    const val WIDGET_TYPE_WEB_VIEW_IMAGE_LOCAL = "2"
    const val WIDGET_TYPE_WEB_VIEW_IMAGE_BITMAP = "3"
    const val WIDGET_TYPE_WEB_VIEW_IMAGE_REMOTE = "4"
    const val WIDGET_TYPE_WEB_VIEW_TEXT = "5"
    const val WIDGET_TYPE_WEB_VIEW_TEXT_OR_IMAGE = "6"
    const val WIDGET_TYPE_CUSTOM_TEXT_VIEW = "7"
    const val WIDGET_TYPE_CUSTOM_IMAGE_VIEW = "8"
    const val WIDGET_TYPE_TEXT_VIEW = "9"
    const val WIDGET_TYPE_IMAGE_VIEW = "10"
    const val WIDGET_TYPE_CUSTOM_VIEW = "11"
    const val WIDGET_TYPE_HTTP_DOWNLOAD_VIEW = "12"
    /**
     * Holds "10", the same text as WIDGET_TYPE_IMAGE_VIEW, so the two can only be told apart by
     * the key or context they are read under.
     */
    const val TYPE_DROP_SHARE = "10"

    const val DROP_TYPE = "drop_type"
    const val DROP_SHARE = "drop_share"
    const val DROP_SHARE_LIST = "drop_share_list"
    const val DROP_TRANS_ISLAND = "drop_trans_island"
    const val DROP_START_INTENT = "drop_start_intent"
    const val DROP_START_BUNDLE = "drop_start_bundle"
    const val IS_VIRTUAL_DISPLAY = "is_virtual_display"
    const val IS_DROP_MULTI = "is_drop_multi"


    /**
     * Ordered as text 0, single 1, multi 2.
     */
    const val DROP_MULTI = 2
    const val DROP_SINGLE = 1
    const val DROP_TEXT = 0

    const val SETTING_KEY_TRANS_ISLAND_MODE_SWITCH = "vivo_trans_island_mode"

    const val DRAG_DROP_SETTINGS_POINT_REPORT_TIME_KEY = "drag_drop_settings_point_report_time_key"
    const val APP_SWITCH_OPEN_JSON = "app_switch_open_json"
    const val APP_SWITCH_DIALOG_NO_REMIND_JSON = "app_switch_dialog_no_remind_json"
    const val GLOBAL_SWITCH_OPEN = "global_switch_open"
    const val GLOBAL_SWITCH_DIALOG_NO_REMIND = "global_switch_dialog_no_remind"

    /**
     * mmkv
     */
    const val FLAG_SYSTEM_NAVIGATION_ON = "system_navigation_wake_up_switch"
    const val WIDGET_KEY_TRIGGER_TIME = "widget_key_trigger_time"
    const val WIDGET_KEY_CLASS_NAME = "widget_key_class_name"
    const val WIDGET_KEY_RECT = "widget_key_rect"
    const val WIDGET_KEY_VERSION_NAME = "widget_key_version_name"
    const val DRAG_BIG_PICTURE_SHOW_TIME_KEY = "drag_big_picture_show_time_key"
    const val DRAG_BIG_PICTURE_SHOW_TIMER_KEY = "drag_big_picture_show_timer_key"

    const val AI_SERVICE_SHOW_TIME = "ai_service_show_time"
    const val CHECK_SKILL_RESULT_TIME = "check_skill_result_time"
    const val CHECK_SKILL_RESULT_KEY = "check_skill_result_key"
    const val CHECK_SKILL_RESULT_KEY_AND_TIME = "check_skill_result_key_time"
    const val SETTING_KEY_DIALOG_AI_SWITCH = "setting_ai_switch"
    const val SETTING_KEY_DIALOG_INTELLIGENT_SWITCH = "setting_intelligent_switch"
    const val SETTING_PRIVACY = "setting_my_privacy"
    /**
     * Switch states use off 0 and on 1, the same 0/1 style as the MMKV_VALUE_* pairs below.
     */
    const val SETTING_SWITCH_OFF = 0
    const val SETTING_SWITCH_ON = 1
    /**
     * Begins with an underscore, so appending it to an id such as abc gives abc_imageFileError.
     */
    const val REQUEST_ID_IMAGE_FILE_ERROR = "_imageFileError"
    const val GENERALIZE_GRAB_EXPRESSION_CHAIN = "expressionChain"
    const val GENERALIZE_GRAB_ACTION_TYPE = "actionType"

    /**
     * drag、drop message
     */
    const val MSG_DROP_SERVICE_INIT_LIST_ACTION = 100
    /**
     * Drop-service codes follow one scheme: an action N from 100 to 110, and where results exist
     * they are N*100 plus a small index. Action 100 gives 10000 and 10001.
     */
    const val MSG_DROP_SERVICE_INIT_LIST_OK = 10000
    const val MSG_DROP_SERVICE_INIT_LIST_ERROR = 10001

    /**
     * 主动请求推荐接口
     */
    const val MSG_DROP_SERVICE_SUPPORT_SHOPPING_LINK_ACTION = 101
    /**
     * For action 101 the results are 101 * 100 plus 0, 1 and 2, that is 10100, 10101 and 10102.
     */
    const val MSG_DROP_SERVICE_SUPPORT_SHOPPING_LINK_OK = 10100
    const val MSG_DROP_SERVICE_SUPPORT_SHOPPING_LINK_FAIL = 10101
    const val MSG_DROP_SERVICE_SUPPORT_SHOPPING_LINK_ERROR = 10102

    const val MSG_DROP_SERVICE_SUPPORT_SHARE_ACTION = 102
    const val MSG_DROP_SERVICE_SUPPORT_SHARE_OK = 10200
    const val MSG_DROP_SERVICE_SUPPORT_SHARE_FAIL = 10201
    const val MSG_DROP_SERVICE_SUPPORT_SHARE_ERROR = 10202

    /**
     * Adds a fourth value, 10203, to the 102 result range, just after SHARE_ERROR.
     */
    const val MSG_DROP_SERVICE_SUPPORT_SHARE_SINGLE = 10203


    const val MSG_DROP_SERVICE_SHOPPING_LINK_ACTION = 103
    const val MSG_DROP_SERVICE_SHOPPING_LINK_OK = 10300
    const val MSG_DROP_SERVICE_SHOPPING_LINK_FAIL = 10301
    const val MSG_DROP_SERVICE_SHOPPING_LINK_ERROR = 10302

    const val MSG_DROP_SERVICE_SHARE_ACTION = 104
    const val MSG_DROP_SERVICE_SHARE_OK = 10400
    const val MSG_DROP_SERVICE_SHARE_FAIL = 10401
    const val MSG_DROP_SERVICE_SHARE_ERROR = 10402

    /**
     * Falls outside the N*100 scheme: its digits are 101 followed by 102, the two support action
     * codes it joins.
     */
    const val MSG_DROP_SERVICE_SUPPORT_SHOPPING_OR_SHARE_ACTION = 101102

    const val MSG_DROP_SERVICE_UPDATE_CLIP_DATA_ACTION = 105
    const val MSG_DROP_SERVICE_UPDATE_CLIP_DATA_SUCCESS = 10500
    const val MSG_DROP_SERVICE_UPDATE_CLIP_DATA_FAIL = 10501
    const val MSG_DROP_SERVICE_UPDATE_CLIP_DATA_NOTHING = 10502
    /**
     * Fourth result of action 105, following SUCCESS, FAIL and NOTHING.
     */
    const val MSG_DROP_SERVICE_UPDATE_CLIP_DATA_FOR_END = 10503

    const val MSG_DROP_SERVICE_ON_DROP_UP_START_ACTION = 106
    const val MSG_DROP_SERVICE_ON_DROP_UP_START_SUCCESS = 10600
    const val MSG_DROP_SERVICE_ON_DROP_UP_START_FAIL = 10601
    const val MSG_DROP_SERVICE_ON_DROP_UP_START_NOTHING = 10602


    /**
     * Actions 107 and 108 have no result codes in this object.
     */
    const val MSG_DROP_SERVICE_ON_DRAG_MOVE_ACTION = 107

    const val MSG_DROP_SERVICE_ON_DRAG_END_ACTION = 108

    const val MSG_DROP_SERVICE_REQUEST_DROP_ANIMATION_ACTION = 109
    /**
     * 10901 is 109 * 100 + 1; it lies in action 109's result range but is named as a second
     * action.
     */
    const val MSG_DROP_SERVICE_REQUEST_DROP_ANIMATION_LOCAL_ACTION = 10901

    /**
     * Action 110 follows the same scheme, with results 11000, 11001 and 11002.
     */
    const val MSG_DROP_SERVICE_REQUEST_DRAG_START = 110
    const val MSG_DROP_SERVICE_REQUEST_DRAG_START_SUCCESS = 11000
    const val MSG_DROP_SERVICE_REQUEST_DRAG_START_FAIL = 11001
    const val MSG_DROP_SERVICE_REQUEST_DRAG_START_NOTHING = 11002

    /**
     * Drag-service codes use a separate small range, 9 to 50 plus 200. None of them equals any
     * drop-service value in this object.
     */
    const val MSG_DRAG_SERVICE_INIT_LIST_ACTION = 10
    const val MSG_DRAG_SERVICE_INIT_LIST_OK = 11
    const val MSG_DRAG_SERVICE_INIT_LIST_ERROR = 12

    const val MSG_DRAG_SERVICE_UNBIND_ACTION = 9

    /**
     * 200 sits outside the 20s group that holds the other catch-item codes.
     */
    const val MSG_DRAG_SERVICE_CATCH_SUCCESS = 200
    /**
     * Catch-item action 20 is followed in sequence by the results 21 to 25.
     */
    const val MSG_DRAG_SERVICE_CATCH_ITEM_ACTION = 20
    const val MSG_DRAG_SERVICE_CATCH_ITEM_OK = 21
    const val MSG_DRAG_SERVICE_CATCH_ITEM_ERROR = 22
    const val MSG_DRAG_SERVICE_CATCH_ITEM_DOWNLOAD_START = 23
    const val MSG_DRAG_SERVICE_CATCH_ITEM_DOWNLOAD_SUCCESS = 24
    const val MSG_DRAG_SERVICE_CATCH_ITEM_DOWNLOAD_FAIL = 25

    const val MSG_DRAG_SERVICE_DRAG_CANCEL_ACTION = 40
    const val MSG_DRAG_SERVICE_DRAG_MOVE_CANCEL_ACTION = 41

    const val MSG_DRAG_SERVICE_DRAG_VIBRATE_ACTION = 50

    /**
     * The local codes run 30 to 38, between the catch-item group in the 20s and the cancel codes
     * 40 and 41.
     */
    const val MSG_DRAG_SERVICE_LOCAL_CATCH_ITEM_OK = 30
    const val MSG_DRAG_SERVICE_LOCAL_CATCH_ITEM_ERROR = 31
    const val MSG_DRAG_SERVICE_LOCAL_CATCH_ITEM_DOWNLOAD_START = 32

    const val MSG_DRAG_SERVICE_LOCAL_NETWORK_DIALOG_SHOW = 33
    const val MSG_DRAG_SERVICE_LOCAL_NETWORK = 34
    const val MSG_DRAG_SERVICE_LOCAL_NETWORK_TOAST_DRAG_SHOW = 35
    const val MSG_DRAG_SERVICE_LOCAL_STORAGE_TOAST_SHOW = 36
    const val MSG_DRAG_SERVICE_LOCAL_STORAGE_TOAST_DRAG_SHOW = 37
    const val MSG_DRAG_SERVICE_LOCAL_FILE_LOADING_TIP_SHOW = 38

    // messenger失败
    const val DRAG_FAIL_REPLY_MESSENGER_ERROR = 100002
    /**
     * 取消状态
     */
     // 白名单相关取消
     // 初始化失败
    const val DRAG_FAIL_WHITE_INIT_ERROR = 100003
     // 初始化异常
    const val DRAG_FAIL_WHITE_INIT_ERROR_LOCAL_CONFIG = 100004
     // 无有效白名单
    const val DRAG_FAIL_WHITE_INIT_ERROR_LOCAL_CONFIG_NULL = 100005
     // 在白名单中未找到请求
    const val DRAG_FAIL_REQUEST_APP_NOT_FOUND_IN_WHILE = 100006
     // 请求APP不在前台
    const val DRAG_FAIL_REQUEST_APP_NOT_FOREGROUND = 100007
     // disable APP全局拖拽
    const val DRAG_FAIL_APP_GLOBAL_ENABLE = 100008
     // disable 请求APP
    const val DRAG_FAIL_REQUEST_APP_ENABLE = 100009

     // 拖拽相关取消4个
     // accessibility环境
    const val DRAG_FAIL_ACCESSIBILITY_ENABLE = 100010
     // 白名单鉴权失败
    const val DRAG_FAIL_WHITE_AUTH_FAIL = 100011
     // Accessibility初始化失败
    const val DRAG_FAIL_ACCESSIBILITY_INIT_FAIL = 100012
     // reqId不匹配
    const val DRAG_FAIL_CUR_DRAG_REQ_ID_NOT_MATCH = 100013

    /**
     * 提供给拖拽的失败状态
     */
    const val DRAG_EVENT_SUCCESS = 100001
     // 鉴权失败
    const val DRAG_FAIL_CUR_DRAG_NULL = 100014

     // file和video important相关
    const val DRAG_FAIL_CUR_DRAG_FILE_VIDEO_ERROR = 100015
    /**
     * The drag status codes run without gaps from 100001, DRAG_EVENT_SUCCESS, to 100025, so each
     * value maps to exactly one constant. 100002 is the messenger error, and 100003 onward are
     * cancel and failure reasons.
     */
    const val DRAG_FAIL_CUR_DRAG_FILE_VIDEO_FILE_PATH_NOT_MATCH = 100016
    const val DRAG_FAIL_CUR_DRAG_FILE_VIDEO_FILE_PATH_SUFFIX_ERROR = 100017
    const val DRAG_FAIL_CUR_DRAG_IMAGE_FILE_ERROR = 100018

     // 文本图片相关
     // 文件生成失败
    const val DRAG_FAIL_CUR_DRAG_TEXT_IMAGE_ERROR = 100019
     // 图片处理发生异常
    const val DRAG_FAIL_CUR_DRAG_TEXT_IMAGE_PROCESS_ERROR = 100020
     // 存储空间不足
    const val DRAG_FAIL_CUR_DRAG_TEXT_IMAGE_NOT_ENOUGH_SPACE = 100021
     // 网络请求失败
    const val DRAG_FAIL_CUR_DRAG_TEXT_IMAGE_NETWORK_UNAVAILABLE = 100022
     // 无法生成gif拖拽
    const val DRAG_FAIL_CUR_DRAG_TEXT_IMAGE_NOT_SUPPORT_GIF = 100023
     // 图片非网络地址
    const val DRAG_FAIL_CUR_DRAG_DOWNLOAD_IMAGE_NOT_WEB_URI = 100024
     // 图片网络地址错误
    const val DRAG_FAIL_CUR_DRAG_DOWNLOAD_IMAGE_WEB_URI_ERROR = 100025

    /**
     * 文件设定内部错误
     */
    const val DRAG_FAIL_ACCESS_REQUEST_ERROR = 0
    /**
     * The internal file-access errors run 20001 to 20013 in order. DRAG_FAIL_ACCESS_REQUEST_ERROR
     * above is 0, so a zero in this group means that request error.
     */
    const val DRAG_FAIL_ACCESS_FILE_SIZE_OUT = 20001
    const val DRAG_FAIL_ACCESS_VAR_OPTION_ERROR = 20002
    const val DRAG_FAIL_ACCESS_THIRD_ACTIVITY_NULL = 20003
    const val DRAG_FAIL_ACCESS_VIEW_HOLDER_INIT_FAIL = 20004
    const val DRAG_FAIL_ACCESS_VAR_RULE_NULL = 20005
    const val DRAG_FAIL_ACCESS_VIEW_FOUND_ERROR = 20006
    const val DRAG_FAIL_ACCESS_VAR_FEATURE_TYPE_ERROR = 20007
    const val DRAG_FAIL_ACCESS_REFLECT_RESULT_NULL = 20008
    const val DRAG_FAIL_ACCESS_VAR_LIST_TYPE_ERROR = 20009

    /**
     * 20010 to 20012 split the SAME_* failures by kind: file, video, image.
     */
    const val DRAG_FAIL_ACCESS_SAME_FILE_ERROR = 20010
    const val DRAG_FAIL_ACCESS_SAME_VIDEO_ERROR = 20011
    const val DRAG_FAIL_ACCESS_SAME_IMAGE_ERROR = 20012
    const val DRAG_FAIL_ACCESS_MAKE_FILE_HANDLE_ERROR = 20013

    /**
     * 文件Uri
     */
    const val FILE_PROVIDER_AUTHORITY = "com.vivo.globaldragdrop" + ".fileprovider"
    /**
     * Both temp paths start with a slash and use the same file name, temp_image.png, so they are
     * kept apart only by their directory.
     */
    const val FILE_PROVIDER_TEMP_FILE_PATH = "/tempImage/temp_image.png"
    const val FILE_PROVIDER_TEMP_THB_FILE_PATH = "/tempVideoThb/temp_image.png"

    /**
     * These are key names only; the value types stored under them are not declared here, so reader
     * and writer must agree on each key's type.
     */
    const val BUNDLE_KEY_FILE_NAME_REGULAR = "fileNameRegular"
    const val BUNDLE_KEY_PATH_REGULAR = "pathRegular"
    const val BUNDLE_KEY_REPEAT_PATH_REGULAR = "repeatPathRegular"
    const val BUNDLE_KEY_TARGET_BEAN_FIELD_NAME_PATH = "targetBeanFieldNamePath"
    const val BUNDLE_KEY_TARGET_BEAN_FIELD_TYPE = "targetBeanFieldType"
    const val BUNDLE_KEY_TARGET_BEAN_FIELD_VALUE = "targetBeanFieldValue"
    const val BUNDLE_KEY_TARGET_BEAN_STRING_START = "targetBeanStringStart"
    const val BUNDLE_KEY_TARGET_BEAN_STRING_END = "targetBeanStringEnd"
    const val BUNDLE_KEY_TARGET_CLASS_NAME_LIST = "targetClassNameList"
    const val BUNDLE_KEY_TARGET_FILE_CLASS_NAME_LIST = "targetFileNameClassNameList"
    const val BUNDLE_KEY_TARGET_FEATURE_CONTENT = "targetFeatureContent"
    const val BUNDLE_KEY_TARGET_FEATURE_TYPE = "targetFeatureType"
    const val BUNDLE_KEY_TARGET_FIELD_NAME_PATH = "targetFieldNamePath"
    const val BUNDLE_KEY_TARGET_FIELD_TYPE = "targetFieldType"
    const val BUNDLE_KEY_TARGET_LIST_TYPE = "targetListType"
    const val BUNDLE_KEY_TARGET_FIELD_VALUE = "targetFieldValue"
    const val BUNDLE_KEY_TARGET_FIELD_VALUE_PATH = "targetFieldValuePath"
    const val BUNDLE_KEY_STRING_PARSE_REGULAR = "stringParseRegular"
    /**
     * The constant name ends in SEARCH_OBJECT, but the key text is only searchType.
     */
    const val BUNDLE_KEY_SEARCH_TYPE_SEARCH_OBJECT = "searchType"
    const val BUNDLE_KEY_TARGET_LEVEL = "targetLevel"
    const val BUNDLE_KEY_TARGET_PATH = "targetPath"
    const val BUNDLE_KEY_TARGET_VIEW_PATH = "targetViewFilePath"
    const val BUNDLE_KEY_KEY_PATH = "keyPath"
    const val BUNDLE_KEY_OUT_PUT_URI = "outputUri"
    const val BUNDLE_KEY_REGULAR = "regular"
    const val BUNDLE_KEY_VIDEO_THN_URI = "videoThnUri"
    const val BUNDLE_KEY_TARGET_NEED_FILTER_ANDROID_SUPER_CLASS = "needFilterAndroidSuperClass"
    const val BUNDLE_KEY_TARGET_NEED_FILTER_ANDROID_FIELD = "needFilterAndroidField"
    const val BUNDLE_KEY_USE_WINDOW_CATCHER = "useWindowCatcher"
    const val BUNDLE_KEY_PEEK_TOP_DECOR_VIEW = "peekTopDecorView"//表示是否需要使用topDecorView模式
    const val BUNDLE_KEY_PAGE_CATEGORY = "pageCategory" //页面种类，取值为BUNDLE_PAGE_CATEGORY_XXX

    /**
     * No page category here equals 0, so Bundle.getInt's default of 0 for a missing key matches
     * neither category.
     */
    const val BUNDLE_PAGE_CATEGORY_WX_SNS_VIDEO = 1 //表示是否属于微信朋友圈的视频，同属于com.tencent.mm/.plugin.sns.ui.SnsTimeLineUI 时
    const val BUNDLE_PAGE_CATEGORY_WX_READER = 2 //表示是否属于微信读书 com.tencent.weread/com.qq.reader.module.bookstore.qnative.activity.QNBookDetailActivity

    const val BUNDLE_KEY_TARGET_VIDEO_CACHE_PATH = "targetVideoCachePath"
    const val BUNDLE_KEY_TARGET_VIDEO_SOURCE_STRING_START = "targetVideoSourceStringStart"
    const val BUNDLE_KEY_TARGET_VIDEO_SOURCE_STRING_DELIMITER = "targetVideoSourceStringDelimiter"
    const val BUNDLE_KEY_TARGET_VIDEO_THN_STRING_START = "targetVideoThnStringStart"
    const val BUNDLE_KEY_TARGET_VIDEO_THN_STRING_DELIMITER = "targetVideoThnStringDelimiter"

    const val PACKAGE_NAME_WX = "com.tencent.mm"
    const val MMKV_KEY_DRAG_LOCAL_VERSION_CODE = "mmkv_key_drag_local_version_code"
    const val MMKV_KEY_DRAG_CURRENT_VERSION_CODE = "mmkv_key_drag_current_version_code"
    const val MMKV_KEY_DROP_LOCAL_VERSION_CODE = "mmkv_key_drop_local_version_code"
    const val MMKV_KEY_DROP_CURRENT_VERSION_CODE = "mmkv_key_drop_current_version_code"
    const val MMKV_KEY_TIP_SHOW = "mmkv_key_tip_show"
    const val MMKV_VALUE_TIP_SHOW = 1
    const val MMKV_VALUE_TIP_DISMISS = 0
    const val MMKV_KEY_NETWORK_DIALOG_SHOW = "mmkv_key_network_dialog_show"
    const val MMKV_VALUE_NETWORK_DIALOG_SHOW = 1
    const val MMKV_VALUE_NETWORK_DIALOG_DISMISS = 0

    const val TOUCH_POSITION_POINT = "widget_type_point"

    /**
     * 点告排序服务
     */
    const val SERVICE_INFO_TARGET_TYPE_PAGE_REDIRECTION = 0
    /**
     * Target type 0 is page redirection and 1 is notification; any other Int matches neither
     * constant.
     */
    const val SERVICE_INFO_TARGET_TYPE_NOTIFICATION = 1

    @JvmField var DRAG_FILE_NUM_LIMIT = 10

    /**
     * Relative to the external storage root, with no leading slash.
     * Environment.DIRECTORY_DOWNLOADS is "Download", so this gives
     * Download/.TempDragFile/GlobalDragDrop/, and the trailing slash lets the local/ and down/
     * suffixes below append directly.
     */
    private var MEDIA_STORE_RELATIVE_PATH =
        Environment.DIRECTORY_DOWNLOADS + "/" + ".TempDragFile" + "/" + "GlobalDragDrop" + "/"

    /**
     * Built from MEDIA_STORE_RELATIVE_PATH once at initialization; a later
     * setMEDIA_STORE_RELATIVE_PATH does not change it.
     */
    private var MEDIA_STORE_LOCAL_RELATIVE_PATH = MEDIA_STORE_RELATIVE_PATH + "local/"

    /**
     * Ends in down/, while the absolute MEDIA_STORE_DOWNLOAD_ALL_PATH ends in download/. The
     * relative and absolute families are built separately and do not follow each other.
     */
    private var MEDIA_STORE_DOWNLOAD_RELATIVE_PATH = MEDIA_STORE_RELATIVE_PATH + "down/"

    /**
     * The absolute path is the external storage directory plus
     * Download/.TempDragFile/GlobalDragDrop/download/, with the root read once at initialization.
     * Because the field is public, assigning it directly has the same effect as
     * setMEDIA_STORE_DOWNLOAD_ALL_PATH.
     */
    @JvmField var MEDIA_STORE_DOWNLOAD_ALL_PATH = Environment.getExternalStorageDirectory()
        .absolutePath + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + ".TempDragFile" + "/" + "GlobalDragDrop" + "/" + "download" + "/"

    /**
     * Shares the download path's prefix but ends in local/; MEDIA_STORE_VIDEO_ALL_PATH is derived
     * from this initial value.
     */
    @JvmField var MEDIA_STORE_LOCAL_ALL_PATH = Environment.getExternalStorageDirectory()
        .absolutePath + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + ".TempDragFile" + "/" + "GlobalDragDrop" + "/" + "local" + "/"

    /**
     * Appends video/ to the initial local path, giving
     * root/Download/.TempDragFile/GlobalDragDrop/local/video/. Replacing
     * MEDIA_STORE_LOCAL_ALL_PATH afterwards leaves this value under the old local directory until
     * setMEDIA_STORE_VIDEO_ALL_PATH is called too.
     */
    @JvmField var MEDIA_STORE_VIDEO_ALL_PATH = MEDIA_STORE_LOCAL_ALL_PATH + "video/"

    /**
     * Private and read only through getLONG_PRESS_TIME_FOR_DRAG. It is a Long literal, unlike the
     * Int delay default of 700 above.
     */
    private val LONG_PRESS_TIME_FOR_DRAG = 1100L


    /**
     * Private and @JvmField properties get no generated JVM getter, so these hand-written getX
     * functions do not clash with one.
     */
    fun getDRAG_FILE_NUM_LIMIT(): Int {
        // Returns the current value, which reflects any earlier set call or direct field write,
        // not necessarily the initial 10.
        return DRAG_FILE_NUM_LIMIT
    }

    /**
     * Gives outside code the private scale, 1.09f or 1f as chosen at initialization.
     */
    fun getDRAG_CLIP_DATA_VIEW_SCALE(): Float {
        return DRAG_CLIP_DATA_VIEW_SCALE
    }

    /**
     * Returns 43 or 40, depending on the scale, as traced at the field.
     */
    fun getDRAG_CLIP_DATA_TEXT_MIN_WIDTH_DEFAULT(): Int {
        return DRAG_CLIP_DATA_TEXT_MIN_WIDTH_DEFAULT
    }

    /**
     * Returns 272 or 250, depending on the scale.
     */
    fun getDRAG_CLIP_DATA_TEXT_MAX_WIDTH_DEFAULT(): Int {
        return DRAG_CLIP_DATA_TEXT_MAX_WIDTH_DEFAULT
    }

    fun getDRAG_CLIP_DATA_IMAGE_SIZE_DEFAULT(): Int {
        return DRAG_CLIP_DATA_IMAGE_SIZE_DEFAULT
    }

    /**
     * Always returns 1100L, because the field is a val with no setter.
     */
    fun getLONG_PRESS_TIME_FOR_DRAG(): Long {
        return LONG_PRESS_TIME_FOR_DRAG
    }

    /**
     * Returns the shared list itself, so a caller that adds or removes names changes what every
     * later caller sees.
     */
    fun getBASE_VIEW_CLASS(): ArrayList<String> {
        return BASE_VIEW_CLASS
    }

    /**
     * Returns the current relative root, which setMEDIA_STORE_RELATIVE_PATH may have replaced; the
     * derived paths are not recomputed from it.
     */
    fun getMEDIA_STORE_RELATIVE_PATH(): String {
        return MEDIA_STORE_RELATIVE_PATH
    }

    fun getMEDIA_STORE_LOCAL_RELATIVE_PATH(): String {
        return MEDIA_STORE_LOCAL_RELATIVE_PATH
    }

    fun getMEDIA_STORE_DOWNLOAD_RELATIVE_PATH(): String {
        return MEDIA_STORE_DOWNLOAD_RELATIVE_PATH
    }

    fun getMEDIA_STORE_DOWNLOAD_ALL_PATH(): String {
        return MEDIA_STORE_DOWNLOAD_ALL_PATH
    }

    fun getMEDIA_STORE_LOCAL_ALL_PATH(): String {
        return MEDIA_STORE_LOCAL_ALL_PATH
    }

    /**
     * Returns the stored video path as it is; it is not rebuilt from the current local path.
     */
    fun getMEDIA_STORE_VIDEO_ALL_PATH(): String {
        return MEDIA_STORE_VIDEO_ALL_PATH
    }

    /**
     * 拖拽异常上报事件ID
     */
    const val VBOOST_EVENT_ID = 2019

    /**
     * Stores the number without a range check, so zero or a negative count is kept as given. Every
     * later read of DRAG_FILE_NUM_LIMIT sees it.
     */
    fun setDRAG_FILE_NUM_LIMIT(number: Int) {
        DRAG_FILE_NUM_LIMIT = number
    }

    /**
     * Replaces only the root relative path. The local and download relative paths keep the values
     * built from the old root, so call their setters too when moving the tree.
     */
    fun setMEDIA_STORE_RELATIVE_PATH(path: String) {
        MEDIA_STORE_RELATIVE_PATH = path
    }

    fun setMEDIA_STORE_LOCAL_RELATIVE_PATH(path: String) {
        MEDIA_STORE_LOCAL_RELATIVE_PATH = path
    }

    fun setMEDIA_STORE_DOWNLOAD_RELATIVE_PATH(path: String) {
        MEDIA_STORE_DOWNLOAD_RELATIVE_PATH = path
    }

    /**
     * Stores the path as given; no separator is added and no directory is created.
     */
    fun setMEDIA_STORE_DOWNLOAD_ALL_PATH(path: String) {
        MEDIA_STORE_DOWNLOAD_ALL_PATH = path
    }

    /**
     * Does not update MEDIA_STORE_VIDEO_ALL_PATH, which was built from the initial local path.
     */
    fun setMEDIA_STORE_LOCAL_ALL_PATH(path: String) {
        MEDIA_STORE_LOCAL_ALL_PATH = path
    }

    /**
     * Only this call changes the video path; after initialization it is independent of the local
     * path.
     */
    fun setMEDIA_STORE_VIDEO_ALL_PATH(path: String) {
        MEDIA_STORE_VIDEO_ALL_PATH = path
    }

}
