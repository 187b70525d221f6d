// Stands in for com.torviria.resmap.bridge.ContextBridge of the maker's widget SDK: the context
// through which a widget reads its resources for the running ROM version. Here it reads the app's
// own resources; the isolated XML that a global theme maps is only checked to be readable.
package com.torviria.resmap.bridge;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.XmlResourceParser;

public class ContextBridge extends ContextWrapper {
    public ContextBridge(Context base) {
        super(base);
    }

    /** Reads the XML through; returns this bridge. */
    public ContextBridge loadIsolateResourceXml(int xmlId) {
        try (XmlResourceParser parser = getResources().getXml(xmlId)) {
            while (parser.next() != XmlResourceParser.END_DOCUMENT) {
                // the mapping itself is the theme engine's, which this device does not run
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("unreadable resource xml " + Integer.toHexString(xmlId), e);
        }
        return this;
    }
}
