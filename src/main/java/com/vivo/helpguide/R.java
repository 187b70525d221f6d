package com.vivo.helpguide;

public final class R {
  private R() {}

  public static final class anim {
     public static int dialog_enter_interpolator;
     public static int dialog_exit_interpolator;
     public static int dialog_window_enter_bottom;
     public static int dialog_window_exit_bottom;
     public static int vigour_menu_window_enter_2236;
     public static int vigour_menu_window_exit_2236;

     private anim() {
     }

     static {
        dialog_enter_interpolator = 2130771994;
        dialog_exit_interpolator = 2130771995;
        dialog_window_enter_bottom = 2130771996;
        dialog_window_exit_bottom = 2130771997;
        vigour_menu_window_enter_2236 = 2130772053;
        vigour_menu_window_exit_2236 = 2130772054;
     }
  }

  public static final class attr {
     /**
      * Non-final, so reads see the field's value, not an inlined constant.
      */
     public static int maxHeight = 2130903642;

     private attr() {
     }
  }

  public static final class color {
     public static int blue_color_selector = 2131034146;
     public static int feedback_button_text = 2131034167;
     public static int feedback_item_text = 2131034168;
     public static int help_guide_color = 2131034171;
     public static int selector_feedback_item_bg = 2131034606;
     public static int tips_sdk_author_homepage_article_bgcolor = 2131034627;
     public static int tips_sdk_button_color = 2131034628;
     public static int tips_sdk_dialog_bg_color = 2131034629;
     public static int tips_sdk_dialog_continue_btn_bg_color = 2131034630;
     public static int tips_sdk_dialog_continue_btn_color = 2131034631;
     public static int tips_sdk_dialog_continue_btn_pressed_bg_color = 2131034632;
     public static int tips_sdk_dialog_continue_btn_pressed_color = 2131034633;
     public static int tips_sdk_dialog_know_more_color = 2131034634;
     public static int tips_sdk_dialog_know_more_pressed_color = 2131034635;
     public static int tips_sdk_dialog_title_color = 2131034636;
     public static int tips_sdk_divide_line_bg = 2131034637;
     public static int tips_sdk_feedback_item_bg = 2131034638;
     public static int tips_sdk_feedback_item_bg_pressed = 2131034639;
     public static int tips_sdk_feedback_item_color = 2131034640;
     public static int tips_sdk_feedback_item_color_presss = 2131034641;
     public static int tips_sdk_item_content_color = 2131034642;
     public static int tips_sdk_item_title_color = 2131034643;
     public static int tips_sdk_load_more_color = 2131034644;
     public static int tips_sdk_more_title_color = 2131034645;
     public static int tips_sdk_more_title_color_os = 2131034646;
     public static int tips_sdk_navigationBar_bgcolor = 2131034647;
     public static int tips_sdk_net_exception_tip_color = 2131034648;
     public static int tips_sdk_night_mode_nav_color = 2131034649;
     public static int tips_sdk_pm_bgcolor = 2131034650;
     public static int tips_sdk_primary_color = 2131034651;
     public static int tips_sdk_tips_title_color = 2131034652;
     public static int tips_sdk_title_bg = 2131034653;
     public static int tips_sdk_transparent = 2131034654;
     public static int tips_sdk_white = 2131034655;

     /**
      * Private constructor: the class only carries static ids and cannot be instantiated from
      * outside.
      */
     private color() {
     }
  }

  public static final class dimen {
     public static int tips_sdk_author_homepage_top_pic_height = 2131100709;
     public static int tips_sdk_common_title_button_margin = 2131100710;
     public static int tips_sdk_common_title_status_bar_height = 2131100711;
     public static int tips_sdk_common_title_title_height = 2131100712;
     public static int tips_sdk_dialog_continue_btn_bg_corner = 2131100713;
     public static int tips_sdk_dialog_continue_btn_size = 2131100714;
     public static int tips_sdk_dialog_continue_height = 2131100715;
     public static int tips_sdk_dialog_edge_gap = 2131100716;
     public static int tips_sdk_dialog_features_height = 2131100717;
     public static int tips_sdk_dialog_height = 2131100718;
     public static int tips_sdk_dialog_item_content_text_size = 2131100719;
     public static int tips_sdk_dialog_item_gap_know_more = 2131100720;
     public static int tips_sdk_dialog_item_gap_size = 2131100721;
     public static int tips_sdk_dialog_item_gap_title = 2131100722;
     public static int tips_sdk_dialog_item_height = 2131100723;
     public static int tips_sdk_dialog_item_icon_height = 2131100724;
     public static int tips_sdk_dialog_item_icon_width = 2131100725;
     public static int tips_sdk_dialog_item_title_text_size = 2131100726;
     public static int tips_sdk_dialog_know_more_drawable_padding = 2131100727;
     public static int tips_sdk_dialog_know_more_margin_bottom = 2131100728;
     public static int tips_sdk_dialog_know_more_margin_top = 2131100729;
     public static int tips_sdk_dialog_know_more_size = 2131100730;
     public static int tips_sdk_dialog_title_margin_top = 2131100731;
     public static int tips_sdk_dialog_title_text_size = 2131100732;
     public static int tips_sdk_dialog_top_corner = 2131100733;
     public static int tips_sdk_feedback_item_margin = 2131100734;
     public static int tips_sdk_horizontal_edge = 2131100735;
     public static int tips_sdk_item_gap_start = 2131100736;
     public static int tips_sdk_item_gap_title_content = 2131100737;
     public static int tips_sdk_on_loading_textsize = 2131100738;
     public static int tips_sdk_title_button_padding = 2131100739;
     public static int tips_sdk_title_view_divider_height = 2131100740;
     public static int tips_sdk_title_view_height = 2131100741;
     public static int tips_sdk_title_view_left_iv_height = 2131100742;
     public static int tips_sdk_title_view_left_iv_width = 2131100743;
     public static int tips_sdk_title_view_left_margin_start = 2131100744;
     public static int tips_sdk_title_view_title_margin_start = 2131100745;
     public static int tips_sdk_title_view_title_text_size = 2131100746;

     /**
      * Private constructor: there are no instances, and callers read the static fields directly.
      */
     private dimen() {
     }
  }

  public static final class drawable {
     public static int dialog_bg = 2131165473;
     public static int feedback_button_bg = 2131165481;
     public static int feedback_dialog_bg = 2131165482;
     public static int feedback_icon = 2131165483;
     public static int feedback_input_line = 2131165484;
     public static int feedback_item_bg = 2131165485;
     public static int ic_delete_item = 2131165495;
     public static int ic_feedback_cursor = 2131165497;
     public static int online_customer_service_icon = 2131165573;
     public static int tips_sdk_bg_network_exception_tv = 2131165740;
     public static int tips_sdk_bg_network_exception_tv_os = 2131165741;
     public static int tips_sdk_common_title_back_selector = 2131165742;
     public static int tips_sdk_feedback_input_bg = 2131165743;
     public static int tips_sdk_feedback_input_warn_bg = 2131165744;
     public static int tips_sdk_icon_net_no_connect = 2131165745;
     public static int tips_sdk_icon_network_exception_os = 2131165746;
     public static int tips_sdk_icon_no_content = 2131165747;
     public static int tips_sdk_shape_button_bg = 2131165748;
     public static int tips_sdk_tips_common_back = 2131165749;
     public static int vigour_btn_title_back_normal_light = 2131165753;
     public static int vigour_btn_title_back_normal_light_pressed = 2131165754;
     public static int vigour_btn_title_back_normal_light_white = 2131165755;
     public static int vigour_btn_title_back_normal_light_white_pressed = 2131165756;

     /**
      * Private constructor: the class is only a holder of static ids.
      */
     private drawable() {
     }
  }

  public static final class id {
     public static int checkbox = 2131230858;
     public static int commit = 2131230867;
     public static int content_input = 2131230878;
     public static int count_indicator = 2131230891;
     public static int cover_title_back = 2131230893;
     public static int empty_status_bar = 2131230935;
     public static int exception_view = 2131230939;
     public static int fl_content_container = 2131230946;
     public static int input = 2131230991;
     public static int issue_list = 2131230995;
     public static int iv_exception_icon = 2131231001;
     public static int ll_network_exception = 2131231025;
     public static int load_text = 2131231026;
     public static int loading_view = 2131231028;
     public static int network_exception_tv_refresh = 2131231049;
     public static int network_exception_tv_set = 2131231050;
     public static int progress = 2131231136;
     public static int sv_root = 2131231243;
     public static int tv_net_exception_tip = 2131231293;
     public static int wrap_content = 2131231334;

     private id() {
     }
  }

  public static final class layout {
     public static int activity_tips_jumper = 2131427358;
     public static int content_feedback_dialog = 2131427362;
     public static int content_input_layout = 2131427363;
     public static int feedback_item = 2131427366;
     public static int help_widget_loading_layout = 2131427368;
     public static int help_widget_loading_view = 2131427369;
     public static int help_widget_network_exception = 2131427370;

     private layout() {
     }
  }

  public static final class plurals {
     /**
      * Plural string: the form chosen depends on the quantity passed.
      */
     public static int tips_sdk_accessible_count = 2131492864;

     private plurals() {
     }
  }

  public static final class string {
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
     private string() {
     }
  }

  public static final class style {
     public static int MainStyle = 2131689647;
     public static int sharedailog_anim_style = 2131690065;
     public static int sharedailog_anim_style_2236 = 2131690066;
     public static int style_button_l = 2131690067;

     private style() {
     }
  }

  public static final class styleable {
     public static int[] MaxHeightListView = new int[]{2130903642};
     /**
      * Index 0 into MaxHeightListView; that entry equals attr.maxHeight, 2130903642.
      */
     public static int MaxHeightListView_maxHeight = 0;

     private styleable() {
     }
  }
}
