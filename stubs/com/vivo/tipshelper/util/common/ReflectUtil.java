package com.vivo.tipshelper.util.common;

/**
 * Stand-in for the tips helper SDK's (com.vivo.tipshelper) reflection helper: reads a system
 * property through the hidden android.os.SystemProperties.
 */
public final class ReflectUtil {
    private ReflectUtil() {}

    public static String getSystemProperties(String key, String def) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            return (String) cls.getMethod("get", String.class, String.class).invoke(null, key, def);
        } catch (ReflectiveOperationException e) {
            SLog.e("ReflectUtil", e);
            return def;
        }
    }
}
