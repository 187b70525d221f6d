// Stands in for responsive.ResponsiveHelper of the maker's responsive-layout SDK: the window state
// of an activity.
package responsive;

import android.app.Activity;

public final class ResponsiveHelper {
    private ResponsiveHelper() {
    }

    public static WindowInfo getResponsiveState(Activity activity) {
        return WindowInfo.of(activity);
    }
}
