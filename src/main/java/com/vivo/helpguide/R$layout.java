package com.vivo.helpguide;

/**
 * Layout resource ids for inflation. The fields are non-final, so they are never inlined as
 * constants.
 */
public final class R$layout {
   public static int activity_tips_jumper = 2131427358;
   public static int content_feedback_dialog = 2131427362;
   public static int content_input_layout = 2131427363;
   public static int feedback_item = 2131427366;
   public static int help_widget_loading_layout = 2131427368;
   public static int help_widget_loading_view = 2131427369;
   public static int help_widget_network_exception = 2131427370;

   private R$layout() {
   }
}
