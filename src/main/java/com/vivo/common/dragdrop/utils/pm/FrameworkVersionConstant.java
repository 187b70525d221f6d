/*
 * Reads module version numbers from a framework class through reflection and serves them by key.
 * On first use, getModuleVersion fills sClientModuleVersionMap by reading the static map field
 * named by FRAMEWORK_VERSION_CONSTANT_MAP_NAME from the class named by
 * FRAMEWORK_VERSION_CONSTANT_CLASS_FOR_NAME. Later lookups are answered from that copy. If the
 * class or field is absent, or its map is empty, the copy stays empty and each later call repeats
 * the reflection.
 */
package com.vivo.common.dragdrop.utils.pm;

import com.vivo.common.dragdrop.utils.LogUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 客户端FrameworkVersionConstant拷贝类，
 * 仅负责反射FrameworkVersionConstant中map值
 */
public class FrameworkVersionConstant {
    private static final String FRAMEWORK_VERSION_CONSTANT_CLASS_FOR_NAME = "com.vivo.vdragdrop.constant.FrameworkVersionConstant";
    private static final String FRAMEWORK_VERSION_CONSTANT_MAP_NAME = "sModuleVersionMap";

    public static final String KEY_FRAME_WORK_VERSION_MAIN = "framework";
    public static final String KEY_SMALL_WINDOW_VERSION_MAIN = "smallWindow";
    public static final String KEY_SPLIT_SCREEN_MAIN = "splitScreen";
    public static final String KEY_UPGRADE_TEST_VERSION_MAIN = "upgradeTest";
    public static final String KEY_UPGRADE_TEST_VERSION_FUNC = "upgradeTestFunc";

    /**
     * Immutable table built by Map.ofEntries; getModuleVersion reads the reflected copy, not this
     * table.
     */
    private static final Map<String, Integer> sModuleVersionMap = Map.ofEntries(
            Map.entry(KEY_FRAME_WORK_VERSION_MAIN, 0),
            Map.entry(KEY_SMALL_WINDOW_VERSION_MAIN, 1),
            Map.entry(KEY_SPLIT_SCREEN_MAIN, 1),
            Map.entry(KEY_UPGRADE_TEST_VERSION_MAIN, 1),
            Map.entry(KEY_UPGRADE_TEST_VERSION_FUNC, 1)
    );

    private static final Map<String, Integer> sClientModuleVersionMap = new HashMap<>();

    public static int getModuleVersion(String version) {
        if (sClientModuleVersionMap.isEmpty()) {
            reflectVersionMapFromFrameWork();
        }
        // Keys are stored in upper case, so the argument must be upper case to match; e.g. a
        // framework key "smallWindow" is found only by "SMALLWINDOW". Absent keys give 0.
        return sClientModuleVersionMap.containsKey(version)
                ? sClientModuleVersionMap.get(version) : 0;
    }

    /**
     * 通过反射读取框架中的模块版本表，键转为大写后存入客户端表。
     */
    private static void reflectVersionMapFromFrameWork() {
        try {
            Class<?> clazz = Class.forName(FRAMEWORK_VERSION_CONSTANT_CLASS_FOR_NAME);
            Field field = clazz.getDeclaredField(FRAMEWORK_VERSION_CONSTANT_MAP_NAME);
            field.setAccessible(true);

            // The null receiver reads the static field.
            @SuppressWarnings("unchecked")
            Map<String, Integer> map = (Map<String, Integer>) field.get(null);

            if (map != null && !map.isEmpty()) {
                map.forEach((key, value) -> {
                    sClientModuleVersionMap.put(key.toUpperCase(Locale.ROOT), value);
                    LogUtils.d("FrameworkVersionConstant", "reflectVersionMapFromFrameWork:key：" + key + ",value:" + value);
                });
            }
        } catch (Throwable throwable) {
            LogUtils.e("FrameworkVersionConstant", "reflectVersionMapFromFrameWork:" + throwable.getMessage());
        }
    }


}
