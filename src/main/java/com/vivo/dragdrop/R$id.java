package com.vivo.dragdrop;

/**
 * View ID constants; each value must match the packaged resources.
 */
public final class R$id {
    public static int app_list_view = 2131230801;
    public static int container = 2131230872;
    public static int ivAppIcon = 2131230999;
    public static int rootView = 2131231160;
    public static int share_tip = 2131231184;
    public static int share_title = 2131231185;
    public static int tvAppName = 2131231290;

    private R$id() {
    }
}
