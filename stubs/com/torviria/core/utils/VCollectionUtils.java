// Stands in for com.torviria.core.utils.VCollectionUtils of the maker's widget SDK.
package com.torviria.core.utils;

import java.util.Collection;

public final class VCollectionUtils {
    private VCollectionUtils() {}

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
