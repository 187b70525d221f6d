/*
 * Builds the set of settings activity classes offered for search indexing. The constructor adds
 * the island settings screen only when SystemUtils reports support, then always adds the dragging
 * settings screen. getProviderValues returns the same set that addIndex fills.
 */
package com.vivo.common.dragdrop.search;

import android.content.Context;

import com.vivo.common.dragdrop.utils.LogUtils;
import com.vivo.common.dragdrop.utils.SystemUtils;
import com.vivo.transisland.ui.settings.SuperDraggingSettingActivity;
import com.vivo.transisland.ui.settings.TransIslandSettingActivity;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class SearchIndexableResourcesMobile implements SearchIndexableResources {
    private static final String TAG = "SearchIndexableResourcesMobile";
    /**
     * Being a HashSet, adding the same class twice keeps one entry; callers get this set itself,
     * so later addIndex calls show up in it.
     */
    private final Set<Class> mProviders = new HashSet<>();

    public SearchIndexableResourcesMobile(Context context) {
        try {
            boolean isSupport = SystemUtils.INSTANCE.isSupport(context);
            LogUtils.d(TAG, "isSupportTransIsland:" + isSupport);
            if (isSupport) {
                addIndex(TransIslandSettingActivity.class);
            }
            addIndex(SuperDraggingSettingActivity.class);
        } catch (Exception e) {
            LogUtils.e(TAG, "SearchIndexableResourcesMobile error:" + e.getMessage(), e);
        }
    }

    @Override // com.vivo.common.dragdrop.search.SearchIndexableResources
    public void addIndex(Class cls) {
        this.mProviders.add(cls);
    }

    @Override // com.vivo.common.dragdrop.search.SearchIndexableResources
    public Collection<Class> getProviderValues() {
        return this.mProviders;
    }
}
