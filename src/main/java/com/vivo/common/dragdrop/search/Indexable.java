/*
 * Declares the contract that DragDropSearchIndexablesProvider queries for each registered class:
 * raw entries, XML resource entries, parent-child page pairs, and keys to keep out of the index.
 */
package com.vivo.common.dragdrop.search;

import android.content.Context;

import androidx.annotation.Keep;

import java.util.List;

public interface Indexable {

    /**
     * When any of these methods returns null, the caller skips that provider for that query.
     */
    public interface SearchIndexProvider {

        /**
         * 获取raw条目
         */
        @Keep
        List<SearchIndexableRaw> getRawDataToIndex(Context context, boolean enabled);

        /**
         * 获取xml配置界面条目
         */
        @Keep
        List<VivoSearchIndexableResource> getXmlResourcesToIndex(Context context,
                                                                      boolean enabled);

        /**
         * 获取条目界面匹配
         */
        List<SearchIndexableSite> getSiteMapToIndex(Context context);

        /**
         * 获取禁用条目
         */
        @Keep
        List<String> getNonIndexableKeys(Context context);
    }

}
