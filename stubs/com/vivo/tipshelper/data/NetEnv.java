package com.vivo.tipshelper.data;

/**
 * Stand-in for the tips helper SDK's (com.vivo.tipshelper) server environment. The app names no
 * environment, so none is declared.
 */
public enum NetEnv {
}
