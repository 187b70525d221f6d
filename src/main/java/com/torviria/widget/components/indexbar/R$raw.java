package com.torviria.widget.components.indexbar;

/**
 * Raw resource ID. The field holds only an integer ID.
 */
public final class R$raw {
    public static int com_torviria_widget_vindexbar_keep = 2131558415;

    private R$raw() {
    }
}
