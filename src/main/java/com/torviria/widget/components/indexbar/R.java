package com.torviria.widget.components.indexbar;

public final class R {
  private R() {}

  public static final class anim {
      public static int torviria_indexbar_popup_dismiss_rom14_0 = 2130772027;
      public static int torviria_indexbar_popup_interpolator_rom14_0 = 2130772028;
      public static int torviria_indexbar_popup_show_rom14_0 = 2130772029;
      public static int torviria_indexbar_popup_translate_interpolar_rom14_0 = 2130772030;
      public static int torviria_indexbar_popup_view_show_rom14_0 = 2130772031;

      /**
       * Private, so this class only holds static IDs and is never instantiated.
       */
      private anim() {
      }
  }

  public static final class attr {
      public static int autoSwitchHeight = 2130903116;
      public static int thumbSelectorActiveColor = 2130903896;
      public static int thumbSelectorActiveHeight = 2130903897;
      public static int thumbSelectorActiveRadius = 2130903898;
      public static int thumbSelectorActiveWidth = 2130903899;
      public static int thumbSelectorFollowColor = 2130903900;
      public static int thumbSelectorFollowRadius = 2130903901;
      public static int thumbSelectorTextColor = 2130903902;
      public static int thumbSelectorTextSize = 2130903903;
      public static int toastTextStyle = 2130903923;

      private attr() {
      }
  }

  public static final class color {
      public static int torviria_vindexbar_active_color_pad_rom15_0 = 2131034412;
      public static int torviria_vindexbar_active_color_rom14_0 = 2131034413;
      public static int torviria_vindexbar_active_color_rom15_0 = 2131034414;
      public static int torviria_vindexbar_hover_color_rom14_0 = 2131034415;
      public static int torviria_vindexbar_text_color = 2131034416;
      public static int torviria_vindexbar_text_color_rom15_0 = 2131034417;
      public static int torviria_vindexbar_text_color_rom16_0 = 2131034418;
      public static int torviria_vindexbar_tmbtoast_bground_color = 2131034419;
      public static int torviria_vindexbar_tmbtoast_bground_color_compare = 2131034420;
      public static int torviria_vindexbar_tmbtoast_bground_color_compare_rom_15_0 = 2131034421;
      public static int torviria_vindexbar_tmbtoast_bground_color_rom_15_0 = 2131034422;
      public static int torviria_vindexbar_tmbtoast_text_color = 2131034423;
      public static int vigour_tmbsel_bgcolor_normal = 2131034684;
      public static int vigour_tmbtoast_text_color_dark = 2131034685;
      public static int vigour_tmbtoast_text_color_light = 2131034686;

      /**
       * Private, so this class only holds static IDs and is never instantiated.
       */
      private color() {
      }
  }

  public static final class dimen {
      public static int vigour_tmbsel_autoswitch_height = 2131100795;
      public static int vigour_tmbsel_landscape_text_height_rom16_0 = 2131100796;
      public static int vigour_tmbsel_min_width = 2131100797;
      public static int vigour_tmbsel_min_width_rom16_0 = 2131100798;
      public static int vigour_tmbsel_new_text_size_rom16_0 = 2131100799;
      public static int vigour_tmbsel_new_text_size_vos6_0 = 2131100800;
      public static int vigour_tmbsel_new_text_size_vos7_0 = 2131100801;
      public static int vigour_tmbsel_simpled_mode_text_height_rom16_0 = 2131100802;
      public static int vigour_tmbsel_text_height_rom16_0 = 2131100803;
      public static int vigour_tmbsel_text_size = 2131100804;
      public static int vigour_tmbsel_top_and_bottom_icon_height_rom16_0 = 2131100805;
      public static int vigour_tmbsel_top_and_bottom_icon_width_rom16_0 = 2131100806;
      public static int vigour_tmbsel_top_and_bottom_padding = 2131100807;
      public static int vigour_tmbtoast_corner_size = 2131100808;
      public static int vigour_tmbtoast_height = 2131100809;
      public static int vigour_tmbtoast_height_rom16_0 = 2131100810;
      public static int vigour_tmbtoast_text_size = 2131100811;
      public static int vigour_tmbtoast_width = 2131100812;
      public static int vigour_tmbtoast_width_rom16_0 = 2131100813;

      private dimen() {
      }
  }

  public static final class drawable {
      public static int torviria_toastselctor_bground_rom13_5 = 2131165588;
      public static int torviria_toastselector_bground_dark_rom13_5 = 2131165589;
      public static int torviria_toastthumb_background_dark_rom13_5 = 2131165590;
      public static int torviria_toastthumb_background_light_rom13_5 = 2131165591;

      private drawable() {
      }
  }

  public static final class raw {
      public static int com_torviria_widget_vindexbar_keep = 2131558415;

      private raw() {
      }
  }

  public static final class string {
      public static int torviria_vindex_role_description_rom13_5 = 2131624242;
      public static int torviria_vindex_selected = 2131624243;
      public static int torviria_vindex_selected_special_symbols = 2131624244;

      private string() {
      }
  }

  public static final class style {
      public static int Style = 2131689735;
      public static int Style_Vigour = 2131689736;
      public static int Style_Vigour_VToastThumb = 2131689737;
      public static int Vigour = 2131689929;
      public static int Vigour_Widget = 2131689976;
      public static int Vigour_Widget_VThumbSelector = 2131689978;
      public static int Vigour_Widget_VThumbSelector_Dark = 2131689979;
      public static int Vigour_Widget_VThumbSelector_Light = 2131689980;
      public static int Vigour_Widget_VToastThumb = 2131689981;
      public static int Vigour_Widget_VToastThumb_Dark = 2131689982;
      public static int Vigour_Widget_VToastThumb_Light = 2131689983;
      public static int Vigour_Widget_VToastThumb_PopupAnimation = 2131689984;

      private style() {
      }
  }

  public static final class styleable {
      public static int VThumbSelector_autoSwitchHeight = 0;
      public static int VThumbSelector_thumbSelectorActiveColor = 1;
      public static int VThumbSelector_thumbSelectorActiveHeight = 2;
      public static int VThumbSelector_thumbSelectorActiveRadius = 3;
      public static int VThumbSelector_thumbSelectorActiveWidth = 4;
      public static int VThumbSelector_thumbSelectorFollowColor = 5;
      public static int VThumbSelector_thumbSelectorFollowRadius = 6;
      public static int VThumbSelector_thumbSelectorTextColor = 7;
      public static int VThumbSelector_thumbSelectorTextSize = 8;
      public static int VTheme_toastTextStyle = 0;
      public static int VTheme_vActionButtonStyle = 1;
      public static int VTheme_vToolBarEditButtonStyle = 2;
      public static int VTheme_vToolBarEditCenterTitleStyle = 3;
      public static int VTheme_vToolbarNavigationButtonStyle = 4;
      public static int VTheme_vToolbarStyle = 5;
      /**
       * Index 0 is 2130903923, the same value as attr.toastTextStyle, which matches
       * VTheme_toastTextStyle = 0.
       */
      public static int[] VTheme = {2130903923, 2130903951, 2130904022, 2130904023, 2130904024, 2130904025};
      /**
       * Entry order defines the VThumbSelector_* indices. Position 8 holds 2130903903, which is
       * attr.thumbSelectorTextSize, so reordering breaks every lookup by index.
       */
      public static int[] VThumbSelector = {2130903116, 2130903896, 2130903897, 2130903898, 2130903899, 2130903900, 2130903901, 2130903902, 2130903903};

      private styleable() {
      }
  }

  public static final class xml {
      public static int global_theme_color = 2131820545;

      private xml() {
      }
  }
}
