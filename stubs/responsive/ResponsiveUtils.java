// Stands in for responsive.ResponsiveUtils of the maker's responsive-layout SDK: full-column mode
// is a window at least 840dp wide.
package responsive;

import android.content.Context;

public final class ResponsiveUtils {
    private ResponsiveUtils() {
    }

    public static boolean isFullColumnMode(Context context) {
        return context != null && context.getResources().getConfiguration().screenWidthDp >= 840;
    }
}
