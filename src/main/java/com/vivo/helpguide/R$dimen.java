package com.vivo.helpguide;

/**
 * Dimension resource ids, resolved to sizes through the app's Resources at run time. The fields
 * are non-final, so each read returns the stored value rather than a constant fixed when the
 * reading class was compiled.
 */
public final class R$dimen {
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
   private R$dimen() {
   }
}
