package com.torviria.widget.components.indexbar;

/**
 * String resource IDs used for the index bar's texts.
 */
public final class R$string {
    public static int torviria_vindex_role_description_rom13_5 = 2131624242;
    public static int torviria_vindex_selected = 2131624243;
    public static int torviria_vindex_selected_special_symbols = 2131624244;

    private R$string() {
    }
}
