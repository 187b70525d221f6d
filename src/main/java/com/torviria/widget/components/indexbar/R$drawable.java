package com.torviria.widget.components.indexbar;

/**
 * Drawable resource IDs for the toast thumb backgrounds.
 */
public final class R$drawable {
    public static int torviria_toastselctor_bground_rom13_5 = 2131165588;
    public static int torviria_toastselector_bground_dark_rom13_5 = 2131165589;
    public static int torviria_toastthumb_background_dark_rom13_5 = 2131165590;
    public static int torviria_toastthumb_background_light_rom13_5 = 2131165591;

    private R$drawable() {
    }
}
