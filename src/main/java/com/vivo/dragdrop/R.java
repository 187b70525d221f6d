package com.vivo.dragdrop;

public final class R {
  private R() {}

  public static final class id {
      public static int app_list_view = 2131230801;
      public static int container = 2131230872;
      public static int ivAppIcon = 2131230999;
      public static int rootView = 2131231160;
      public static int share_tip = 2131231184;
      public static int share_title = 2131231185;
      public static int tvAppName = 2131231290;

      private id() {
      }
  }

  public static final class layout {
      public static int activity_vdropshare = 2131427361;
      public static int fragment_share_vdialog = 2131427367;
      public static int prefs_support_app_item = 2131427441;

      private layout() {
      }
  }
}
