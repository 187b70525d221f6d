package com.vivo.common.dragdrop.search;

import com.vivo.common.dragdrop.utils.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Finds the search index provider that a settings screen declares.
 */
public class DatabaseIndexingUtils {
    private static final String TAG = "DatabaseIndexingUtils";
    private static final String FIELD_NAME_SEARCH_INDEX_DATA_PROVIDER = "SEARCH_INDEX_DATA_PROVIDER";

    /**
     * Reads the class's static SEARCH_INDEX_DATA_PROVIDER. Kotlin keeps a companion val in a
     * private static field of the outer class, so the field is looked up among the declared ones.
     * Null when the class has none.
     */
    public static Indexable.SearchIndexProvider getSearchIndexProvider(final Class<?> clazz) {
        try {
            final Field f = clazz.getDeclaredField(FIELD_NAME_SEARCH_INDEX_DATA_PROVIDER);
            if (!Modifier.isStatic(f.getModifiers())) {
                return null;
            }
            f.setAccessible(true);
            return (Indexable.SearchIndexProvider) f.get(null);
        } catch (NoSuchFieldException | IllegalAccessException | ClassCastException e) {
            LogUtils.d(TAG, "No search index provider in " + clazz.getName() + ": " + e);
        }
        return null;
    }
}
