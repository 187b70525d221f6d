package com.torviria.widget.components.indexbar;

/**
 * XML resource ID. The field holds only an integer ID.
 */
public final class R$xml {
    public static int global_theme_color = 2131820545;

    private R$xml() {
    }
}
