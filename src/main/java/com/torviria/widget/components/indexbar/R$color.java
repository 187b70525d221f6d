package com.torviria.widget.components.indexbar;

/**
 * Color resource IDs for the index bar and its toast thumb. Names that differ only by a suffix
 * such as rom14_0, rom15_0 or rom16_0 are separate resources with separate IDs, not aliases.
 */
public final class R$color {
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
    private R$color() {
    }
}
