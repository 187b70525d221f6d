package com.vivo.helpguide;

/**
 * String resource ids. Text is looked up through Resources at run time, so the language shown
 * follows the device locale. The fields are non-final, so readers see the stored value rather than
 * a compile-time copy.
 */
public final class R$string {
   public static int font_family_30 = 2131624058;
   public static int font_family_35 = 2131624059;
   public static int font_family_40 = 2131624060;
   public static int font_family_45 = 2131624061;
   public static int font_family_50 = 2131624062;
   public static int font_family_60 = 2131624063;
   public static int tips_sdk_accessible_back = 2131624285;
   public static int tips_sdk_accessible_button = 2131624286;
   public static int tips_sdk_accessible_checked = 2131624287;
   public static int tips_sdk_accessible_click_online_service = 2131624288;
   public static int tips_sdk_accessible_empty = 2131624289;
   public static int tips_sdk_accessible_max_count = 2131624290;
   public static int tips_sdk_accessible_uncheck = 2131624291;
   public static int tips_sdk_alums_save_path = 2131624292;
   public static int tips_sdk_cancel = 2131624293;
   public static int tips_sdk_clear = 2131624294;
   public static int tips_sdk_click_to_experience = 2131624295;
   public static int tips_sdk_click_to_install_experience = 2131624296;
   public static int tips_sdk_commit = 2131624297;
   public static int tips_sdk_dialog_continue = 2131624298;
   public static int tips_sdk_error_net = 2131624299;
   public static int tips_sdk_features = 2131624300;
   public static int tips_sdk_feedback_commit_toast = 2131624301;
   public static int tips_sdk_feedback_dialog_title = 2131624302;
   public static int tips_sdk_feedback_input_hint = 2131624303;
   /**
    * Feedback types 1 to 5 come in pairs, each with a matching _commit string id.
    */
   public static int tips_sdk_feedback_type_1 = 2131624304;
   public static int tips_sdk_feedback_type_1_commit = 2131624305;
   public static int tips_sdk_feedback_type_2 = 2131624306;
   public static int tips_sdk_feedback_type_2_commit = 2131624307;
   public static int tips_sdk_feedback_type_3 = 2131624308;
   public static int tips_sdk_feedback_type_3_commit = 2131624309;
   public static int tips_sdk_feedback_type_4 = 2131624310;
   public static int tips_sdk_feedback_type_4_commit = 2131624311;
   public static int tips_sdk_feedback_type_5 = 2131624312;
   public static int tips_sdk_feedback_type_5_commit = 2131624313;
   public static int tips_sdk_install_tip = 2131624314;
   public static int tips_sdk_jump_error_toast = 2131624315;
   public static int tips_sdk_net_no_connect = 2131624316;
   public static int tips_sdk_network_exception_refresh = 2131624317;
   public static int tips_sdk_network_exception_set = 2131624318;
   public static int tips_sdk_network_exception_tips = 2131624319;
   public static int tips_sdk_new_features = 2131624320;
   public static int tips_sdk_new_function = 2131624321;
   public static int tips_sdk_on_loading_ellipsize = 2131624322;
   public static int tips_sdk_online_customer_service = 2131624323;
   public static int tips_sdk_server_exception = 2131624324;
   public static int tips_sdk_server_exception_tip = 2131624325;
   public static int tips_sdk_set_net = 2131624326;
   public static int want_know_more = 2131624337;

   /**
    * Private constructor: there are no instances.
    */
   private R$string() {
   }
}
