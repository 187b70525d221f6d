package com.torviria.widget.components.indexbar;

/**
 * Style resource IDs. Underscores stand for the dots of the style names, so
 * Vigour_Widget_VToastThumb_Dark is the style Vigour.Widget.VToastThumb.Dark.
 */
public final class R$style {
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

    private R$style() {
    }
}
