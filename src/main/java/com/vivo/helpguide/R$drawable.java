package com.vivo.helpguide;

/**
 * Drawable resource ids. The fields are non-final, so readers get the value stored at run time,
 * not a copy inlined at compile time.
 */
public final class R$drawable {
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
   private R$drawable() {
   }
}
