package com.vivo.helpguide;

/**
 * Style resource ids. The fields are non-final, so reads are never inlined.
 */
public final class R$style {
   public static int MainStyle = 2131689647;
   public static int sharedailog_anim_style = 2131690065;
   public static int sharedailog_anim_style_2236 = 2131690066;
   public static int style_button_l = 2131690067;

   private R$style() {
   }
}
