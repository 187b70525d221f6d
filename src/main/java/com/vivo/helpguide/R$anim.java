package com.vivo.helpguide;

/**
 * Animation resource ids. Values are set in the static block, so they exist once the class first
 * loads.
 */
public final class R$anim {
   public static int dialog_enter_interpolator;
   public static int dialog_exit_interpolator;
   public static int dialog_window_enter_bottom;
   public static int dialog_window_exit_bottom;
   public static int vigour_menu_window_enter_2236;
   public static int vigour_menu_window_exit_2236;

   private R$anim() {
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
