/*
 * Checks the WHERE clause that NotificationQueryBuilder builds by running it against an in-memory
 * SQLite table of five notification rows and comparing the titles that come back. setUp fills the
 * table and gives the builder an action whose methods return nothing. Each test chains the
 * builder's setters, then reads the rows through select, which applies only getSelection.
 */
package com.vivo.vipc.common.database.action.untils;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.vivo.vipc.common.database.action.base.DatabaseAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationQueryBuilderTest {
    private SQLiteDatabase db;
    private NotificationQueryBuilder builder;

    @Before
    public void setUp() {
        // create(null) gives an in-memory database, so each test starts from the fresh table that
        // setUp fills.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE notification (title TEXT, module_path TEXT, created_time INTEGER,"
                + " updated_time INTEGER, expired_time INTEGER)");
        // persist is the only row with a negative expired_time; the other rows expire at 500, 1000
        // or 1500.
        row("persist", "a/b/x", 100, 100, -2);
        row("y", "a/b/y", 200, 250, 1000);
        row("c", "a/c", 300, 300, 1000);
        row("z", "a/b/z", 400, 450, 500);
        row("late", "d", 500, 900, 1500);
        // The overrides return null or 0 because the tests only read the selection string the
        // builder produces and run it on db themselves.
        DatabaseAction action = new DatabaseAction(RuntimeEnvironment.getApplication(),
                Uri.parse("content://com.vivo.globaldragdrop.vipc/notification"), 1, null) {
            @Override
            protected DatabaseActionBuilder createPrimaryBuilder() {
                return null;
            }

            @Override
            protected DatabaseActionBuilder createSecondaryBuilder() {
                return null;
            }

            @Override
            public Object getValueAt(int index) {
                return null;
            }

            @Override
            public int getResultCount() {
                return 0;
            }
        };
        builder = new NotificationQueryBuilder(action);
    }

    private void row(String title, String path, long created, long updated, long expired) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("module_path", path);
        values.put("created_time", created);
        values.put("updated_time", updated);
        values.put("expired_time", expired);
        db.insert("notification", null, values);
    }

    private List<String> select() {
        List<String> titles = new ArrayList<>();
        // No selection args are passed, so the clause must carry its bound values inline; ordering
        // by rowid keeps the titles in insertion order so the string comparison is stable.
        try (Cursor c = db.query("notification", new String[] {"title"}, builder.getSelection(), null, null, null, "rowid")) {
            while (c.moveToNext()) {
                titles.add(c.getString(0));
            }
        }
        return titles;
    }

    @Test
    public void modulePathAndCreatedBoundsSelectTheRows() {
        builder.setHasModulePath(true).setModulePathFilter("a/b").setMinCreatedTime(150).setMaxCreatedTime(450);
        // Path a/b with created 150 to 450: persist fails at 100, c has path a/c, and late has
        // path d and created 500, which leaves y (200) and z (400).
        assertEquals("[y, z]", select().toString());
    }

    @Test
    public void updatedAndExpiredBoundsLeaveOutPersistentRows() {
        builder.setMinUpdatedTime(200).setMaxUpdatedTime(400).setMinExpiredTime(600).setMaxExpiredTime(2000);
        // Updated 200 to 400 drops persist (100), z (450) and late (900); expiry 600 to 2000 keeps
        // y and c at 1000.
        assertEquals("[y, c]", select().toString());
        builder.setMinUpdatedTime(-1).setMaxUpdatedTime(-1).setMinExpiredTime(-1).setMaxExpiredTime(200);
        // Only persist has an expiry under 200 (-2), yet it is expected to be left out.
        assertEquals("[]", select().toString());
    }
}
