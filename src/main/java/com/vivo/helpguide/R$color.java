package com.vivo.helpguide;

/**
 * Color resource ids. The fields are non-final static ints, so code reading them gets the current
 * value at run time, not a constant copied in when it was compiled.
 */
public final class R$color {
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
   private R$color() {
   }
}
