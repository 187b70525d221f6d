package com.vivo.common.dragdrop.search;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.SearchIndexableData;

import java.util.Locale;

/**
 * One raw row of the Settings search index, as the screens' SEARCH_INDEX_DATA_PROVIDER fill it.
 */
public class SearchIndexableRaw extends SearchIndexableData {
    public String title;
    public String summaryOn;
    public String summaryOff;
    public String entries;
    public String keywords;
    public String screenTitle;
    public ResultPayload resultPayload;
    public String engTitle;
    /**
     * The same context in the English locale, for engTitle.
     */
    public Context engContext;

    public SearchIndexableRaw(Context context) {
        super(context);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(Locale.ENGLISH);
        engContext = context.createConfigurationContext(config);
    }
}
