package com.torviria.widget.components.indexbar;

/**
 * Animation resource IDs for the index bar popup. Each field holds an integer resource ID.
 */
public final class R$anim {
    public static int torviria_indexbar_popup_dismiss_rom14_0 = 2130772027;
    public static int torviria_indexbar_popup_interpolator_rom14_0 = 2130772028;
    public static int torviria_indexbar_popup_show_rom14_0 = 2130772029;
    public static int torviria_indexbar_popup_translate_interpolar_rom14_0 = 2130772030;
    public static int torviria_indexbar_popup_view_show_rom14_0 = 2130772031;

    /**
     * Private, so this class only holds static IDs and is never instantiated.
     */
    private R$anim() {
    }
}
