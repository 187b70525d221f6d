package com.torviria.widget.components.indexbar;

/**
 * The int constants are positions in the arrays below, not resource IDs. Each name is the array
 * name plus the attribute name, for example VThumbSelector_thumbSelectorTextSize = 8.
 */
public final class R$styleable {
    public static int VThumbSelector_autoSwitchHeight = 0;
    public static int VThumbSelector_thumbSelectorActiveColor = 1;
    public static int VThumbSelector_thumbSelectorActiveHeight = 2;
    public static int VThumbSelector_thumbSelectorActiveRadius = 3;
    public static int VThumbSelector_thumbSelectorActiveWidth = 4;
    public static int VThumbSelector_thumbSelectorFollowColor = 5;
    public static int VThumbSelector_thumbSelectorFollowRadius = 6;
    public static int VThumbSelector_thumbSelectorTextColor = 7;
    public static int VThumbSelector_thumbSelectorTextSize = 8;
    public static int VTheme_toastTextStyle = 0;
    public static int VTheme_vActionButtonStyle = 1;
    public static int VTheme_vToolBarEditButtonStyle = 2;
    public static int VTheme_vToolBarEditCenterTitleStyle = 3;
    public static int VTheme_vToolbarNavigationButtonStyle = 4;
    public static int VTheme_vToolbarStyle = 5;
    /**
     * Index 0 is 2130903923, the same value as R$attr.toastTextStyle, which matches
     * VTheme_toastTextStyle = 0.
     */
    public static int[] VTheme = {2130903923, 2130903951, 2130904022, 2130904023, 2130904024, 2130904025};
    /**
     * Entry order defines the VThumbSelector_* indices. Position 8 holds 2130903903, which is
     * R$attr.thumbSelectorTextSize, so reordering breaks every lookup by index.
     */
    public static int[] VThumbSelector = {2130903116, 2130903896, 2130903897, 2130903898, 2130903899, 2130903900, 2130903901, 2130903902, 2130903903};

    private R$styleable() {
    }
}
