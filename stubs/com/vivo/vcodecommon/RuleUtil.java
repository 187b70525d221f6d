package com.vivo.vcodecommon;

/** Stands in for the vcode SDK's tag rule: its tags carry a "VCode-" prefix. */
public final class RuleUtil {
    private RuleUtil() {}

    public static String genTag(String tag) {
        return "VCode-" + tag;
    }
}
