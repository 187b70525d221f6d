package com.vivo.helpguide;

/**
 * View ids for findViewById lookups. The fields are non-final, so lookups read the current value
 * rather than a compile-time constant.
 */
public final class R$id {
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

   private R$id() {
   }
}
