package com.vivo.helpguide.constants;

/**
 * Where HelpGuideTipsCard puts the guide link: on the main button, on the secondary button, or at
 * the end of the content text.
 */
public enum LorvoDor {
    MAIN_BUTTON,
    SECONDARY_BUTTON,
    HELP_TIPS_TEXT
}
