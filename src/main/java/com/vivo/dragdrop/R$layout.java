package com.vivo.dragdrop;

/**
 * Layout ID constants; each value must match the packaged resources.
 */
public final class R$layout {
    public static int activity_vdropshare = 2131427361;
    public static int fragment_share_vdialog = 2131427367;
    public static int prefs_support_app_item = 2131427441;

    private R$layout() {
    }
}
