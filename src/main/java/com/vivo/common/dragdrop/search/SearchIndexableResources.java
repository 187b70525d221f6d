package com.vivo.common.dragdrop.search;

import java.util.Collection;

/**
 * 搜索条目
 */
public interface SearchIndexableResources {
    /**
     * Returns the registered search index provider classes.
     */
    Collection<Class> getProviderValues();

    /**
     * 添加搜索条目
     */
    void addIndex(Class provider);
}
