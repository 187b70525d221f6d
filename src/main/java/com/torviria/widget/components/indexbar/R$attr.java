package com.torviria.widget.components.indexbar;

/**
 * Attribute resource IDs. The VThumbSelector and VTheme arrays in R$styleable repeat these values,
 * for example autoSwitchHeight 2130903116 is VThumbSelector[0], so a change here must be mirrored
 * there.
 */
public final class R$attr {
    public static int autoSwitchHeight = 2130903116;
    public static int thumbSelectorActiveColor = 2130903896;
    public static int thumbSelectorActiveHeight = 2130903897;
    public static int thumbSelectorActiveRadius = 2130903898;
    public static int thumbSelectorActiveWidth = 2130903899;
    public static int thumbSelectorFollowColor = 2130903900;
    public static int thumbSelectorFollowRadius = 2130903901;
    public static int thumbSelectorTextColor = 2130903902;
    public static int thumbSelectorTextSize = 2130903903;
    public static int toastTextStyle = 2130903923;

    private R$attr() {
    }
}
