package com.vivo.common.dragdrop.search;

/**
 * Column names of the cursors that DragDropSearchIndexablesProvider returns to Settings search:
 * the platform's SearchIndexablesContract columns, with the payload column of the XML rows and
 * two more raw columns (16 and 17, the English title) after the platform's sixteen.
 */
public final class SearchIndexablesContract {

    public static final String[] NON_INDEXABLES_KEYS_COLUMNS = new String[] {
            "key",
    };

    public static final String[] INDEXABLES_RAW_COLUMNS = new String[] {
            "rank",
            "title",
            "summaryOn",
            "summaryOff",
            "entries",
            "keywords",
            "screenTitle",
            "className",
            "iconResId",
            "intentAction",
            "intentTargetPackage",
            "intentTargetClass",
            "key",
            "user_id",
            "payload_type",
            "payload",
            "extras",
            "engTitle",
    };

    public static final String[] INDEXABLES_XML_RES_COLUMNS = new String[] {
            "rank",
            "xmlResId",
            "className",
            "iconResId",
            "intentAction",
            "intentTargetPackage",
            "intentTargetClass",
            "payload",
    };

    public static final String[] SITE_MAP_COLUMNS = new String[] {
            "parent_class",
            "child_class",
            "parent_title",
            "child_title",
    };

    private SearchIndexablesContract() {
    }
}
