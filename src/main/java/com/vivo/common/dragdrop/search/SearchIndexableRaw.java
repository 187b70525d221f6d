package com.vivo.common.dragdrop.search;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.SearchIndexableData;

import java.util.Locale;

/**
 * One raw search entry: the platform's indexable data plus the texts of the entry, its result
 * payload and its English title (engContext is the same context in English, for overseas builds).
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
    public Context engContext;

    public SearchIndexableRaw(Context context) {
        super(context);
        if (context != null) {
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            configuration.setLocale(Locale.ENGLISH);
            engContext = context.createConfigurationContext(configuration);
        }
    }
}
