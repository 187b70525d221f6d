/*
 * Queries the search indexables provider under fixed paths and flattens each cursor into strings,
 * so a whole result set compares with one equals. The first test checks four things: the raw rows
 * Settings search would index, that each row's intent action resolves to an activity in this app,
 * the parent-child site map pairs, and the empty non-indexable and XML resource tables. The second
 * test shows that the island rows drop out on a low-RAM device and every row drops out on a device
 * without the feature.
 */
package com.vivo.common.dragdrop.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;

import start.Hosts;

/** What Settings search reads from the app's search indexables provider. */
@RunWith(RobolectricTestRunner.class)
public class SearchIndexablesTest {
    private static final String AUTHORITY = "com.vivo.globaldragdrop.searchindexables";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Hosts.install(app);
    }

    /** The rows of one query, each row's named columns joined by "|". */
    private List<String> query(String path, String... columns) {
        // Columns are joined in the order passed, and a null column value is appended as the text
        // null.
        List<String> rows = new ArrayList<>();
        // try-with-resources closes the cursor once every row has been read.
        try (Cursor cursor = app.getContentResolver().query(
                Uri.parse("content://" + AUTHORITY + "/settings/" + path), null, null, null, null)) {
            while (cursor.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (String column : columns) {
                    // The separator goes before every column except the first, so a single column
                    // yields no pipe.
                    if (row.length() > 0) row.append('|');
                    row.append(cursor.getString(cursor.getColumnIndexOrThrow(column)));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }

    private List<String> rawRows() {
        // Fixes the column order as key, title, screenTitle, intentAction, intentTargetClass;
        // later code splits rows back into indices 0 to 4 in that order.
        return query("indexables_raw", "key", "title", "screenTitle", "intentAction", "intentTargetClass");
    }

    @Test
    public void searchRowsOfBothScreensOpenTheirScreens() {
        // The rows are sorted before comparing, so the provider's row order does not matter here.
        assertEquals(List.of(
                "preference_checkbox_trans_island|Drag island|Drag island|vivo.intent.action.dragdrop.transislandsettinng"
                        + "|com.vivo.transisland.ui.settings.TransIslandSettingActivity",
                "settings_top_service_page|Top services|Top services|com.vivo.common.dragdrop.ui.settings.SortTopServiceActivity"
                        + "|com.vivo.transisland.ui.settings.SortTopServiceActivity",
                "super_dragging_setting|Global drag|Global drag|com.vivo.transisland.ui.settings.SuperDraggingSettingActivity|null"),
                sortedRawRows());
        // Each row's action opens its screen in this app.
        for (String row : rawRows()) {
            // The pipe is escaped because split takes a regex, and a bare pipe would split between
            // every character.
            String[] parts = row.split("\\|");
            ResolveInfo target = app.getPackageManager().resolveActivity(
                    new Intent(parts[3]).setPackage(app.getPackageName()), 0);
            assertNotNull(parts[3], target);
            // A row whose target class is null only has to resolve by action.
            if (!parts[4].equals("null")) assertEquals(parts[4], target.activityInfo.name);
        }
        assertEquals(List.of(
                "com.vivo.systemui.statusbar.notification.settings.AtomIslandSettings|Live island"
                        + "|com.vivo.transisland.ui.settings.TransIslandSettingActivity|Drag island",
                "com.vivo.transisland.ui.settings.TransIslandSettingActivity|Drag island"
                        + "|com.vivo.transisland.ui.settings.SortTopServiceActivity|Top services"),
                query("site_map_pairs", "parent_class", "parent_title", "child_class", "child_title"));
        assertEquals(List.of(), query("non_indexables_key", "key"));
        assertEquals(List.of(), query("indexables_xml_res", "className"));
    }

    private List<String> sortedRawRows() {
        List<String> rows = rawRows();
        // A null comparator sorts the strings in natural order.
        rows.sort(null);
        return rows;
    }

    @Test
    public void islandRowsOnlyWhereTheIslandIsSupported() {
        // 4 GB of RAM: no island, but super dragging stays.
        ShadowSystemProperties.override("sys.vivo.project.ramsize", "4");
        assertEquals(List.of("super_dragging_setting|Global drag|Global drag"
                + "|com.vivo.transisland.ui.settings.SuperDraggingSettingActivity|null"), rawRows());
        // Every site map pair involves an island screen, so none remain.
        assertEquals(List.of(), query("site_map_pairs", "child_class"));

        // An older ROM has neither screen.
        Hosts.deviceWithoutFeature(app);
        assertEquals(List.of(), rawRows());
        // Even without the feature, no key is listed as non-indexable.
        assertEquals(List.of(), query("non_indexables_key", "key"));
    }
}
