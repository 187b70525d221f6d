/*
 * Answers search-index queries as an Android SearchIndexablesProvider by asking every provider
 * class in a lazily built SearchIndexableResources set for its entries, then flattening the
 * answers into MatrixCursor rows. Each query method calls a matching collector. Every collector
 * walks the same class collection, resolves a provider through DatabaseIndexingUtils, skips
 * classes with no provider or a null list, and concatenates the results in class order. The
 * collectors share only the cached resource set, which is built from getContext() on the first
 * query rather than in onCreate.
 */
package com.vivo.common.dragdrop.search;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.SearchIndexableResource;
import android.provider.SearchIndexablesProvider;
import android.text.TextUtils;
import android.util.ArraySet;

import com.vivo.common.dragdrop.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 搜索条目提供类
 */
public class DragDropSearchIndexablesProvider extends SearchIndexablesProvider
{

    /**
     * Holds null and the empty string; removeAll with this set strips both from a provider's key
     * list, so a, empty, null, b becomes a, b.
     */
    private static final ArraySet<String> INVALID_KEYS = new ArraySet<>();
    /**
     * Only the presence of this property is checked, through System.getProperty; any value, even
     * an empty one, turns a provider failure into a crash.
     */
    public static final String SYSPROP_CRASH_ON_ERROR =
            "debug.com.android.settings.search.crash_on_error";
    private static final String TAG = "DragDropSearchIndexablesProvider";

    static
    {
        INVALID_KEYS.add(null);
        INVALID_KEYS.add("");
    }

    /**
     * Cached on first use by getSearchIndexableResources and reused by every later query on this
     * provider instance.
     */
    private SearchIndexableResources mSearchIndexableResources;

    /**
     * Collects non-indexable keys from every provider in class order and keeps duplicates; a
     * provider that throws, returns null or returns an empty list contributes nothing.
     */
    private List<String> getNonIndexableKeysFromProvider(Context context)
    {
        List<String> nonIndexableKeys = new ArrayList<>();

        SearchIndexableResources sir = getSearchIndexableResources();
        if (sir == null)
        {
            return nonIndexableKeys;
        }
        final Collection<Class> values = sir.getProviderValues();

        for (Class<?> clazz : values)
        {
            // startTime is taken per class, so each logged total covers a single provider's lookup
            // and call.
            final long startTime = System.currentTimeMillis();
            Indexable.SearchIndexProvider provider = DatabaseIndexingUtils.getSearchIndexProvider(clazz);

            if (provider == null)
            {
                continue;
            }

            List<String> providerNoIndexables = null;
            // Only the provider call is guarded: with the crash property set, the exception is
            // rethrown wrapped in a RuntimeException; otherwise it is logged and the loop moves on
            // to the next class.
            try
            {
                providerNoIndexables = provider.getNonIndexableKeys(context);
            }
            catch (Exception e)
            {
                if (System.getProperty(SYSPROP_CRASH_ON_ERROR) != null)
                {
                    throw new RuntimeException(e);
                }
                LogUtils.e(TAG, "Error trying to get non-indexable keys from: " + clazz.getName(), e);
                continue;
            }

            if (providerNoIndexables == null || providerNoIndexables.isEmpty())
            {
                LogUtils.d(TAG, "No indexable, total time " + (System.currentTimeMillis() - startTime));
                continue;
            }
            // Mutates the list the provider returned, so the size logged below counts entries
            // after the invalid ones are gone.
            final boolean modifiedByInvalidKeys = providerNoIndexables.removeAll(INVALID_KEYS);
            if (modifiedByInvalidKeys)
            {
                LogUtils.v(TAG, provider + " tried to add an empty non-indexable key");
            }

            final long totalTime = System.currentTimeMillis() - startTime;

            LogUtils.d(TAG, "Non-indexables " + providerNoIndexables.size()
                    + ", total time " + totalTime);

            nonIndexableKeys.addAll(providerNoIndexables);
        }
        return nonIndexableKeys;
    }

    /**
     * Gathers raw entries with enabled fixed to true; an entry whose className is null or empty
     * takes the provider class's name, so an entry from class a.b.C with no className gets a.b.C.
     */
    private List<SearchIndexableRaw> getSearchIndexableRawFromProvider(Context context)
    {
        LogUtils.d(TAG, "getSearchIndexableRawFromProvider");
        List<SearchIndexableRaw> searchIndexableRawResult = new ArrayList<>();

        SearchIndexableResources sir = getSearchIndexableResources();
        if (sir == null)
        {
            LogUtils.w(TAG, "getSearchIndexableRawFromProvider indexableResources is null");
            return searchIndexableRawResult;
        }
        final Collection<Class> values = sir.getProviderValues();
        LogUtils.w(TAG, "getSearchIndexableRawFromProvider values:" + values.size());
        for (Class<?> clazz : values)
        {
            Indexable.SearchIndexProvider provider = DatabaseIndexingUtils.getSearchIndexProvider(clazz);

            if (provider == null)
            {
                LogUtils.d(TAG, "getSearchIndexableRawFromProvider provider is null ");
                continue;
            }

            List<SearchIndexableRaw> providerRaws = provider.getRawDataToIndex(context, true);

            if (providerRaws == null)
            {
                LogUtils.d(TAG, "getSearchIndexableRawFromProvider clazz:"+clazz+
                ",provider:"+provider);
                continue;
            }
            LogUtils.d(TAG, "getSearchIndexableRawFromProvider clazz:"+clazz+
                    ",provider:"+provider + ",providerRaws:"+providerRaws.size());
            for (SearchIndexableRaw raw : providerRaws)
            {
                raw.className = TextUtils.isEmpty(raw.className) ? clazz.getName() : raw.className;
            }
            searchIndexableRawResult.addAll(providerRaws);
        }
        return searchIndexableRawResult;
    }

    /**
     * Builds the mobile resource set on the first call, using the provider's own context; later
     * calls return the same object.
     */
    private SearchIndexableResources getSearchIndexableResources()
    {
        if (mSearchIndexableResources == null)
        {
            mSearchIndexableResources = new SearchIndexableResourcesMobile(getContext());
        }
        return mSearchIndexableResources;
    }

    /**
     * Walks the classes the same way as the raw collector but gathers XML resource entries, also
     * with enabled set to true and the same className default; unlike the raw and key collectors,
     * it logs nothing.
     */
    private List<VivoSearchIndexableResource> getSearchIndexableResourcesFromProvider(Context context)
    {
        List<VivoSearchIndexableResource> finalList = new ArrayList<>();
        SearchIndexableResources sir = getSearchIndexableResources();
        if (sir == null)
        {
            return finalList;
        }
        final Collection<Class> values = sir.getProviderValues();

        for (Class<?> clazz : values)
        {
            Indexable.SearchIndexProvider provider = DatabaseIndexingUtils.getSearchIndexProvider(clazz);

            if (provider == null)
            {
                continue;
            }

            List<VivoSearchIndexableResource> providerList = provider.getXmlResourcesToIndex(context, true);

            if (providerList == null)
            {
                continue;
            }

            for (SearchIndexableResource item : providerList)
            {
                item.className = TextUtils.isEmpty(item.className) ? clazz.getName() : item.className;
            }
            finalList.addAll(providerList);
        }

        return finalList;
    }

    /**
     * Site-map pairs are copied exactly as returned, with no className default and no filtering.
     */
    private List<SearchIndexableSite> getSearchIndexableSiteFromProvider(Context context)
    {
        List<SearchIndexableSite> searchIndexableSiteResult = new ArrayList<>();

        SearchIndexableResources sir = getSearchIndexableResources();
        if (sir == null)
        {
            return searchIndexableSiteResult;
        }
        final Collection<Class> values = sir.getProviderValues();
        for (Class<?> clazz : values)
        {
            Indexable.SearchIndexProvider provider = DatabaseIndexingUtils.getSearchIndexProvider(clazz);

            if (provider == null)
            {
                continue;
            }

            List<SearchIndexableSite> providerSites = provider.getSiteMapToIndex(context);

            if (providerSites == null)
            {
                continue;
            }

            searchIndexableSiteResult.addAll(providerSites);
        }
        return searchIndexableSiteResult;
    }

    @Override
    public boolean onCreate()
    {
        return true;
    }

    @Override
    public Cursor queryNonIndexableKeys(String[] strings)
    {
        LogUtils.i(TAG, "queryNonIndexableKeys");
        MatrixCursor cursor = new MatrixCursor(SearchIndexablesContract.NON_INDEXABLES_KEYS_COLUMNS);

        // One array is refilled for each key, and only the first column is written, so any further
        // columns stay null in every row.
        Object[] array = new Object[SearchIndexablesContract.NON_INDEXABLES_KEYS_COLUMNS.length];
        List<String> finalList = getNonIndexableKeysFromProvider(getContext());

        for (String s : finalList)
        {
            array[0] = s;
            cursor.addRow(array);
        }

        return cursor;
    }

    @Override
    public Cursor queryRawData(String[] strings)
    {
        LogUtils.i(TAG, "queryRawData");
        MatrixCursor cursor = new MatrixCursor(SearchIndexablesContract.INDEXABLES_RAW_COLUMNS);

        // Columns are filled by position, so the order must match INDEXABLES_RAW_COLUMNS. Slots 14
        // and 16 are never written and stay null. Each item rewrites every other written slot, so
        // no value carries over from the previous row.
        Object[] array = new Object[SearchIndexablesContract.INDEXABLES_RAW_COLUMNS.length];
        List<SearchIndexableRaw> rawList = getSearchIndexableRawFromProvider(getContext());
        for (SearchIndexableRaw item : rawList)
        {
            array[0] = item.rank;
            array[1] = item.title;
            array[2] = item.summaryOn;
            array[3] = item.summaryOff;
            array[4] = item.entries;
            array[5] = item.keywords;
            array[6] = item.screenTitle;
            array[7] = item.className;
            array[8] = item.iconResId;
            array[9] = item.intentAction;
            array[10] = item.intentTargetPackage;
            array[11] = item.intentTargetClass;
            array[12] = item.key;
            array[13] = item.userId;

            // ResultPayloadUtils.marshall returns null for a null payload, so this cell is null
            // when the item has no payload.
            array[15] =
                ResultPayloadUtils.marshall(item.resultPayload);

            array[17] = item.engTitle;

            cursor.addRow(array);

        }
        return cursor;
    }

    @Override
    public Cursor querySiteMapPairs()
    {
        // Rows are built by column name rather than by position, one row for each parent-child
        // pair.
        MatrixCursor cursor = new MatrixCursor(SearchIndexablesContract.SITE_MAP_COLUMNS);
        List<SearchIndexableSite> siteList = getSearchIndexableSiteFromProvider(getContext());
        for (SearchIndexableSite site : siteList)
        {
            cursor.newRow()
                    .add("parent_class", site.parentClass)
                    .add("child_class", site.childClass)
                    .add("parent_title", site.parentTitle)
                    .add("child_title", site.childTitle);
        }
        return cursor;
    }

    @Override
    public Cursor queryXmlResources(String[] strings)
    {
        LogUtils.d(TAG, "queryXmlResources");
        List<VivoSearchIndexableResource> finalList = getSearchIndexableResourcesFromProvider(getContext());

        if (finalList == null)
        {
            return null;
        }

        // Each row rewrites slots 0 to 7, and slot 6 is always null; slot 7 holds the marshalled
        // payload bytes, or null when there is no payload.
        MatrixCursor cursor = new MatrixCursor(SearchIndexablesContract.INDEXABLES_XML_RES_COLUMNS);
        Object[] ref = new Object[SearchIndexablesContract.INDEXABLES_XML_RES_COLUMNS.length];

        for (VivoSearchIndexableResource val : finalList)
        {
            ref[0] = val.rank;
            ref[1] = val.xmlResId;
            ref[2] = val.className;
            ref[3] = val.iconResId;
            ref[4] = val.intentAction;
            ref[5] = val.intentTargetPackage;
            ref[6] = null;

            ref[7] = ResultPayloadUtils
                .marshall(val.resultPayload);
            cursor.addRow(ref);
        }
        return cursor;
    }
}
