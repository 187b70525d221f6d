/*
 * Extends the platform SearchIndexableResource only by a resultPayload field; both constructors
 * pass their arguments straight to the superclass.
 */
package com.vivo.common.dragdrop.search;

import android.content.Context;
import android.provider.SearchIndexableResource;

public class VivoSearchIndexableResource extends SearchIndexableResource {
    public ResultPayload resultPayload;

    public VivoSearchIndexableResource(Context context) {
        super(context);
    }

    public VivoSearchIndexableResource(int i, int i2, String str, int i3) {
        super(i, i2, str, i3);
    }
}
