/*
 * Collects column values and filter clauses for one database action. The setters fill a private
 * ContentValues and an insertion-ordered filter map. The ValuesSource methods read them out:
 * toContentValues as a copy and toSelection as an AND-joined equality clause. Builders come only
 * from newBuilder, and each setter returns the same builder so calls chain.
 */
package builders;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The notification content builder. The values set go to toContentValues (-1 and null mean
 * unset); the tag, name and key filters become equality clauses in toSelection.
 */
public final class ContentBuilderFactory {
    private ContentBuilderFactory() {
    }

    public static ContentBuilderImpl newBuilder() {
        return new ContentBuilderImpl();
    }

    public static class ContentBuilderImpl implements ValuesBuilder.ValuesSource {
        private final ContentValues values = new ContentValues();
        /**
         * Insertion order sets the clause order in toSelection; setting a filter again replaces
         * its value but keeps its first position.
         */
        private final Map<String, String> filters = new LinkedHashMap<>();

        private ContentBuilderImpl put(String column, Long value) {
            // -1 drops any earlier value, so setCreatedTime(5) then setCreatedTime(-1) leaves no
            // created_time column.
            if (value == -1) {
                values.remove(column);
            } else {
                values.put(column, value);
            }
            return this;
        }

        private ContentBuilderImpl put(String column, String value) {
            // null likewise clears the column instead of storing a null value.
            if (value == null) {
                values.remove(column);
            } else {
                values.put(column, value);
            }
            return this;
        }

        private ContentBuilderImpl filter(String column, String value) {
            if (value == null) {
                filters.remove(column);
            } else {
                filters.put(column, value);
            }
            return this;
        }

        public ContentBuilderImpl setPayload(byte[] payload) {
            // Unlike the String setters, payload has no unset value; the array is put as given.
            values.put("payload", payload);
            return this;
        }

        public ContentBuilderImpl setCreatedTime(long time) {
            return put("created_time", time);
        }

        public ContentBuilderImpl setMaxCreatedTime(long time) {
            return put("max_created_time", time);
        }

        public ContentBuilderImpl setUpdatedTime(long time) {
            return put("updated_time", time);
        }

        public ContentBuilderImpl setMinUpdatedTime(long time) {
            return put("min_updated_time", time);
        }

        public ContentBuilderImpl setExpiredTime(long time) {
            return put("expired_time", time);
        }

        public ContentBuilderImpl setMaxTime(long time) {
            return put("max_time", time);
        }

        public ContentBuilderImpl setModulePath(String path) {
            return put("module_path", path);
        }

        public ContentBuilderImpl setTitle(String title) {
            return put("title", title);
        }

        public ContentBuilderImpl setSubtitle(String subtitle) {
            return put("subtitle", subtitle);
        }

        public ContentBuilderImpl setSummary(String summary) {
            return put("summary", summary);
        }

        public ContentBuilderImpl setPriority(int priority) {
            // priority and code have no unset value: every int, -1 included, is stored.
            values.put("priority", priority);
            return this;
        }

        public ContentBuilderImpl setCode(int code) {
            values.put("code", code);
            return this;
        }

        public ContentBuilderImpl setModulePathFilter(String path) {
            return filter("module_path_filter", path);
        }

        public ContentBuilderImpl setTagFilter(String tag) {
            return filter("tag", tag);
        }

        public ContentBuilderImpl setNameFilter(String name) {
            return filter("name", name);
        }

        public ContentBuilderImpl setKeyFilter(String key) {
            return filter("key", key);
        }

        @Override
        public ContentValues toContentValues(Context context) {
            // Returns a copy, so later setter calls don't change values already handed out, and
            // the caller's edits don't reach the builder.
            return new ContentValues(values);
        }

        /** The module path filter is left to the caller's LIKE clause; the others match exactly. */
        @Override
        public String toSelection(Context context) {
            // With no filters, or only the module path one, the result is an empty string.
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : filters.entrySet()) {
                if (entry.getKey().equals("module_path_filter")) {
                    continue;
                }
                // With tag "news" and key "a'b" this gives tag='news' AND key='a''b', since
                // appendEscapedSQLString quotes the value and doubles its single quotes.
                if (sb.length() > 0) {
                    sb.append(" AND ");
                }
                sb.append(entry.getKey()).append('=');
                DatabaseUtils.appendEscapedSQLString(sb, entry.getValue());
            }
            return sb.toString();
        }

        @Override
        public String toString() {
            // Shows both the values and the filters, module path filter included.
            return "ContentBuilder{values=" + values + ", filters=" + filters + '}';
        }
    }
}
