package com.torviria.widget.components.indexbar;

/**
 * Dimension resource IDs. Values read through Resources are scaled by that Resources' density, so
 * changing densityDpi through DensityUtils2 changes the pixel sizes these resolve to.
 */
public final class R$dimen {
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

    private R$dimen() {
    }
}
