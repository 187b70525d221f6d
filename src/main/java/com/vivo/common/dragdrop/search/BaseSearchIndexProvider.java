/*
 * Gives a search index provider whose answers are all empty: the three list queries return null
 * and the non-indexable key query returns a fresh empty list.
 */
package com.vivo.common.dragdrop.search;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索条目索引基础类
 */
public class BaseSearchIndexProvider implements Indexable.SearchIndexProvider {
    private static final String TAG = "BaseSearchIndex";

    @Override
    public List<SearchIndexableRaw> getRawDataToIndex(Context context, boolean enabled) {
        // DragDropSearchIndexablesProvider skips any provider whose list is null, so a null here
        // adds nothing to the index.
        return null;
    }

    @Override
    public List<VivoSearchIndexableResource> getXmlResourcesToIndex(Context context,
                                                                         boolean enabled) {
        return null;
    }

    @Override
    public List<SearchIndexableSite> getSiteMapToIndex(Context context) {
        return null;
    }

    @Override
    public List<String> getNonIndexableKeys(Context context) {
        return new ArrayList<String>();
    }
}
